package permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import callback.PermissionResultListener;

/**
 * Overlay ("float window") permission: the check, and the request through the system settings
 * screen. The result is read when the settings screen returns.
 */
public class PermissionUtils {

    private static final String FRAGMENT_TAG = "permission.PermissionUtils";
    private static final int REQUEST_CODE = 0x5200;

    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Answers at once when the permission is already there; otherwise opens the overlay settings of
     * this app and answers when the user comes back. A non-FragmentActivity gets the settings
     * screen and the current state.
     */
    public static void requestPermission(Activity activity, PermissionResultListener listener) {
        if (hasPermission(activity)) {
            if (listener != null) {
                listener.permissionResult(true);
            }
            return;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            ResultFragment fragment = new ResultFragment();
            fragment.mListener = listener;
            fragment.mIntent = intent;
            fm.beginTransaction().add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            try {
                activity.startActivity(intent);
            } catch (RuntimeException e) {
                // no settings screen for it on this device
            }
            if (listener != null) {
                listener.permissionResult(hasPermission(activity));
            }
        }
    }

    /** Headless fragment that starts the settings screen and reports when it returns. */
    public static class ResultFragment extends Fragment {

        PermissionResultListener mListener;
        Intent mIntent;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mIntent == null) {
                finish();
                return;
            }
            try {
                startActivityForResult(mIntent, REQUEST_CODE);
            } catch (RuntimeException e) {
                report();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == REQUEST_CODE) {
                report();
            }
        }

        private void report() {
            PermissionResultListener listener = mListener;
            mListener = null;
            if (listener != null && getActivity() != null) {
                listener.permissionResult(hasPermission(getActivity()));
            }
            finish();
        }

        private void finish() {
            if (isAdded()) {
                requireFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
