/*
 * Builds the gift top-up panel: a three-column grid of pay options, a pay button and an agreement
 * link. On construction it inflates the layout, sets up the grid and an empty/error status helper,
 * then loads the options through the global gift listener in ZGLConstants. Picking an option in
 * the adapter enables the pay button and shows the price; tapping pay hands the chosen option to
 * the same global listener. The error state's retry reloads the list, and the agreement link opens
 * a web page when a URL is configured.
 */
package com.pelvavex.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quanoto.base.base.H5Activity;
import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLPayChargeAdapter;
import com.pelvavex.live.bean.ZGLGiftPaySpecBean;
import com.pelvavex.live.biz.ZGLH5Activity;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.util.ArrayList;
import java.util.List;

import common.AppUtils;
import common.StringUtils;

import widget.StatusViewHelper;

/**
 * 功能描述：礼物-充值
 */
public class ZGLChargeContentView extends LinearLayout implements View.OnClickListener {

    /**
     * Log tag used when opening the agreement page fails.
     */
    private static final String TAG = ZGLChargeContentView.class.getSimpleName();
    public TextView mTvAgreement;
    public ZGLPayChargeAdapter mGiftContentAdapter;
    /**
     * 空白布局
     */
    public StatusViewHelper mEmptyLayout;
    /**
     * 内容布局
     */
    public LinearLayout mContainerList;
    public RecyclerView mRecyclerView;
    public TextView mTvPay;
    /**
     * Option chosen in the grid; null until the adapter reports a selection.
     */
    private ZGLGiftPaySpecBean mSelectedPayBean;

    public ZGLChargeContentView(Context context) {
        super(context);
        init(context);
    }

    public ZGLChargeContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLChargeContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLChargeContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Reached through the adapter's selection callback; a null bean is ignored and leaves the
     * previous choice and button state unchanged.
     */
    private void handleItemSelected(ZGLGiftPaySpecBean bean) {
        if (bean == null) {
            return;
        }
        mSelectedPayBean = bean;
        mTvPay.setEnabled(true);
        // The text is built from getPayPriceNormal: if it returns "10.2", the button reads
        // "立即充值10.2元".
        mTvPay.setText(String.format("立即充值%s元", bean.getPayPriceNormal()));
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_pay, null);
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mContainerList = (LinearLayout) view.findViewById(R.id.container_list);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mTvPay = (TextView) view.findViewById(R.id.tv_pay);
        mTvAgreement = (TextView) view.findViewById(R.id.tv_agreement);

        // Puts 15dp gaps between the grid cells both horizontally and vertically.
        ZGLGridItemDecoration decoration = new ZGLGridItemDecoration.Builder(context)
                .horSize(AppUtils.dp2px(context, 15.0F))
                .verSize(AppUtils.dp2px(context, 15.0F))
                .build();
        mRecyclerView.addItemDecoration(decoration);
        // Turns off the grid's nested scrolling so it does not run its own scroll against an
        // enclosing scroll container.
        mRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mGiftContentAdapter = new ZGLPayChargeAdapter(getContext()));

        mGiftContentAdapter.setOnSendClickListener(new ZGLPayChargeAdapter.OnSendClickListener() {
            @Override
            public void onSelected(ZGLGiftPaySpecBean bean) {
                handleItemSelected(bean);
            }
        });
        mTvPay.setOnClickListener(this);
        mTvAgreement.setOnClickListener(this);

        // The pay button starts disabled so it cannot be tapped before an option is picked;
        // handleItemSelected is what enables it.
        mTvPay.setEnabled(false);
        // The status helper must exist before loadData, because loadData switches it between
        // content, empty and error.
        initEmptyLayout();
        loadData();
    }

    private void initEmptyLayout() {
        // Wraps the list container so the helper can swap it for the empty or error display.
        mEmptyLayout = new StatusViewHelper(getContext());
        mEmptyLayout.setContentView(mContainerList);
        mEmptyLayout.setEmptyImageRes(R.drawable.zgl_bg_empty_mini);
        mEmptyLayout.setErrorImageRes(R.drawable.zgl_bg_empty_mini);
        mEmptyLayout.setEmptyText("暂无数据");
        // Tapping the error display retries the whole load.
        mEmptyLayout.setErrorClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        List<ZGLGiftPaySpecBean> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            ZGLGiftPaySpecBean bean = new ZGLGiftPaySpecBean();
            bean.setPay_id((i + 1) + "");
            bean.setPay_count((i + 1) * 10);
            bean.setPay_price((i + 1) * 102);
            list.add(bean);
        }
        // When offline the request is not made: a toast is shown and the error state with its
        // retry is displayed.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            mEmptyLayout.showError();
            return;
        }
        // Content is shown before the callback arrives; the callback may then switch to the error
        // or empty state.
        mEmptyLayout.showContent();
        // The options come from the host app through this global listener; with no listener
        // registered the panel shows the empty state.
        PelvavexLiveSDK.OnGiftListener listener = ZGLConstants.sOnGiftListener;
        if (listener != null) {
            listener.onPaySpecDataList(new PelvavexLiveSDK.OnPaySpecListCallback() {
                @Override
                public void onError(String errorMessage) {
                    AppUtils.showToast(getContext(), String.format("获取充值列表失败(%s)", errorMessage));
                    mEmptyLayout.showError();
                }

                @Override
                public void onPaySpecData(List<ZGLGiftPaySpecBean> list) {
                    // A successful but empty result shows the empty state instead of an empty
                    // grid.
                    if (StringUtils.isEmpty(list)) {
                        mEmptyLayout.showEmpty();
                        return;
                    }
                    mGiftContentAdapter.addAll(list);
                }
            });
        } else {
            mEmptyLayout.showEmpty();
        }
    }

    @Override
    public void onClick(View v) {
        // The pay action goes through the same global listener, along with the Activity resolved
        // from this view's context.
        if (v.getId() == R.id.tv_pay) {
            PelvavexLiveSDK.OnGiftListener listener = ZGLConstants.sOnGiftListener;
            if (listener != null) {
                listener.onCharge(ZGLUtils.getActivity(getContext()), mSelectedPayBean);
            }
        } else if (v.getId() == R.id.tv_agreement) {
            // Without a configured agreement URL only a toast is shown.
            if (!StringUtils.isEmpty(ZGLConstants.sGiftAgreementUrl)) {
                // Any exception while opening the page is logged and shown in a toast rather than
                // thrown out of the click handler.
                try {
                    H5Activity.open(ZGLUtils.getActivity(getContext()), ZGLH5Activity.class, "隐私协议", ZGLConstants.sGiftAgreementUrl);
                } catch (Exception e) {
                    ZGLLogUtils.eas(TAG, "v.getId() == R.id.tv_agreement exception: " + e.toString());
                    AppUtils.showToast(getContext(), "隐私协议跳转异常：" + e.toString());
                }
            } else {
                AppUtils.showToast(getContext(), "未配置协议地址");
            }
        }
    }
}
