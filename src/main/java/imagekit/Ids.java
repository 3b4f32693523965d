/*
 * Holds the photo viewer's view ids as constants copied from the app's R class; the private
 * constructor keeps the holder from being instantiated.
 */
package imagekit;

import com.pelvavex.live.R;

/**
 * View ids of the photo viewer layouts.
 */
public final class Ids {

    public static final int imageWrapper = R.id.image_wrapper;
    public static final int photoView = R.id.photo_view;
    public static final int progressBar = R.id.progress_bar_photo;
    public static final int retryText = R.id.tv_photo_retry;
    public static final int rootContainer = R.id.rl_photo_root;
    public static final int saveButton = R.id.iv_photo_save;
    public static final int viewPager = R.id.vp_photo;

    private Ids() {
    }
}
