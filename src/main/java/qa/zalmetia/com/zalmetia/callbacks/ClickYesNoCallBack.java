/*
 * Yes/no dialog listener: yes carries a boolean, while no and purchase take nothing.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface ClickYesNoCallBack {
    void OnClickYes(boolean condition);
    void OnClickNo();
    void OnPurchaseClick();
}
