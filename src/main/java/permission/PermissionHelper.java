/*
 * Tracks runtime-permission requests by request code: request filters out granted permissions,
 * parks the helper in a static map under a fresh code and opens the system dialog; the static
 * onRequestPermissionsResult takes the helper back out, and dispatch picks onGranted, the
 * prohibited listener or onDenied.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions. {@code PermissionHelper.permissions(...)} builds a request;
 * {@code request(activity, callback)} asks for what is missing. The activity must hand its
 * onRequestPermissionsResult to {@link #onRequestPermissionsResult} (BaseActivity does).
 */
public class PermissionHelper {

    /**
     * Codes cycle through 256 values, 0x5100 to 0x51ff, below the 0x5200 used by PermissionUtils.
     */
    private static final int REQUEST_CODE_BASE = 0x5100;
    /**
     * Helpers awaiting a result, keyed by request code; every access synchronizes on this map.
     */
    private static final SparseArray<PermissionHelper> sPending = new SparseArray<>();
    private static int sNextRequestCode = REQUEST_CODE_BASE;

    private final String[] mPermissions;
    private ProhibitedListener mProhibitedListener;
    private PermissionCallback mCallback;

    private PermissionHelper(String[] permissions) {
        // A null array means no permissions, so request then grants at once.
        mPermissions = permissions == null ? new String[0] : permissions;
    }

    public static PermissionHelper permissions(String... permissions) {
        return new PermissionHelper(permissions);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When set, a permission refused for good is reported here instead of through
     * {@link PermissionCallback#onDenied()}.
     */
    public PermissionHelper setProhibitedListener(ProhibitedListener listener) {
        mProhibitedListener = listener;
        return this;
    }

    /** Grants at once when nothing is missing; otherwise shows the system dialog for the rest. */
    public void request(Activity activity, PermissionCallback callback) {
        // Stored before the check, so dispatch answers the callback of the latest request call.
        mCallback = callback;
        List<String> missing = new ArrayList<>();
        for (String permission : mPermissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        int requestCode;
        synchronized (sPending) {
            // Worked case: after 0x51ff is handed out the counter becomes 0x5200, which exceeds
            // 0x5100 + 0xff, so the next request gets 0x5100 again.
            requestCode = sNextRequestCode++;
            if (sNextRequestCode > REQUEST_CODE_BASE + 0xff) {
                sNextRequestCode = REQUEST_CODE_BASE;
            }
            sPending.put(requestCode, this);
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper;
        synchronized (sPending) {
            // Get and remove happen together under the lock, so one stored helper is dispatched at
            // most once; codes with no entry are ignored.
            helper = sPending.get(requestCode);
            sPending.remove(requestCode);
        }
        if (helper != null) {
            helper.dispatch(activity, permissions, grantResults);
        }
    }

    private void dispatch(Activity activity, String[] permissions, int[] grantResults) {
        String prohibited = null;
        // Missing or empty result arrays count as a denial, as when the dialog is interrupted.
        boolean denied = permissions == null || grantResults == null || grantResults.length == 0;
        for (int i = 0; !denied && i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
            }
        }
        // A refused permission whose rationale would not be shown is taken as refused for good;
        // only the first such one is reported.
        if (denied && permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED
                        && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                    prohibited = permissions[i];
                    break;
                }
            }
        }
        // Precedence: a full grant, then the prohibited listener when one is set and a lasting
        // refusal was found, otherwise onDenied; with no callback nothing is reported.
        if (!denied) {
            if (mCallback != null) {
                mCallback.onGranted();
            }
        } else if (prohibited != null && mProhibitedListener != null) {
            mProhibitedListener.onProhibited(prohibited);
        } else if (mCallback != null) {
            mCallback.onDenied();
        }
    }
}
