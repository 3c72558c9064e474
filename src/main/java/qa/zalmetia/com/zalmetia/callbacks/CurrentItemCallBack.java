/*
 * Reports a selected int index in three cases: normal, hand mode and ayah.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface CurrentItemCallBack {
    public void OnCurrentItemSelection(int index);
    public void OnCurrentIteminHandModeSelection(int index);
    public void onAyahSelection(int index);

}
