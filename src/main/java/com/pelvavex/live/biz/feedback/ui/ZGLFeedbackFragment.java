/*
 * Shows a feedback panel where the user either picks a suggestion type from a list or types free
 * text, then submits it through the feedback presenter. The panel has two modes, decided only by
 * whether the EditText is visible: list mode shows the RecyclerView, and input mode hides it. The
 * submit button starts disabled and is enabled by typing or by list selections. On submit the
 * presenter posts the content with the selected item's id; on success a dialog shows for two
 * seconds and the close listener runs. Type loading starts in lazyLoad and is retried from the
 * empty and error views.
 */
package com.pelvavex.live.biz.feedback.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLSuggestTypeAdapter;
import com.pelvavex.live.bean.ZGLSuggestTypeBean;
import com.pelvavex.live.biz.feedback.ZGLFeedbackContract;
import com.pelvavex.live.biz.feedback.ZGLFeedbackPresenterImpl;
import com.pelvavex.live.util.ZGLLinearLayoutManagerWrapper;
import com.pelvavex.live.view.ZGLFeedbackSucDialog;

import java.util.List;

import common.AppUtils;
import common.HandlerCallback;
import common.MessageHandler;
import common.StringUtils;

/**
 * 意见反馈
 */

public class ZGLFeedbackFragment extends BaseFragment implements ZGLFeedbackContract.View,
        View.OnClickListener {

    private ZGLFeedbackPresenterImpl mFeedbackPresenter;

    private static final int MSG_WHAT_SUC_DISMISS = 0; // 吐槽成功后自动消失


    public RecyclerView mRecyclerView;

    public EditText mEtContent;
    public TextView mTvSubmit;
    public RelativeLayout mRlOutside;


    private ZGLSuggestTypeAdapter mTypeAdapter;

    private OnCloseClickListener mOnCloseClickListener;
    private ZGLFeedbackSucDialog mFeedbackSucDialog;
    /**
     * Only handles the delayed dismissal message posted by postFeedbackSuc; the dialog stays null
     * until a submit has succeeded.
     */
    private HandlerCallback mOnReceiveMessageListener = new HandlerCallback() {
        @Override
        public void handlerMessage(Message msg) {
            if (msg.what == MSG_WHAT_SUC_DISMISS) {
                if (mFeedbackSucDialog != null) {
                    mFeedbackSucDialog.dismiss();
                }
            }
        }
    };

    private MessageHandler mHandlerHolder = new MessageHandler(mOnReceiveMessageListener);


    @Override
    public int getContentViewId() {
        return R.layout.zgl_fragment_suggest;
    }

    @Override
    public void init(View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mEtContent = view.findViewById(R.id.et_content);
        mTvSubmit = view.findViewById(R.id.tv_submit);
        mRlOutside = (RelativeLayout) view.findViewById(R.id.view_outside);

        // Stays disabled until the user types text or selects a list item.
        mTvSubmit.setEnabled(false);
        mTvSubmit.setOnClickListener(this);

        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Recomputed on every edit: any non-empty text, even only spaces, enables submit;
                // postSuggest later trims the text and rejects blank content with a toast.
                mTvSubmit.setEnabled(editable != null &&
                        !TextUtils.isEmpty(editable.toString()) && editable.toString().length() > 0);
            }
        });

        mRlOutside.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);

        // Attached here so that getView() in the presenter's callbacks returns this fragment.
        mFeedbackPresenter = new ZGLFeedbackPresenterImpl(getActivity());
        mFeedbackPresenter.attachView(this);
        initRecyclerView();
    }

    private void initRecyclerView() {
        ZGLLinearLayoutManagerWrapper lin = new ZGLLinearLayoutManagerWrapper(getActivity());
        lin.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(lin);
        mTypeAdapter = new ZGLSuggestTypeAdapter(getActivity());
        mRecyclerView.setAdapter(mTypeAdapter);
        mTypeAdapter.setOnSuggestItemClickListener(new ZGLSuggestTypeAdapter.OnSuggestItemClickListener() {
            @Override
            public void onItemClick(boolean isInputMode) {
                // An input-mode item swaps the list for the EditText and enables submit only if
                // trimmed text is already there; any other item enables submit at once.
                if (isInputMode) {
                    toInputMode();
                    mTvSubmit.setEnabled(!TextUtils.isEmpty(mEtContent.getText().toString().trim()));
                } else {
                    mTvSubmit.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void initEmptyResource() {
        setEmptyRes("后台未配置数据", 0);
        // Both the empty view and the error view retry the same type-list request.
        setEmtyClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeedbackPresenter.getData(1);
            }
        });
        setErrorClickListner(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFeedbackPresenter.getData(1);
            }
        });
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public View isNeedEmpty() {
        return mRecyclerView;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The outside area and the close icon both close the panel through the listener; with no
        // listener set, nothing happens.
        if (id == R.id.view_outside || id == R.id.iv_close) {
            if (mOnCloseClickListener != null) {
                mOnCloseClickListener.onClose();
            }
        } else if (id == R.id.tv_submit) {
            postSuggest();
        }
    }

    public interface OnCloseClickListener {
        void onClose();
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.mOnCloseClickListener = onCloseClickListener;
    }


    @Override
    public void lazyLoad() {
        // The type list is fetched 400 ms after lazyLoad, through a Handler on the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mFeedbackPresenter.getData(1);
            }
        },400);
    }

    private void postSuggest() {
        if (!AppUtils.isNetworkConnected(getActivity())) {
            AppUtils.showToast(getActivity(), R.string.net_off);
            return;
        }
        String content;
        // The content source follows the mode: in input mode it is the trimmed text, and in list
        // mode it is the selected item's name.
        if (mEtContent.getVisibility() == View.VISIBLE) {
            content = mEtContent.getText().toString().trim();
            if (StringUtils.isEmpty(content)) {
                AppUtils.showToast(getActivity(), "请输入吐槽内容");
                return;
            }
        } else {
            if (mTypeAdapter.getSelectedPos() == -1) {
                AppUtils.showToast(getActivity(), "请选择类型");
                return;
            } else {
                // A selected input-mode item does not submit: the first press switches to the
                // EditText, and the user must press submit again with text.
                if (mTypeAdapter.getItem(mTypeAdapter.getSelectedPos()).isInputMode()) {
                    toInputMode();
                    return;
                }
                content = mTypeAdapter.getItem(mTypeAdapter.getSelectedPos()).name;
            }
        }
        // The type id sent is the selected item's id in either mode; for example, a selected item
        // with id 7 is sent as "7".
        mFeedbackPresenter.postFeedback(content, String.valueOf(mTypeAdapter.getItem(mTypeAdapter.getSelectedPos()).id));
    }

    @Override
    public void onRequestStart() {
        showLoading();
    }

    @Override
    public void onRequestComplete() {
        dismissLoading();
    }

    @Override
    public void postFeedbackSuc() {
        // The dismiss message is queued 2000 ms out, and the close listener then runs right away
        // rather than after the dialog goes.
        mFeedbackSucDialog = ZGLFeedbackSucDialog.getInstance(getContext());
        mFeedbackSucDialog.show();
        mHandlerHolder.sendEmptyMessageDelayed(MSG_WHAT_SUC_DISMISS, 2000);
        if (mOnCloseClickListener != null) {
            mOnCloseClickListener.onClose();
        }
    }

    @Override
    public void postFeedbackError(String msg) {
    }

    @Override
    public void showData(List<ZGLSuggestTypeBean> list) {
        // An empty result shows the empty view configured in initEmptyResource; otherwise the
        // normal content is shown and the items are handed to the adapter.
        if (StringUtils.isEmpty(list)) {
            showEmptyView();
        } else {
            showNormalContent();
            mTypeAdapter.addAll(list);
        }
    }

    @Override
    public void onRequestError(int code, String msg) {
        setErrorRes("请求异常", 0);
        showErrorView();
    }

    @Override
    public void onRequestNetOff() {
        showNoNetView();
    }

    /**
     * The mode is held nowhere else: isInputMode and postSuggest read the EditText's visibility,
     * which only toInputMode and toListMode set.
     */
    private void toInputMode() {
        mRecyclerView.setVisibility(View.GONE);
        mEtContent.setVisibility(View.VISIBLE);
    }

    public void toListMode() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEtContent.setVisibility(View.GONE);
    }

    public boolean isInputMode() {
        return mEtContent.getVisibility() == View.VISIBLE;
    }


    public void dismissViewOutside() {
        if (mRlOutside != null) {
            // INVISIBLE hides the outside area but keeps its layout space; the null check covers
            // calls made before init.
            mRlOutside.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending messages, such as the queued dialog dismissal, so they are not handled
        // after the view is destroyed.
        if (mHandlerHolder != null) {
            mHandlerHolder.removeCallbacksAndMessages(null);
        }
    }
}
