/*
 * Shows a four-column grid of gifts the viewer can send, and sends the chosen gift. On creation,
 * if gifts are enabled and the intent type is LIVE or SMALLCLASS, loadData asks the server for the
 * gift list file URL. getGiftContent compares the version at the end of that file name with the
 * version kept in ZGLSPUtils, and downloads and stores the file only when they differ.
 * handleListData reads the list from ZGLSPUtils on every path, so a list stored earlier can still
 * be shown when the request or download fails. A send tap in the adapter reaches postSendGift with
 * a count of 1, and the status helper switches among content, empty and error states.
 */
package com.pelvavex.live.view;

import com.google.gson.Gson;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvavex.live.R;
import com.pelvavex.live.adapter.ZGLGiftContentAdapter;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLGiftContentBean;
import com.pelvavex.live.bean.ZGLGiftUrlBean;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLCallbackWithRetry;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLSPUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Response;

import io.reactivex.schedulers.Schedulers;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;

import okhttp3.ResponseBody;

import widget.StatusViewHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

/***
 * @包名:com.pelvavex.live.view
 */

public class ZGLGiftContentView extends LinearLayout {

    private static final String TAG = ZGLGiftContentView.class.getSimpleName();

    private static final String GIFT_NAME_PREFIX = "offcnlivegift_";
    /**
     * 礼物列表
     */
    public RecyclerView mRecyclerView;
    /**
     * Fills the grid and reports send taps through OnSendClickListener, which init wires to
     * postSendGift.
     */
    public ZGLGiftContentAdapter mGiftContentAdapter;
    /**
     * Wraps mRecyclerView so loadData and handleListData can switch it among content, empty and
     * error states.
     */
    public StatusViewHelper mEmptyLayout;


    public ZGLGiftContentView(Context context) {
        super(context);
        init(context);
    }

    public ZGLGiftContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ZGLGiftContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ZGLGiftContentView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // The layout is inflated with no parent, so it is sized only by the MATCH_PARENT (-1)
        // params given when it is added.
        View view = LayoutInflater.from(context).inflate(R.layout.zgl_view_gift, null);
        addView(view, new LayoutParams(-1, -1));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // With nested scrolling off, the grid does not pass its scrolls up to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        mRecyclerView.setLayoutManager(layoutManager);
        mGiftContentAdapter = new ZGLGiftContentAdapter(getContext());
        mRecyclerView.setAdapter(mGiftContentAdapter);
        mGiftContentAdapter.setOnSendClickListener(new ZGLGiftContentAdapter.OnSendClickListener() {
            @Override
            public void onSendClick(ZGLGiftContentBean giftContentBean) {
                postSendGift(giftContentBean, 1);
            }
        });
        // Space left in the row after 15dp of side padding twice and four 60dp cells. If dp2px
        // gives 45 for 15dp and 180 for 60dp on a 1080px screen, this is 1080 - 90 - 720 = 270px,
        // passed to the decoration with the column count 4.
        int itemDecoration = AppUtils.getScreenWidth(getContext()) - AppUtils.dp2px(getContext(), 15f) * 2 -
                AppUtils.dp2px(getContext(), 60f) * 4;
        mRecyclerView.addItemDecoration(new ZGLSpaceItemDecoration(itemDecoration, getContext(), 4));
        // Must run before loadData, because loadData calls showError or showContent on
        // mEmptyLayout right away.
        initEmptyLayout();

        // For any other intent type no request is made, and the grid keeps whatever the adapter
        // starts with.
        if (ZGLConstants.sGiftEnabled) {
            if (ZGLConstants.sIntentBean.intentType == ZGLEnumVideoType.LIVE
                    || ZGLConstants.sIntentBean.intentType == ZGLEnumVideoType.SMALLCLASS) {
                loadData();
            }
        }
    }


    /**
     * The error image and the empty image are the same drawable; tapping the error state calls
     * loadData again.
     */
    private void initEmptyLayout() {
        mEmptyLayout = new StatusViewHelper(this.getContext());
        mEmptyLayout.setContentView(mRecyclerView);
        mEmptyLayout.setEmptyImageRes(R.drawable.zgl_bg_empty_mini);
        mEmptyLayout.setErrorImageRes(R.drawable.zgl_bg_empty_mini);
        mEmptyLayout.setEmptyText("暂无数据");
        mEmptyLayout.setErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });
    }

    private void loadData() {
        List<ZGLGiftContentBean> mData = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            ZGLGiftContentBean giftContentBean = new ZGLGiftContentBean();
            giftContentBean.setID(i);
            giftContentBean.setBeanNum(i + 1);
            giftContentBean.setGiftName("礼物" + i + "1");
            giftContentBean.setImgUrl("https://img1.baidu.com/it/u=3368168755,295562013&" +
                    "fm=253&fmt=auto&app=138&f=JPEG?w=100&h=104");
            mData.add(giftContentBean);
        }

        // When offline, the error state is shown and no request is sent; the error tap can retry
        // later.
        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            mEmptyLayout.showError();
            return;
        } else {
            mEmptyLayout.showContent();
        }

        // The request runs on an IO thread and its callbacks are delivered on the main thread,
        // because they touch views.
        ZGLRetrofitManager.getInstance(getContext()).getGiftList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLGiftUrlBean>(getContext()) {

                    @Override
                    public boolean onError(int errorCode, String msg) {
                        AppUtils.showToast(ZGLGiftContentView.this.getContext(),
                                String.format("获取礼物列表失败(%d-%s)", errorCode, msg));
                        mEmptyLayout.showError();
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLGiftUrlBean giftUrlBean) {
                        // A null body is handled as an error, but handleListData still shows a
                        // stored list if one exists.
                        if (giftUrlBean == null) {
                            // 加载失败
                            handleListData(true, "接口数据返回空");
                            return;
                        }
                        // Both outcomes end in handleListData, which reads whatever list is stored
                        // at that moment.
                        getGiftContent(ZGLGiftContentView.this.getContext(), giftUrlBean.getFile_url(),
                                new WriteFileCallback() {
                            @Override
                            public void onSuccess() {
                                handleListData(false, "");
                            }

                            @Override
                            public void onFailed(String errorMsg) {
                                handleListData(true, errorMsg);
                            }
                        });
                    }
                });
    }

    /**
     * Takes the version from the file name: for ".../gift_list_12.json" the name is
     * "gift_list_12.json", the part before the last dot is "gift_list_12", and the last "_" piece
     * is "12". When "12" equals the stored version, onSuccess is called at once without a
     * download.
     */
    private void getGiftContent(Context context, String url, WriteFileCallback callback) {
        try {
            // A URL ending in "/" gives an empty name and fails here.
            String substring = url.substring(url.lastIndexOf("/") + 1);
            if (StringUtils.isEmpty(substring)) {
                if (callback != null) callback.onFailed("接口文件名异常:" + url);
                return;
            }
            // A name without a dot gives lastIndexOf -1, so substring throws and the outer catch
            // reports the failure.
            String substring1 = substring.substring(0, substring.lastIndexOf("."));
            String[] split = substring1.split("_");
            if (split != null || split.length > 0) {
                String newVersion = split[split.length - 1];
                String oldVersion = ZGLSPUtils.getGift_Version(context);
                // A download happens when no version is stored yet or when the stored version
                // differs from the new one.
                if (StringUtils.isEmpty(oldVersion) || !TextUtils.equals(oldVersion, newVersion)) {
                    Call<ResponseBody> call = ZGLRetrofitManager.getInstance(context).getPlaybackInfoFile(url);
                    call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call, 1) {
                        @Override
                        public void onSuccess(Response<ResponseBody> response) {
                            try {
                                // The whole body is read as one string; a null body throws here
                                // and is reported through onFailed.
                                String content = response.body().string();
                                ZGLLogUtils.e(ZGLGiftContentView.TAG, "getGiftContent content：" + content);
                                if (!StringUtils.isEmpty(content)) {
                                    // The version is saved only after non-empty content is stored,
                                    // so an empty body leaves the old version and the next load
                                    // tries the download again.
                                    ZGLSPUtils.setGift_Content(context, content);
                                    ZGLSPUtils.setGift_Version(context, newVersion);
                                    if (callback != null) callback.onSuccess();
                                } else {
                                    if (callback != null) callback.onFailed("接口异常(内容空)");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (callback != null) callback.onFailed(e.toString());
                            }
                        }

                        @Override
                        public void onFailure(int errorCode, String msg) {
                            // Download failures arrive here asynchronously, not through the outer
                            // catch.
                            ZGLLogUtils.eas(ZGLGiftContentView.TAG, "getGiftContent onFailure " + msg);
                            if (callback != null)
                                callback.onFailed(String.format("接口异常:(%d-%s)", errorCode, msg));

                        }
                    });

                } else if (callback != null) {
                    // The versions match, so the list already stored is current.
                    callback.onSuccess();
                }

            } else {
                if (callback != null) callback.onFailed("接口文件名异常:" + url);
            }

        } catch (Exception e) {
            // Catches only failures raised while parsing the name or starting the call; download
            // results go through the callback above.
            if (callback != null) callback.onFailed("接口异常:" + e.toString());
        }

    }


    /**
     * With nothing stored, an error shows errorMsg in the error state, and a non-error falls
     * through to the empty state. With a stored list, the JSON is parsed and only enabled gifts
     * are kept; if none are left, the empty state is shown.
     */
    private void handleListData(boolean isError, String errorMsg) {
        String giftList = ZGLSPUtils.getGift_Content(getContext());
        if (StringUtils.isEmpty(giftList)) {
            if (isError) {
                // 加载失败
                mEmptyLayout.setErrorText(errorMsg);
                mEmptyLayout.showError();
                return;
            }
        } else {
            Gson jsonConverter = new Gson();
            List<ZGLGiftContentBean> giftContentBeanList = jsonConverter.fromJson(giftList,
                    new TypeToken<List<ZGLGiftContentBean>>() {
                    }.getType());
            if (!StringUtils.isEmpty(giftContentBeanList)) {
                List<ZGLGiftContentBean> dataGift = new ArrayList<>();
                for (ZGLGiftContentBean bean : giftContentBeanList) {
                    // Gifts whose isEnabled is false are stored but never shown.
                    if (bean.isEnabled()) {
                        dataGift.add(bean);
                    }
                }
                if (!StringUtils.isEmpty(dataGift)) {
                    mEmptyLayout.showContent();
                    mGiftContentAdapter.addAll(dataGift);
                    return;
                }

            }
        }
        mEmptyLayout.showEmpty();

    }

    /**
     * Sends count units of the gift after checking for a null bean and for a network connection.
     */
    private void postSendGift(ZGLGiftContentBean giftContentBean, int count) {
        if (giftContentBean == null) {
            AppUtils.showToast(getContext(), "赠送失败(礼物实体数据异常)");
            return;
        }

        if (!AppUtils.isNetworkConnected(getContext())) {
            AppUtils.showToast(getContext(), R.string.net_off);
            return;
        }
        // A fresh random UUID is made for each send and goes to the server with the gift id, count
        // and app flag.
        String uuid = UUID.randomUUID().toString();
        ZGLRetrofitManager.getInstance(getContext()).postGiftSend(
                        String.valueOf(giftContentBean.getID()), count, ZGLConstants.sGift_APP_FLAG, uuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<Object>(getContext()) {
                    @Override
                    public boolean onError(int errorCode, String msg) {
                        AppUtils.showToast(ZGLGiftContentView.this.getContext(), msg);
                        // Only an error message equal to this exact balance text posts the event
                        // that opens the pay view.
                        if (TextUtils.equals("余额不足", msg)) {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_To_Pay_View));
                        }
                        return true;
                    }

                    @Override
                    public void onResponse(Object data) {
                        AppUtils.showToast(ZGLGiftContentView.this.getContext(), "赠送成功");
                        // Clears the selection in the grid after a successful send.
                        mGiftContentAdapter.setSelectedPosition(-1);
                        // Balance after the send, clamped at zero: 100 coins minus a 30-coin gift
                        // times 1 gives 70, while a 120-coin gift gives -20, which is sent as 0.
                        long giftBalance = ZGLConstants.sGiftZGCoin - giftContentBean.getBeanNum() * count;
                        PelvavexLiveSDK.giftUpdateZGCoinBalance(giftBalance < 0 ? 0 : giftBalance);
                    }

                });
    }


    /**
     * Reports the result of getGiftContent; onSuccess means the stored gift list matches the
     * server's version.
     */
    public interface WriteFileCallback {
        void onSuccess();

        void onFailed(String errorMsg);
    }

}
