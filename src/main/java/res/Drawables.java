/*
 * Collects the drawable resource ids of the status views as constants, so callers name them
 * without using R directly.
 */
package res;

import com.pelvavex.live.R;

/**
 * Images of the status views.
 */
public final class Drawables {

    public static final int noNetwork = R.drawable.zgl_status_no_network;
    public static final int statusEmpty = R.drawable.zgl_status_empty;
    public static final int statusError = R.drawable.zgl_status_error;
    public static final int statusLoading = R.drawable.zgl_status_loading;

    /**
     * Private so the constant holder cannot be instantiated.
     */
    private Drawables() {
    }
}
