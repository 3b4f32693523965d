/*
 * Names the loading dialog's theme resource as a constant.
 */
package res;

import com.pelvavex.live.R;

/**
 * Dialog themes.
 */
public final class Styles {

    public static final int loadingDialog = R.style.ZGLLoadingDialog;

    private Styles() {
    }
}
