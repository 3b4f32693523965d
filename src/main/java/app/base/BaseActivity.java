/*
 * Gives every screen a shared lifecycle template. onCreate sets the subclass layout, adds the
 * activity to a shared collector, applies window and status-bar options and, if asked, subscribes
 * to the default event bus. It then calls initViewsAndEvents and loadData in that order, and only
 * afterwards builds a status overlay around the view from isNeedEmpty. One loading dialog and one
 * status helper per activity are reused by the show and set methods. onDestroy undoes the
 * registrations and dismisses the dialog. Touch dispatch hides the soft keyboard when a press
 * lands outside the focused text field.
 */
package app.base;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import logger.Logger;
import permission.PermissionHelper;
import res.AnimIds;
import res.Drawables;
import common.ActivityCollector;
import common.AppUtils;
import backpress.BackPressHelper;
import util.KeyboardUtils;
import widget.LoadingDialog;
import widget.StatusViewHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created only by initEmptyLayout, and only when isNeedEmpty returns a view; while it is null,
     * every status method below does nothing.
     */
    private StatusViewHelper emptyLayout;
    /**
     * Single dialog shared by both showLoading variants; it is replaced only when a different
     * non-empty message is requested.
     */
    private LoadingDialog mProgressDialog;
    public Activity mContext;
    /**
     * Position of the latest ACTION_DOWN, written by dispatchTouchEvent.
     */
    private float oldX = 0;
    private float oldY = 0;

    /**
     * Returning 0 skips setContentView, so the subclass can supply its view another way.
     */
    public abstract int getContentViewLayoutId();

    public abstract void initViewsAndEvents();

    public abstract void loadData();

    /**
     * onCreate and onDestroy each read this hook on their own, so it must return the same value
     * both times or registration and unregistration will not pair up.
     */
    public boolean isRegisterEventBus() {
        return false;
    }

    public boolean isNeedAnimation() {
        return true;
    }

    public boolean isAutoHideSoftEnable() {
        return true;
    }

    public boolean isNeedStatusBarBlack() {
        return true;
    }

    public boolean isNeedTranslucentStatus() {
        return true;
    }

    /**
     * A non-null return makes onCreate wrap this view in the status overlay after loadData. It is
     * called twice, once in onCreate and once in initEmptyLayout, so it should return the same
     * view each time.
     */
    public View isNeedEmpty() {
        return null;
    }

    /**
     * Runs once, right after the overlay exists, so setEmptyRes and the other setters take effect
     * here.
     */
    public void initEmptyResource() {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getContentViewLayoutId() != 0) {
            setContentView(getContentViewLayoutId());
        }
        mContext = this;
        ActivityCollector.getInstance().addActivity(this);
        // The window pans to keep the focused field visible instead of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        if (isNeedTranslucentStatus() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (isNeedStatusBarBlack()) {
            AppUtils.setStatusBarDarkMode(this, true);
        }
        if (isRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
        // Views are looked up before loadData runs. The overlay is attached only after both calls,
        // so status calls made inside them find emptyLayout still null on first creation.
        initViewsAndEvents();
        loadData();
        if (isNeedEmpty() != null) {
            initEmptyLayout();
            initEmptyResource();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Ensures the shared dialog does not stay showing after the activity is gone.
        dismissLoading();
        ActivityCollector.getInstance().removeActivity(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A null or empty message falls back to showLoading(). Otherwise the current dialog is kept
     * when its message equals str, and a different message dismisses it and creates a new one. For
     * example, "A" then "B" builds two dialogs, while "B" again only re-shows the second. Nothing
     * is shown once the activity is finishing, and a failure from show is logged rather than
     * thrown.
     */
    public void showLoading(String str) {
        if (TextUtils.isEmpty(str)) {
            showLoading();
            return;
        }
        LoadingDialog loadingDialog = this.mProgressDialog;
        if (loadingDialog == null || !loadingDialog.getMessage().equals(str)) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            this.mProgressDialog = LoadingDialog.createWithMessage(this, str);
        }
        if (!isFinishing()) {
            try {
                this.mProgressDialog.show();
            } catch (Throwable throwable) {
                Logger.e("BaseActivity", throwable.toString());
            }
        }
    }

    /**
     * Reuses whatever dialog exists, including one created with a message, and blanks its text.
     */
    public void showLoading() {
        if (this.mProgressDialog == null) {
            this.mProgressDialog = LoadingDialog.create(this);
        }
        this.mProgressDialog.setMessage("");
        if (!isFinishing()) {
            this.mProgressDialog.show();
        }
    }

    public void setEmptyRes(String str, int i) {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.setEmptyText(str);
            this.emptyLayout.setEmptyImageRes(i);
        }
    }

    public void setErrorRes(String str, int i) {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.setErrorText(str);
            this.emptyLayout.setErrorImageRes(i);
        }
    }

    public void setLoadingRes(String str, int i) {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.setLoadingText(str);
            this.emptyLayout.setLoadingImageRes(i);
        }
    }

    public void setEmptyBtnRes(String str) {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.setRefreshText(str);
        }
    }

    public void showNormalContent() {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.showContent();
        }
    }

    public void showEmptyView() {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.showEmpty();
        }
    }

    public void showLoadingView() {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.showLoading();
        }
    }

    public void showErrorView() {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.showError();
        }
    }

    /**
     * Overwrites the error text and image each time, so error resources set earlier through
     * setErrorRes are replaced after this call.
     */
    public void showNoNetView() {
        if (emptyLayout != null) {
            setErrorRes("当前无网络", Drawables.noNetwork);
            emptyLayout.showError();
        }
    }

    public void setEmtyClickListner(View.OnClickListener onClickListener) {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.setContentClickListener(onClickListener);
        }
    }

    public void setErrorClickListner(View.OnClickListener onClickListener) {
        StatusViewHelper statusViewHelper = this.emptyLayout;
        if (statusViewHelper != null) {
            statusViewHelper.setErrorClickListener(onClickListener);
        }
    }

    @Override
    public void onBackPressed() {
        // BackPressHelper gets the first chance; if it reports the press as handled, the activity
        // neither closes nor plays the back transition.
        if (!BackPressHelper.handleBackPress(this)) {
            super.onBackPressed();
            if (isNeedAnimation()) {
                overridePendingTransition(AnimIds.backEnter, AnimIds.backExit);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results reach the shared PermissionHelper after the framework's own handling.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Any exception during dispatch is swallowed, and the event is then reported as not
        // consumed.
        try {
            if (!isAutoHideSoftEnable()) {
                return super.dispatchTouchEvent(motionEvent);
            }
            // The keyboard is hidden only at the start of a touch.
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                try {
                    this.oldX = motionEvent.getX();
                    this.oldY = motionEvent.getY();
                    // The focus is read before super dispatches the event, so it is the field that
                    // was focused before this touch.
                    View currentFocus = getCurrentFocus();
                    if (isHideInput(currentFocus, motionEvent)) {
                        KeyboardUtils.hideSoftInput(this.mContext, currentFocus);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.dispatchTouchEvent(motionEvent);
        } catch (Exception e) {
            return false;
        }
    }

    // True when the focused view is an EditText and the touch lands outside its bounds.
    private boolean isHideInput(View view, MotionEvent motionEvent) {
        int[] location = {0, 0};
        if (view == null || !(view instanceof EditText)) {
            return false;
        }
        view.getLocationInWindow(location);
        int i = location[0];
        // The comparisons are strict, so a touch exactly on an edge counts as outside. For
        // example, with a field at x 100 and width 200, x values from 101 to 299 keep the
        // keyboard, while x 300 hides it.
        return !(motionEvent.getX() > ((float) i) && motionEvent.getX() < ((float) (view.getWidth() + i)) && motionEvent.getY() > ((float) location[1]) && motionEvent.getY() < ((float) (view.getHeight() + location[1])));
    }

    /**
     * Guarded so that repeated calls keep the first helper and its content view.
     */
    private void initEmptyLayout() {
        if (this.emptyLayout == null) {
            this.emptyLayout = new StatusViewHelper(this);
            this.emptyLayout.setContentView(isNeedEmpty());
        }
    }
}
