package permission;

/**
 * Result of a runtime-permission request made through {@link PermissionHelper}.
 */
public interface PermissionCallback {

    /** Every requested permission is granted. */
    void onGranted();

    /** At least one permission was refused. */
    void onDenied();
}
