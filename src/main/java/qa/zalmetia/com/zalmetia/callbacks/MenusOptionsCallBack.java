/*
 * Single callback reporting the chosen menu by its int id.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface MenusOptionsCallBack {
    void onMenuClick(int menuId);
}
