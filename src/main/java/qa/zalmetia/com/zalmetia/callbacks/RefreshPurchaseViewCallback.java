/*
 * Purchase result for a view: success, or a failed server post with a message.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface RefreshPurchaseViewCallback {
    void OnPurcahseSuccess();

    void OnPurcahsePostToServerFail(String s);
}
