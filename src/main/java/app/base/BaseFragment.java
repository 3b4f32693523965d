/*
 * Base fragment that inflates a subclass layout, optionally registers with EventBus, and can wrap
 * a subclass-chosen view in a status helper that switches between loading, empty, error and
 * content. Data loading is lazy: lazyLoad runs from onActivityCreated when the fragment is already
 * user-visible, or from setUserVisibleHint when it becomes visible after its view exists. Unless
 * setLoadAlways returns true, only the first of these calls loads. It also owns a loading dialog,
 * turns hint and hidden changes into onVisible/onInvisible, and passes back presses to
 * BackPressHelper.
 */
package app.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;

import res.Drawables;
import logger.Logger;
import backpress.BackPressable;
import backpress.BackPressHelper;
import widget.LoadingDialog;
import widget.StatusViewHelper;

public abstract class BaseFragment extends Fragment implements BackPressable {
    private StatusViewHelper emptyLayout;
    private Activity mHolder;
    public int pageNow = 1, pageTotal;
    public boolean isFirstIn = true;
    /**
     * isLoadDataCompleted stops repeat lazy loads; isViewCreated keeps setUserVisibleHint from
     * loading or calling onInvisible before onCreateView has run.
     */
    private boolean isLoadDataCompleted, isViewCreated;
    /**
     * Snapshot of setLoadAlways(), taken each time the view is created and read by loadData.
     */
    private boolean loadAlways;
    public boolean isRefresh;
    /**
     * Built on the first showLoading call and reused; showLoading(String) replaces it when the
     * requested message differs.
     */
    private LoadingDialog mProgressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(getContentViewId(), container, false);
        // The isRegistered check matters because registration lasts until onDestroy, so a
        // recreated view must not register the same subscriber again, which EventBus rejects.
        if (isRegisterEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        isViewCreated = true;
        loadAlways = setLoadAlways();
        // init runs before the status helper is built, so status setters called inside init do
        // nothing while emptyLayout is still null.
        init(v);
        // isNeedEmpty is called here and again in initEmptyLayout; an override must return the
        // same view both times.
        if (isNeedEmpty() != null) {
            initEmptyLayout();
            // Runs after the helper exists, so overrides can call setEmptyRes, setErrorRes and the
            // other setters here.
            initEmptyResource();
        }
        return v;
    }

    /**
     * Override to return true to register in onCreateView and unregister in onDestroy.
     */
    public boolean isRegisterEventBus() {
        return false;
    }

    public abstract int getContentViewId();

    /**
     * true makes every visible transition call lazyLoad; false limits it to the first.
     */
    public abstract boolean setLoadAlways();

    public abstract void init(View v);

    public void initEmptyResource() {
    }

    /**
     * The view the status helper wraps; the default null means emptyLayout stays null, so every
     * show and set method below does nothing.
     */
    public View isNeedEmpty() {
        return null;
    }

    private void initEmptyLayout() {
        // Built once per view creation; onDestroyView clears it so a rebuilt view gets a new one.
        if (emptyLayout == null) {
            emptyLayout = new StatusViewHelper(getActivity());
            emptyLayout.setContentView(isNeedEmpty());
        }
    }

    /**
     * 显示加载错误 界面
     */
    public void showErrorView() {
        if (emptyLayout != null) emptyLayout.showError();
    }

    /**
     * 显示无网络界面
     */
    public void showNoNetView() {
        if (emptyLayout != null) {
            // Overwrites the error text and image, so a later showErrorView still shows this
            // no-network text until setErrorRes is called again.
            setErrorRes("当前无网络", Drawables.noNetwork);
            emptyLayout.showError();
        }

    }

    /**
     * 加载完成后调用此方法隐藏缺省页面
     */
    public void showNormalContent() {
        if (emptyLayout != null) emptyLayout.showContent();
    }

    /**
     * 加载中 缺省 界面
     */
    public void showLoadingView() {
        if (emptyLayout != null) emptyLayout.showLoading();
    }

    /**
     * 显示空界面
     */
    public void showEmptyView() {
        if (emptyLayout != null) emptyLayout.showEmpty();
    }

    public void setErrorRes(String res, int drawableId) {
        if (emptyLayout != null) {
            emptyLayout.setErrorText(res);
            emptyLayout.setErrorImageRes(drawableId);
        }
    }

    public void setEmptyRes(int res, int drawableId) {
        // Resolves the string resource, then delegates to the String overload; needs the fragment
        // attached for getResources.
        setEmptyRes(this.getResources().getString(res), drawableId);
    }

    public void setEmptyRes(String res, int drawableId) {
        if (emptyLayout != null) {
            emptyLayout.setEmptyText(res);
            emptyLayout.setEmptyImageRes(drawableId);
        }
    }

    public void setLoadingRes(String res, int drawableId) {
        if (emptyLayout != null) {
            emptyLayout.setLoadingText(res);
            emptyLayout.setLoadingImageRes(drawableId);
        }
    }

    public void setEmtyClickListner(View.OnClickListener onClickListener) {
        if (emptyLayout != null) emptyLayout.setContentClickListener(onClickListener);
    }

    public void setErrorClickListner(View.OnClickListener onClickListener) {
        if (emptyLayout != null) emptyLayout.setErrorClickListener(onClickListener);
    }

    public void setEmptyBtnRes(String msg) {
        if (emptyLayout != null) {
            emptyLayout.setRefreshText(msg);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers a fragment whose hint was already true before its view existed, because
        // setUserVisibleHint ignored it then.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Example: an off-screen pager page starts with hint false, so onActivityCreated skips it;
        // on swipe-in, hint true with isViewCreated true and isLoadDataCompleted false calls
        // loadData; a later swipe-in finds the flag true and skips unless loadAlways.
        if (isVisibleToUser && isViewCreated) {
            if (!isLoadDataCompleted) {
                loadData();
            }
        }
        // onVisible is not called on this path; only onHiddenChanged calls it.
        if (!isVisibleToUser && isViewCreated) {
            onInvisible();
        }
    }
    private void loadData() {
        // 懒加载方式只执行一次加载方法
        if (!loadAlways) {
            // With loadAlways true the flag stays false, so each qualifying visibility change
            // reloads.
            isLoadDataCompleted = true;
        }
        lazyLoad();
    }

    public void lazyLoad() {
    }

    /**
     * 加载对话框显示
     */
    public void showLoading() {
        if (mProgressDialog == null)
            mProgressDialog = LoadingDialog.create(getActivity());
        // The message is reset to empty on every call, so a dialog reused after a message-specific
        // showLoading shows no text.
        mProgressDialog.setMessage("");
        // Shows only while the host Activity is alive, since showing a dialog for a finishing
        // Activity can fail.
        if (getActivity() != null && !getActivity().isFinishing()) {
            mProgressDialog.show();
        }
    }

    /**
     * 加载对话框显示
     *
     * @param msgId 提示语
     */
    public void showLoading(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            showLoading();
            return;
        }
        // A matching message reuses the current dialog; otherwise the old one is dismissed before
        // its replacement is built, so two never stay on screen.
        if (mProgressDialog == null || !mProgressDialog.getMessage().equals(msgId)) {
            if (mProgressDialog != null) mProgressDialog.dismiss();
            mProgressDialog = LoadingDialog.createWithMessage(getActivity(), msgId);
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Any failure from show is logged and swallowed, so callers never see it.
            try {
                mProgressDialog.show();
            } catch (Throwable e) {
                Logger.e("BaseActivity", e.toString());
            }
        }
    }

    /**
     * 加载对话框消失
     */
    public void dismissLoading() {
        // Dismiss is skipped when the Activity is gone or finishing.
        if (mProgressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * @param hidden True if the fragment is not visible, false if it is
     *               visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fires for fragment show/hide transactions, separately from the user-visible hint path
        // above.
        if (hidden) {
            onInvisible();
        } else {
            onVisible();
        }
    }

    public void onVisible() {
    }

    public void onInvisible() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the helper makes the next onCreateView build a new one around the new view.
        emptyLayout = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here rather than in onDestroyView keeps the subscription across view
        // recreation, matching the isRegistered check.
        if (isRegisterEventBus()) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 返回键监听处理
     * {@link BackPressable#onBackPressed()}
     */
    @Override
    public boolean onBackPressed() {
        // Returns whatever BackPressHelper decides for this fragment.
        return BackPressHelper.handleBackPress(this);
    }
}
