/*
 * Listener contract with a boolean blocking callback and a parameterless in-app purchase callback.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface BlockTouchCallBack {
    void blockCall(boolean condition);
    void inAppBuyCallBack();
}
