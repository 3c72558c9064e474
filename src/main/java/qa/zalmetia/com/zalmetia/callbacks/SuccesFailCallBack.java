/*
 * Minimal outcome listener with parameterless success and failure methods.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface SuccesFailCallBack {
    public void onSuccess();

    public void onFail();
}
