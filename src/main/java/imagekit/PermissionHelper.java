package imagekit;

import android.app.Activity;
import android.widget.Toast;

/**
 * Tells the user why the photo viewer asks for storage access before it asks.
 */
public class PermissionHelper {

    private PermissionHelper() {
    }

    public static void explain(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast.makeText(activity, "保存图片需要存储权限", Toast.LENGTH_SHORT).show();
    }
}
