package callback;

/**
 * Result of an overlay ("float window") permission request: true when the app may draw over
 * other apps.
 */
public interface PermissionResultListener {

    void permissionResult(boolean granted);
}
