/*
 * Maps short names to the view ids inside the status layouts, the loading dialog and the web
 * screen, so code finds those views through these constants; the tests look up the same views
 * through R.id directly.
 */
package res;

import com.pelvavex.live.R;

/**
 * View ids inside the status, loading-dialog and web-screen layouts.
 */
public final class Ids {

    public static final int emptyImage = R.id.iv_status_empty;
    public static final int errorButton = R.id.btn_status_error;
    public static final int errorImage = R.id.iv_status_error;
    public static final int errorText = R.id.tv_status_error;
    public static final int loadingButton = R.id.btn_status_loading;
    public static final int loadingImage = R.id.iv_status_loading;
    public static final int message = R.id.tv_loading_message;
    public static final int progressBar = R.id.progress_bar_web;
    public static final int statusText = R.id.tv_status;
    public static final int titleView = R.id.title_view_web;
    public static final int webView = R.id.web_view;

    /**
     * Private so the constant holder cannot be instantiated.
     */
    private Ids() {
    }
}
