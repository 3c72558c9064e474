/*
 * Single parameterless callback fired for the contact permission.
 */
package qa.zalmetia.com.zalmetia.callbacks;

public interface OnContactPermissionListener {
    void OnContactPermission();
}
