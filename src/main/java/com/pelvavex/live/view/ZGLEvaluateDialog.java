/*
 * Shows a modal rating dialog where the user picks one of three moods, may tick tag options and
 * types an optional comment, then posts the rating to the server. A mood click in onClick goes
 * through toggleOptionSelected, which enables submit, reveals the input area and reloads the tag
 * adapter from a string array. Submit then runs postEvaluate, which builds a score and a JSON tag
 * list and sends them through ZGLRetrofitManager. Success, or the server reporting the rating
 * already exists, switches the view to the closed state through showContainerClose, after which
 * the submit button only dismisses. Results go into the static flags in ZGLConstants and out
 * through the two listener interfaces.
 */
package com.pelvavex.live.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLEvaluateOptionAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEvaluateOptionBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLParseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logger.Logger;
import common.AppUtils;
import util.KeyboardUtils;
import common.StringUtils;

import widget.LoadingDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 评价
 */

public class ZGLEvaluateDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = ZGLEvaluateDialog.class.getSimpleName();
    /**
     * Kept from the constructor so show and dismiss can check whether it is a finishing Activity;
     * also used for toasts, the loading dialog and the network call.
     */
    public Context mContext;
    public RelativeLayout mIvCloseContainer;//关闭
    public TextView mTvOptionNo;//No
    public TextView mTvOptionSoSo;//SoSo
    public TextView mTvOptionYes;//Yes
    public EditText mEtContent;//评论输入
    public TextView mTvLimit;//输入限制
    public TextView mTvSubmit;//提交按钮
    public RecyclerView mRecyclerView;//选项容器
    public ZGLEvaluateOptionAdapter mEvaluateOptionAdapter;//adapter
    public LinearLayout mContainerEvaluate;//评价容器
    public LinearLayout mContainerClose;//评价成功容器
    public LinearLayout mContainerInput;//输入容器
    public TextView mTvFailure;//提交失败提示
    /**
     * Becomes true in showContainerClose, and from then on the submit button dismisses the dialog
     * instead of posting again; it is false until then in every constructor, by Java's default
     * where it isn't set.
     */
    public boolean mIsClickClose;//是否点击关闭
    private OnEvaluatePostListener mOnEvaluatePostListener; //提交评论监听
    private OnEvaluateCloseListener mOnEvaluateCloseListener; //关闭评论监听

    public ZGLEvaluateDialog(@NonNull Context context) {
        super(context, R.style.ZGLDialog);
        mIsClickClose = false;
        init(context);
    }

    /**
     * Unlike the one-argument constructor, uses the caller's theme instead of R.style.ZGLDialog.
     */
    public ZGLEvaluateDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public ZGLEvaluateDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * 工厂方法
     *
     * @param context //context
     */
    public static ZGLEvaluateDialog showDialog(Context context, OnEvaluatePostListener listener) {
        // The listener is attached after show, which is enough because it is only read when a post
        // result arrives.
        ZGLEvaluateDialog dialog = new ZGLEvaluateDialog(context);
        dialog.show();
        dialog.setOnEvaluatePostListener(listener);
        return dialog;
    }

    /**
     * 工厂方法
     *
     * @param context
     * @param postListener
     * @param closeListener
     */
    public static void showDialog(Context context, OnEvaluatePostListener postListener, OnEvaluateCloseListener closeListener) {
        // Also wires the close listener, but returns nothing, so the caller keeps no handle to
        // dismiss the dialog later.
        ZGLEvaluateDialog dialog = new ZGLEvaluateDialog(context);
        dialog.show();
        dialog.setOnEvaluatePostListener(postListener);
        dialog.setOnEvaluateCloseListener(closeListener);
    }

    /**
     * initDate （不同的选项有不同对应的标签）
     *
     * @param i 0 no,1 soso,2 yes
     */
    private List<ZGLEvaluateOptionBean> getOptionListById(int i) {
        // Returns null without a context; the caller checks the result with isEmpty before
        // touching the adapter.
        if (getContext() == null)
            return null;
        List<ZGLEvaluateOptionBean> evaluateOptionBeans = new ArrayList<>();
        // Only the Yes mood (2) has its own tag array; No (0), SoSo (1) and any other value share
        // the N array.
        if (i == 2) {
            String[] stringArray = getContext().getResources().getStringArray(R.array.ZGLEvaluateOptionsY);
            List<String> strings = Arrays.asList(stringArray);
            for (int i1 = 0; i1 < strings.size(); i1++) {
                // Each bean's id is its index in the array, so ids restart at 0 whenever the list
                // is rebuilt.
                evaluateOptionBeans.add(new ZGLEvaluateOptionBean(i1, strings.get(i1)));
            }
        } else {
            String[] stringArray = getContext().getResources().getStringArray(R.array.ZGLEvaluateOptionsN);
            List<String> strings = Arrays.asList(stringArray);
            for (int i1 = 0; i1 < strings.size(); i1++) {
                evaluateOptionBeans.add(new ZGLEvaluateOptionBean(i1, strings.get(i1)));
            }
        }
        return evaluateOptionBeans;
    }

    /**
     * 初始化
     *
     * @param context //context
     */
    private void init(Context context) {
        mContext = context;
        // Inflated without a parent; it is attached to the dialog window by setContentView at the
        // end of init.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_evaluate, null);
        mIvCloseContainer = view.findViewById(R.id.container_close_action);
        mTvOptionNo = view.findViewById(R.id.tv_option_no);
        mTvOptionSoSo = view.findViewById(R.id.tv_option_soso);
        mTvOptionYes = view.findViewById(R.id.tv_option_yes);
        mEtContent = view.findViewById(R.id.et_content);
        mTvLimit = view.findViewById(R.id.tv_limit);
        mTvSubmit = view.findViewById(R.id.tv_submit);
        mTvFailure = view.findViewById(R.id.tv_failure);
        mContainerEvaluate = view.findViewById(R.id.container_evaluate);
        mContainerClose = view.findViewById(R.id.container_close);
        mContainerInput = view.findViewById(R.id.container_input);

        //set listener
        mIvCloseContainer.setOnClickListener(this);
        mTvOptionNo.setOnClickListener(this);
        mTvOptionSoSo.setOnClickListener(this);
        mTvOptionYes.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
        // Submit stays disabled until a mood is picked in toggleOptionSelected, so a click can't
        // reach postEvaluate before a mood is selected.
        mTvSubmit.setEnabled(false); //提交是否可点

        //限制输入
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Null or empty text resets the counter to 0/500; otherwise the counter follows
                // the current length.
                if (editable == null || StringUtils.isEmpty(editable.toString())) {
                    setLimit(0);
                } else {
                    setLimit(editable.toString().length());
                }
            }
        });

        // Lays the tag items out in four staggered columns scrolling vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);

        //标签选项
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(staggeredGridLayoutManager);
        mEvaluateOptionAdapter = new ZGLEvaluateOptionAdapter(getContext());
        mRecyclerView.setAdapter(mEvaluateOptionAdapter);
        // The listener is empty, so tag changes are not tracked here; postEvaluate reads the
        // adapter's list directly when submitting.
        mEvaluateOptionAdapter.setOnItemChangedListener(new ZGLEvaluateOptionAdapter.OnItemChangedListener() {
            @Override
            public void onItemChanged(List<ZGLEvaluateOptionBean> beans) {

            }
        });

        setContentView(view);
        // Neither outside touches nor Back cancel the dialog, so it closes through the close
        // button, submit in the closed state, or an outside call to dismiss.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Marks the shared flag as popped on every construction, whether or not show actually
        // displays the dialog.
        ZGLConstants.sEvaluatedPop = true;
    }

    /**
     * postEvaluate  提交评价
     */
    private void postEvaluate() {
        // Returns before the loading dialog appears or the failure hint is touched, so nothing is
        // left spinning when offline.
        if (!AppUtils.isNetworkConnected(mContext)) {
            AppUtils.showToast(mContext, R.string.net_off);
            return;
        }
        // Maps the selected mood to the server score: No 1, SoSo 2, Yes 3; 0 stays only if no mood
        // is selected.
        int score = 0;
        if (mTvOptionNo.isSelected()) {
            score = 1;
        } else if (mTvOptionSoSo.isSelected()) {
            score = 2;
        } else if (mTvOptionYes.isSelected()) {
            score = 3;
        }
        // Collects the evaluateValue of every item the adapter returns and serializes the list to
        // JSON; with no items tab stays an empty string.
        List<ZGLEvaluateOptionBean> itemList = mEvaluateOptionAdapter.getItemList();
        String tab = "";
        if (!StringUtils.isEmpty(itemList)) {
            List<String> strings = new ArrayList<>();
            for (ZGLEvaluateOptionBean item : itemList) {
                strings.add(item.evaluateValue);
            }
            tab = ZGLParseUtils.parseToJson(strings);
        }
        Logger.e(TAG, tab + "");
        // Hides the failure hint from an earlier attempt so it reappears only if this attempt
        // fails.
        mTvFailure.setVisibility(View.INVISIBLE);
        final LoadingDialog progressDialog = LoadingDialog.create(mContext);
        progressDialog.show();
        // Runs the request on the io scheduler and delivers callbacks on the main thread, so the
        // callbacks can update views directly.
        ZGLRetrofitManager.getInstance(mContext)
                .postEvaluateInfo(score, mEtContent.getText().toString().trim(), 1, tab)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber(mContext) {

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // The loading dialog shown above is dismissed here in onComplete.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onResponse(Object objects) {
                        ZGLConstants.sEvaluatedDone = true;
                        ZGLEvaluateDialog.this.showContainerClose();
                        if (null != mOnEvaluatePostListener)
                            mOnEvaluatePostListener.onPostS();
                    }

                    @Override
                    public boolean onError(int status, String message) {
                        // Status 10006, marked as already reviewed, takes the same path as
                        // success: done flag set, closed view shown and onPostS called; any other
                        // status clears the done flag, shows the failure hint and leaves the form
                        // as it is for another submit.
                        if (status == 10006) {//已点评过
                            ZGLConstants.sEvaluatedDone = true;
                            ZGLEvaluateDialog.this.showContainerClose();
                            if (null != mOnEvaluatePostListener)
                                mOnEvaluatePostListener.onPostS();
                        } else {
                            ZGLConstants.sEvaluatedDone = false;
                            mTvFailure.setVisibility(View.VISIBLE);
                            if (null != mOnEvaluatePostListener)
                                mOnEvaluatePostListener.onPostF();
                        }
                        return true;
                    }
                });
    }

    /**
     * 设置输入限制
     *
     * @param count
     */
    private void setLimit(int count) {
        // At 500 characters or more the counter text is cleared; below that it reads count/500,
        // e.g. 37 characters gives 37/500.
        if (count >= 500) {
            mTvLimit.setText("");
        } else {
            mTvLimit.setText(count + "/500");
        }
    }

    /**
     * 设置各种选项高亮和粗体
     *
     * @param id
     */
    private void toggleOptionSelected(int id) {
        // Any mood click enables submit; clicking the same mood again simply repeats the same
        // updates.
        mTvSubmit.setEnabled(true);
        //点击效果
        switch (id) {
            case 0:
                mTvOptionNo.setSelected(true);
                mTvOptionSoSo.setSelected(false);
                mTvOptionYes.setSelected(false);
                mTvOptionNo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvOptionSoSo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvOptionYes.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 1:
                mTvOptionNo.setSelected(false);
                mTvOptionSoSo.setSelected(true);
                mTvOptionYes.setSelected(false);
                mTvOptionNo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvOptionSoSo.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                mTvOptionYes.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                break;
            case 2:
                mTvOptionNo.setSelected(false);
                mTvOptionSoSo.setSelected(false);
                mTvOptionYes.setSelected(true);
                mTvOptionNo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvOptionSoSo.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                mTvOptionYes.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;
        }
        // Reveals the input area and picks the hint by mood: Yes gets its own hint, No and SoSo
        // share the other, each followed by a newline.
        mContainerInput.setVisibility(View.VISIBLE);
        mEtContent.setHint(getContext().getResources().getString(
                id == 2 ? R.string.zgl_evaluate_input_hint_y : R.string.zgl_evaluate_input_hint_n) + "\n");
        //标签更新数据
        List<ZGLEvaluateOptionBean> beans = getOptionListById(id);
        if (!StringUtils.isEmpty(beans)) {
            mEvaluateOptionAdapter.clear();
            mEvaluateOptionAdapter.addAll(beans);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismisses first, then tells the close listener if one is set.
        if (id == R.id.container_close_action) {
            dismiss();
            if (mOnEvaluateCloseListener == null)
                return;
            mOnEvaluateCloseListener.onClose();
        } else if (id == R.id.tv_option_no) {
            toggleOptionSelected(0);
        } else if (id == R.id.tv_option_soso) {
            toggleOptionSelected(1);
        } else if (id == R.id.tv_option_yes) {
            toggleOptionSelected(2);
        } else if (id == R.id.tv_submit) {
            // After a successful post the submit button is handled exactly like the close action.
            if (mIsClickClose) {
                dismiss();
                if (mOnEvaluateCloseListener == null)
                    return;
                mOnEvaluateCloseListener.onClose();
            } else {
                postEvaluate();
            }
        }
    }

    @Override
    public void show() {
        // 仅在未结束的 Activity 上显示
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // Same guard as show: dismiss is skipped when the context isn't an Activity or the
        // Activity is finishing.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            super.dismiss();
        }
    }

    /**
     * 设置提交完成回调监听
     *
     * @param listener OnEvaluatePostListener
     */
    public void setOnEvaluatePostListener(OnEvaluatePostListener listener) {
        this.mOnEvaluatePostListener = listener;
    }

    /**
     * 设置关闭完成回调监听
     *
     * @param listener OnEvaluateCloseListener
     */
    public void setOnEvaluateCloseListener(OnEvaluateCloseListener listener) {
        this.mOnEvaluateCloseListener = listener;
    }

    /**
     * 提交评价监听
     */
    public interface OnEvaluatePostListener {
        void onPostS();//接口调用成功

        void onPostF();//接口调用失败
    }

    /**
     * 关闭评价弹窗监听
     */
    public interface OnEvaluateCloseListener {
        void onClose();
    }

    /**
     * 显示关闭评价容器
     */
    public void showContainerClose() {
        // Hides the keyboard before swapping the evaluate container for the closed one, then
        // clears the submit text and sets mIsClickClose so the next submit click closes the
        // dialog.
        KeyboardUtils.hideSoftInput(mContext, mEtContent);
        mContainerEvaluate.setVisibility(View.GONE);
        mContainerClose.setVisibility(View.VISIBLE);
        mTvSubmit.setText("");
        mIsClickClose = true;
    }
}
