/*
 * Three parameterless actions: plan change, quit, and marking as memorized.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface MemorizeCallBack {
    void OnPlanChangeClicked();
    void OnQuitClicked();
    void OnMemorizedClicked();
}
