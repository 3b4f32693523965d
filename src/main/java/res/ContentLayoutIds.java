package res;

import com.pelvavex.live.R;

/**
 * Layouts of the status views, the loading dialog and the web screen.
 */
public final class ContentLayoutIds {

    public static final int loadingDialog = R.layout.zgl_dialog_loading;
    public static final int statusEmpty = R.layout.zgl_status_empty;
    public static final int statusError = R.layout.zgl_status_error;
    public static final int statusLoading = R.layout.zgl_status_loading;
    public static final int webActivity = R.layout.zgl_activity_web;

    private ContentLayoutIds() {
    }
}
