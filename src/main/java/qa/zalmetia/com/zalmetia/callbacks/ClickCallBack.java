/*
 * Reports a MemorizeClickBO click, or an aayah index together with its play count.
 */
package qa.zalmetia.com.zalmetia.callbacks;

import qa.zalmetia.com.zalmetia.bo.MemorizeClickBO;

public interface ClickCallBack {
    void OnClick(MemorizeClickBO mMemorizeClickBO);
    void OnAayahSelection(int index, int iPlayCount);
}
