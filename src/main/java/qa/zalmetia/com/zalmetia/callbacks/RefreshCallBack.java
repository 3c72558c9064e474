/*
 * Single parameterless callback asking the receiver to refresh its content.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface RefreshCallBack {

    void Refresh();
}
