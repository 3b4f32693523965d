package com.pelvavex.live.biz.live.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;
import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLLiveFileBean;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLSaleGoodsNewListBean.ZGLLiveGoodsList;
import com.pelvavex.live.bean.ZGLUserBean;
import com.pelvavex.live.biz.ZGLLiveActivity;
import com.pelvavex.live.biz.announce.ZGLAnnounceContract;
import com.pelvavex.live.biz.answer.ZGLAnswerContract;
import com.pelvavex.live.biz.file.ZGLFileContract;
import com.pelvavex.live.biz.live.ZGLLiveContract;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.util.PelvavexLiveSDK;
import com.pelvavex.live.util.ZGLCallAudioManager;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLPlayerManager;
import com.pelvavex.live.util.ZGLSPUtils;
import com.pelvavex.live.util.ZGLSerializableMap;
import com.pelvavex.live.util.ZGLUserInfoHelper;
import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.live.view.ZGLAnnounceDialog;
import com.pelvavex.live.view.ZGLFloatView;
import com.pelvavex.live.view.ZGLPlayerCoverMiniView;
import com.pelvavex.live.view.ZGLPlayerCoverView;
import com.pelvavex.live.view.ZGLPlayerLandView;
import com.pelvavex.live.view.ZGLWbTitleView;
import com.pelvavex.offcnwhiteboard.WhiteBoardView;
import com.pelvavex.videocache.VideoProxyCacheManager;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;

import common.ActivityCollector;
import common.AppUtils;
import common.MessageHandler;
import common.StringUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Portrait live and playback screen. It is the view for the live, answer, announce and file
 * contracts, and drives the player, whiteboard and the portrait, landscape and float covers.
 */
public class ZGLPlayerPortraitFragment extends BaseFragment implements ZGLLiveContract.View,
        ZGLAnswerContract.View,
        ZGLAnnounceContract.View,
        ZGLFileContract.View {

    final static String TAG = ZGLPlayerPortraitFragment.class.getSimpleName();
    
    /**
     * Static, so the value is shared by every instance. When true, onResume reapplies immersive
     * mode.
     */
    public static boolean mIsFullScreen = false;
    public String mRoomTitle;

    //直播播放器播放管理类
    private ZGLPlayerManager mZGLPlayerManager;

    private ZGLSerializableMap mIntentExtensions;
    public String mIntentNickname;
    public String mIntentUid;
    public String mIntentPwd;
    public String mIntentHook;

    private MessageHandler mHandler = new MessageHandler(mOnReceiveMessageListener);
    private ZGLLivePresenterImpl mLivePresenter;
    private ZGLWbTitleView mWbTitleRightView;
    private ZGLPlayerCoverView mCoverView;

    private ZGLPlayerLandView mPlayerLandView;
    private ZGLPlayerCoverMiniView mCoverMiniView;
    private ZGLFloatView mFloatView;

    WhiteBoardView mWbView;//白板
    private boolean isPlaying;

    Handler mMainHandler = new Handler(Looper.getMainLooper());

    private String mVideoUrl;
    private String mVideoNoProxyUrl;
    private String mUrlCloud;
    private int mUrlIsException = 0;

    private GestureDetector mGestureDetector;//滑动
    private ScaleGestureDetector mGestureDetectorWb;//手势

    /**
     * Set by the gesture handling; processOnTouch reads it on ACTION_UP and always resets it to 0.
     */
    private int GESTURE_FLAG = 0;// 手势标记（1：拖动进度，4：白板绘制）
    /**
     * In milliseconds. Callbacks divide by 1000 with integer division, so 125999 ms becomes 125 s.
     */
    private long mVideoPlayingTime;//当前播放时间(毫秒)
    private long mVideoTotalTime;//视频总时长

    private boolean mHasStream = false;
    private boolean mCallStatusIsOn = false;
    private boolean mCallStatusIsSelf = false;

    private ZGLEnumVideoType mLiveType;
    private ZGLPlaybackBean mPlayBackBean;

    /**
     * 回放是否加密
     */
    private boolean mIsEncrypted;
    /**
     * 回放地址
     */
    private String mUnencryptedM3u8Path;
    /**
     * 回放密码
     */
    private String mVideoKey;
    /**
     * 解密回放密码所用的口令
     */
    private String mRandomKey;
    /**
     * 回放没加密时使用的本地口令
     */
    private String mUnencryptKey;
    /**
     * 回放观看的最长时间
     */
    private long mPlayBackWatchRecordLongest;
    /**
     * 是否为本地回放
     */
    private boolean mIsPlayBackLocal;
    /**
     * 为真时下一次 onResume 不恢复播放
     */
    private boolean mIsPlayerPausedInvalid;

    private List<ZGLLiveGoodsList> mSaleGoodsAllList = new ArrayList<>();//获取销售商品
    private List<ZGLLiveGoodsList> mSaleCouponAllList = new ArrayList<>();//获取销售优惠券
    private boolean isInPictureInPictureMode;//判断当前是否是画中画模式
    /**
     * 回来（进入全屏或竖屏模式）时，需要重新显示底部的售卖展示view
     */
    private boolean mIsBottomSaleViewComeBack;

    /**
     * 播放器通知进入全屏实现
     */
    public void onFullImpl() {
        // Runs before the attachment check, so it happens in both branches.
        ZGLUtils.moveToFront(PelvavexLiveSDK.mApplication);

        if (getActivity() != null) {
            // When still attached, message 2002 is sent after 500 ms. Sale views are rebuilt only
            // if goods or coupons were already loaded.
            mHandler.sendEmptyMessageDelayed(2002, 500);
            // 进入全屏加载商品、优惠券
            if (!mSaleGoodsAllList.isEmpty() || !mSaleCouponAllList.isEmpty()) {
                initSale();
            }
        } else {
            // When detached, the session is restarted from the stored original activity with the
            // same nickname, uid, pwd, type, hook, phone and quit callback. Playback resumes at
            // the last position in whole seconds.
            Activity activity = ZGLConstants.mIntentActivity;
            if (activity != null) {
                //用原始页面重新启动
                PelvavexLiveSDK builder = PelvavexLiveSDK.with(activity, mIntentNickname, mIntentUid, mIntentPwd, mLiveType)
                        .hook(mIntentHook)
                        .phone(ZGLConstants.sCurPhone)
                        .quitCallback(ZGLConstants.sQuitCallback);

                // Extensions are passed only when the map exists and is non-empty.
                if (mIntentExtensions != null && mIntentExtensions.getMap() != null && mIntentExtensions.getMap().size() > 0) {
                    builder.extensions(mIntentExtensions.getMap());
                }

                if (mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
                    builder.lastPlaybackTimeSeconds(mVideoPlayingTime / 1000);
                }

                builder.start();
            } else {
                // With no original activity to restart from, the live activity is closed and the
                // float view stopped.
                ActivityCollector.getInstance().finishActivity(ZGLLiveActivity.class);
                //直接退出
                stopFloat();
            }
        }
    }

    public void setEvaluateState(boolean enable, String text) {
        mWbTitleRightView.setEvaluateState(false, "已评价");
        mPlayerLandView.getWbTitleRightView().setEvaluateState(false, "已评价");
    }

    @Override
    public void onRequestError(int code, String message) {
        // Code 4001 from the announce list shows only a toast and keeps the screen open. Every
        // other error leaves through onBackAction while the activity is alive.
        if (code == 4001) {
            Toast.makeText(getActivity(), String.format("公告列表接口异常(%s)", message), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!StringUtils.isEmpty(message)) {
            // "ailed to connect" matches both "Failed" and "failed". Such network messages show
            // the generic server error instead of the raw text.
            if (message.contains("timeout") || message.contains("ailed to connect")) {
                AppUtils.showToast(getActivity(), R.string.server_error);
            } else {
                AppUtils.showToast(getActivity(), message);
            }
        }

        if (getActivity() != null && !getActivity().isFinishing()) {
            // The cast assumes the host activity is ZGLLiveActivity.
            ZGLLiveActivity activity = (ZGLLiveActivity) getActivity();
            activity.onBackAction();
        }
    }

    @Override
    public void onRequestComplete() {
    }


    @Override
    public void onRequestStart() {
    }

    @Override
    public void onRequestNetOff() {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!(mCallStatusIsOn && mCallStatusIsSelf)) {
            if (!ZGLConstants.mIsFloating) {
            }
        }
    }

    /**
     * @param isInPictureInPictureMode 是否为画中画模式
     */
    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        // The flag and receiver are updated before the guard, so they follow the mode even when
        // the view changes below are skipped.
        this.isInPictureInPictureMode = isInPictureInPictureMode;
        configPipReceiver(isInPictureInPictureMode);

        // Picture-in-picture needs API 26 (O) and the system feature; without them only the flag
        // and receiver change.
        if (getActivity() == null
                || getActivity().isFinishing()
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            return;
        }

        mFloatView.getCoverView().getMiniView().setPipModeVisible(isInPictureInPictureMode);

        mWbView.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);

        if (isInPictureInPictureMode) {
            //进入了画中画模式
            startPipModeView();
        } else {
            //还原了
            stopPipModeView();
        }
    }


    // 处理播放器和白板的触摸手势
    public boolean processOnTouch(MotionEvent event, boolean isWbTouch) {

        // Two-finger touches on the whiteboard go only to the scale detector and skip the release
        // handling below, so GESTURE_FLAG is not reset for them.
        if (isWbTouch && event.getPointerCount() == 2) {//手势
            return mGestureDetectorWb.onTouchEvent(event);
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            mCoverView.setHideInfoCoverDelayed(false);
            mPlayerLandView.getCoverView().setHideInfoCoverDelayed(false);
            // 隐藏滑动提示
            mCoverView.showScrollUI(false);
            mPlayerLandView.getCoverView().showScrollUI(false);

            // Flag 1 seeks to the dragged position on release. With caching, the cache task moves
            // to the same fraction: 30000 ms of 120000 ms gives 0.25. A duration of 0 or less
            // skips this because no valid fraction exists.
            if (GESTURE_FLAG == 1) {
                // 松手后跳转到拖动的进度
                if (mZGLPlayerManager.getMediaPlayer() != null) {
                    mZGLPlayerManager.getMediaPlayer().seekTo(mVideoPlayingTime);
                    mZGLPlayerManager.getMediaPlayer().start();
                    mCoverView.showInfoCover(true);
                    mPlayerLandView.getCoverView().showInfoCover(true);
                    if (isCacheEnabled()) {
                        long duration = mZGLPlayerManager.getMediaPlayer().getDuration();
                        if (duration > 0) {
                            float percent = mVideoPlayingTime * 1f / duration;
                            VideoProxyCacheManager.getInstance().seekToCacheTaskFromClient(mVideoNoProxyUrl, percent);
                            mCoverView.showLoading(true);
                            mPlayerLandView.getCoverView().showLoading(true);
                        }
                    }
                }
            } else if (GESTURE_FLAG == 4) {
                //画笔画图
                if (mWbView != null) mWbView.draw();
            }
            // 最后将标识复原
            GESTURE_FLAG = 0;
        }
        // Every event, including the release handled above, is still passed to the gesture
        // detector.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean setLoadAlways() {
        return false;
    }

    @Override
    public void onStop() {
        super.onStop();
        ZGLLogUtils.eas(TAG, "onStop------------");
        // Live reports a pull stop. Playback posts the watch record and reports recent position,
        // longest watched and total length to the quit callback, each in whole seconds.
        if (mLiveType == ZGLEnumVideoType.LIVE) {
            postEventPullStop();
        } else if (mLiveType == ZGLEnumVideoType.PLAYBACK || mLiveType == ZGLEnumVideoType.SC_PLAYBACK) {
            postWatchRecord();
            if (ZGLConstants.sQuitCallback != null) {
                long recentWidthSecond = mVideoPlayingTime / 1000;
                long recordWidthSecond = mPlayBackWatchRecordLongest / 1000;
                long totalWidthSecond = mVideoTotalTime / 1000;

                ZGLLogUtils.eas(TAG, "回放回调口令：" + mIntentPwd + "，最近时长秒：" + recentWidthSecond + "，最大时长秒：" + recordWidthSecond + "，总时长秒：" + totalWidthSecond);
                ZGLConstants.sQuitCallback.onPlaybackCallback(mIntentPwd, recentWidthSecond, recordWidthSecond, totalWidthSecond);
            }
        }

        final Activity activity = getActivity();
        // The rest applies only to devices with picture-in-picture on API 26 or later.
        if (activity == null
                || activity.isFinishing()
                || !activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // 处于画中画模式且悬浮时，销毁并退出
        if (isInPictureInPictureMode) {
            if (ZGLConstants.mIsFloating) {
                onDestroyed();
                //移除控件，退出Activity
                ZGLLiveActivity LiveActivity = (ZGLLiveActivity) getActivity();
                LiveActivity.onBackAction();
            }
        }
    }

    public void postEventPullStop() {
    }

    @Override
    public void onResume() {
        super.onResume();
        ZGLLogUtils.e(TAG, "onResume------------");

        if (mIsFullScreen) {
            ZGLUtils.immerse(getActivity());
        }
        // The float view is stopped on every resume, even when one of the early returns below is
        // taken.
        stopFloat();

        // This is a one-shot flag: it skips this resume's restore and is cleared so the next
        // resume proceeds normally.
        if (mIsPlayerPausedInvalid) {
            mIsPlayerPausedInvalid = false;
            return;
        }

        // While the user's own call is on, only the call audio is reinitialised after 2000 ms. The
        // player is not resumed and the sale view is not restored.
        if (mCallStatusIsOn && mCallStatusIsSelf) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ZGLCallAudioManager.getInstance().init(getActivity(), mCallStatusIsSelf);
                }
            }, 2000);
            return;
        }

        // 本地回放不检测网络
        if (!mIsPlayBackLocal && !AppUtils.isNetworkConnected(getActivity())) {
            return;
        }

        if (mHasStream) {
            mCoverView.hideAll();
            mPlayerLandView.getCoverView().hideAll();
            if (mLiveType == ZGLEnumVideoType.LIVE) {
                // 网络直播
                if (!StringUtils.isEmpty(mVideoUrl)) {
                    //重新刷新url后重启
                    mLivePresenter.getVideoUrl(mUrlCloud, mUrlIsException);
                    ZGLLogUtils.eas(TAG, "991-mZGLPlayerManager.onRestart();");
                    postEventPullStart();
                }
            } else if (!StringUtils.isEmpty(mVideoUrl)) {
                // 回放
                if (!mCoverView.isPlaying() || !mPlayerLandView.getCoverView().isPlaying()
                        || (mCoverMiniView != null && !mCoverMiniView.isPlaying())) {
                    mCoverView.showInfoCover(true);
                    mPlayerLandView.getCoverView().showInfoCover(true);
                    if (mFloatView != null) {
                        mFloatView.getCoverView().showInfoCover(true);
                    }
                    return;
                }
                // 恢复播放
                mCoverView.setPlayEnabled(true);
                mPlayerLandView.getCoverView().setPlayEnabled(true);
                if (mCoverMiniView != null) {
                    mCoverMiniView.setPlayEnabled(true);
                }
                // Local playback is not resumed through the player manager here.
                if (!mIsPlayBackLocal) {
                    mZGLPlayerManager.onResume();
                    ZGLLogUtils.eas(TAG, "1004-mZGLPlayerManager.onResume();");
                }
            }
        }

        // 进入全屏或竖屏显示底部销售视图
        if (mIsBottomSaleViewComeBack) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBottomSaleView();
                }
            }, 500);
        }
    }

    @Override
    public void showData(List<ZGLLiveFileBean> datas) {
        if (!StringUtils.isEmpty(datas)) {
            showFileTab(datas);
        }
    }

    @Override
    public void showNoMore() {
    }

    @Override
    public void showEmpty() {
    }

    // 展示公告列表
    @Override
    public void showAnnounceList(List<ZGLAnnounceBean> lists) {
        if (!StringUtils.isEmpty(lists)) {
            // The announce dialog appears at most once per uid and pwd pair, for example key
            // "u1_p1". The pair is marked before the dialog is shown.
            if (!ZGLSPUtils.getFirst_In_Room(getActivity(), mIntentUid + "_" + mIntentPwd)) {
                ZGLSPUtils.setFirst_In_Room(getActivity(), mIntentUid + "_" + mIntentPwd);

                ZGLAnnounceDialog dialog = new ZGLAnnounceDialog(getActivity());
                dialog.setData(lists);
                dialog.show();
            }
        }
    }

    public void showNewAnnounce() {

    }

    @Override
    public void showPlaybackInfo(ZGLPlaybackBean bean) {
        // A null bean exits with error code 1114.
        if (bean == null) {
            if (getActivity() != null && !getActivity().isFinishing()) {
                AppUtils.showToast(getActivity(), getActivity().getString(R.string.zgl_videokey_error) + "(1114)");
                ZGLLiveActivity liveActivity = (ZGLLiveActivity) getActivity();
                liveActivity.onBackAction();
            }
            return;
        }

        // User info, room number and title are stored before the key checks, so they stay set even
        // when playback exits below.
        ZGLUserInfoHelper.getInstance().setUserInfo(getActivity(),
                new ZGLUserBean(bean.token, mIntentUid, mIntentPwd));
        ZGLConstants.sCurRoomNum = bean.room_num;

        mRoomTitle = bean.room_name;
        mWbTitleRightView.setRoomName(mRoomTitle);
        mPlayerLandView.setRoomTitle(mRoomTitle);

        mPlayBackBean = bean;

        //判断是否含有加密信息
        String vodKey = bean.vod_key;
        // A non-empty vod_key marks encrypted playback. The key is decoded with mRandomKey, an
        // empty result exits with 1109, and the server URL is played directly.
        mIsEncrypted = !StringUtils.isEmpty(vodKey);
        if (mIsEncrypted) {
            //有加密信息
            mVideoKey = ZGLUtils.unencrypt(vodKey, mRandomKey);
            if (StringUtils.isEmpty(mVideoKey)) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.zgl_videokey_error) + "(1109)");
                    ZGLLiveActivity liveActivity = (ZGLLiveActivity) getActivity();
                    liveActivity.onBackAction();
                }
                return;
            }
            //设置播放地址
            mUnencryptedM3u8Path = bean.getServerUrl();
        } else {
            //没有加密信息
            // 取在线回放文件夹
            File dirFile = ZGLUtils.getPlaybackOnlineDirFile(getActivity());
            // With no playback directory this returns silently: no toast and no playback.
            if (dirFile == null) return;

            // 回放文件夹下以口令命名的子文件夹，若没有则创建
            String idDirPath = dirFile + "/" + mIntentPwd + "/";
            File idDirFile = new File(idDirPath);
            if (!idDirFile.exists()) idDirFile.mkdirs();

            // 子文件夹下的 index.m3u8
            String indexM3u8Path = idDirPath + "index.m3u8";
            final File indexM3u8File = new File(indexM3u8Path);

            // 子文件夹下的 local.m3u8
            mUnencryptedM3u8Path = idDirPath + "local.m3u8";
            final File localM3u8File = new File(mUnencryptedM3u8Path);

            //按当天日期生成口令
            mUnencryptKey = String.format("%s.~%s,.%s,().", ZGLUtils.curYear(), ZGLUtils.curMonth(), ZGLUtils.curDay());
            ZGLLogUtils.e(TAG, "mUnencryptKey set");

            // When local.m3u8 is missing or empty, index.m3u8 is downloaded, passed through
            // processBody, and played from the callback. The return below keeps exePlayback from
            // running twice. Failure codes: 1110 processing failed, 1111 save failed, 1113 not
            // HTTP 200, 1112 request failed.
            if (!localM3u8File.exists() || localM3u8File.length() <= 0) {
                // 请求网络 index.m3u8，处理后生成 local.m3u8
                ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(bean.getServerUrl()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, exits with 1113.
                        if (response != null && response.code() == 200) {
                            //保存文件index.m3u8文件
                            if (ZGLUtils.writeResponseBodyToDisk(indexM3u8File, response.body())) {
                                ZGLLogUtils.eas(TAG, "index.m3u8 保存成功");

                                //文件保存成功，进行处理
                                boolean isSuccess = processBody(indexM3u8File);
                                ZGLLogUtils.eas(TAG, "processBody " + (isSuccess ? "成功" : "失败"));
                                if (isSuccess) {
                                    //开始播放
                                    exePlayback();
                                } else {
                                    if (getActivity() != null && !getActivity().isFinishing()) {
                                        AppUtils.showToast(getActivity(), getActivity().getString(R.string.zgl_videokey_error) + "(1110)");
                                        ZGLLiveActivity liveActivity = (ZGLLiveActivity) getActivity();
                                        liveActivity.onBackAction();
                                    }
                                }
                            } else {
                                ZGLLogUtils.eas(TAG, "index.m3u8 保存失败");
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.zgl_videokey_error) + "(1111)");
                                    ZGLLiveActivity liveActivity = (ZGLLiveActivity) getActivity();
                                    liveActivity.onBackAction();
                                }
                            }
                        } else {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                AppUtils.showToast(getActivity(), getActivity().getString(R.string.zgl_videokey_error) + "(1113)");
                                ZGLLiveActivity liveActivity = (ZGLLiveActivity) getActivity();
                                liveActivity.onBackAction();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            AppUtils.showToast(getActivity(), getActivity().getString(R.string.zgl_videokey_error) + "(1112)");
                            ZGLLiveActivity liveActivity = (ZGLLiveActivity) getActivity();
                            liveActivity.onBackAction();
                        }
                    }
                });
                return;
            } else {
                ZGLLogUtils.eas(TAG, "local.m3u8已存在，直接使用");
            }
        }

        // Reached only for encrypted playback or for an already present, non-empty local.m3u8.
        exePlayback();
    }
}
