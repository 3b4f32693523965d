/*
 * Runs each live-room request from ZGLRetrofitManager on the io scheduler and handles the reply on
 * the Android main thread. Results go to the View callbacks, and room-wide or personal mute
 * changes also go out as EventBus2 events. Results are also written into static fields of
 * ZGLConstants (current room number, all-ban and personal-ban flags), which other code can read.
 * Some calls chain: getStuState ends by calling getRoomState, and getVideoUrl may follow up with
 * an HTTP DNS lookup before it builds the viewing address. Every callback first checks
 * isViewActive and does nothing once the view is gone.
 */
package com.pelvavex.live.biz.live;

import android.content.Context;
import android.os.Handler;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLHttpDNS;
import com.pelvavex.live.bean.ZGLMqttBanIntervalBean;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;
import com.pelvavex.live.bean.ZGLRoomStreamBean;
import com.pelvavex.live.bean.ZGLUserLiveBean;
import com.pelvavex.live.bean.ZGLVideoUrlBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLParseUtils;
import com.pelvavex.live.util.ZGLUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;

import app.base.BasePresenter;

import retrofit2.Response;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.StringUtils;
import common.ThreadUtils;

import io.reactivex.Observer;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

public class ZGLLivePresenterImpl extends BasePresenter<ZGLLiveContract.View> implements ZGLLiveContract.Presenter {

    public ZGLLivePresenterImpl(Context context) {
        super(context);
    }

    //获取回放信息
    @Override
    public void getPlaybackInfo(Map<String, String> params, String encrypt_key) {
        // The server returns the playback payload as an encrypted string. It is decrypted with the
        // caller's encrypt_key, parsed by Gson into ZGLPlaybackBean and shown. An empty reply or a
        // null parse result becomes onRequestError with code 0.
        ZGLRetrofitManager.getInstance(getContext()).getPlaybackInfo(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<String>(getContext()) {
            @Override
            public void onResponse(String data) {
                if (!isViewActive()){
                    return;
                }
                if (StringUtils.isEmpty(data)){
                    getView().onRequestError(0, "获取回放信息接口失败");
                    return;
                }
                String dataJson = ZGLUtils.unencrypt(data, encrypt_key);
                ZGLLogUtils.e(ZGLLivePresenterImpl.class.getSimpleName(),"getPlaybackInfo: dataJson: "+dataJson);
                ZGLPlaybackBean playbackBean =  ZGLParseUtils.parseObjectByGson(dataJson,ZGLPlaybackBean.class);
                if (playbackBean != null) {
                    getView().showPlaybackInfo(playbackBean);
                } else {
                    getView().onRequestError(0, "解析回放实体结构失败");
                }
            }
            @Override
            public boolean onError(int code, String msg) {
                if (!isViewActive()) {
                    return true;
                }
                // The server's code is replaced by 0; only the message reaches the view.
                getView().onRequestError(0, msg);
                return true;
            }
        });
    }

    //获取课程信息
    @Override
    public void getRoomInfo() {
        // On success the view is updated first, then sCurRoomNum is stored and Event_Room_Info is
        // posted, and only then are the ban and ask flags checked. A null result is dropped with
        // no view callback.
        ZGLRetrofitManager.getInstance(getContext()).getRoomInfo()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLRoomInfoBean>(getContext()) {
            @Override
            public void onResponse(final ZGLRoomInfoBean result) {
                if (!isViewActive()){
                    return;
                }
                if (result == null) {
                    return;
                }

                //回调 处理
                getView().showRoomInfo(result);

                //课程号设置
                ZGLConstants.sCurRoomNum = result.room_num;

                //发送课程信息事件
                EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Room_Info, result));

                // The three checks are independent, and each matching one schedules its own event
                // 1000 ms later on the main looper, where this callback already runs. For example,
                // a room with all-ban on and asking off posts Event_Room_Info at once, then
                // Event_Ban_All and Event_Ban_Ask a second later. Here sBannedAll is only ever set
                // to true, never cleared.
                if (result.isBannedAll()) {
                    ZGLConstants.sBannedAll = true;//全体禁言
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_All));
                        }
                    }, 1000);
                }
                if (result.isBannedTime()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The timed-ban event carries a JSON string built from
                            // result.banned_time, not the bean object itself.
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Interval, ZGLParseUtils.parseToJson(new ZGLMqttBanIntervalBean(result.banned_time))));
                        }
                    }, 1000);
                }
                // Event_Ban_Ask fires when isAskEnabled() is false.
                if (!result.isAskEnabled()) {//提问功能被关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Ask));
                        }
                    }, 1000);

                }
            }

            @Override
            public boolean onError(int code, String msg) {
                if (!isViewActive()) {
                    return true;
                }

                getView().onRequestError(0, msg);
                return true;
            }

        });
    }



    @Override
    public void getRoomState() {


        //网络不可用
        if(!AppUtils.isNetworkConnected(getContext())){
            // With no network the method shows a toast and returns, so the view gets neither a
            // status nor an error callback.
            AppUtils.showToast(getContext(),R.string.net_off);
            return;
        }

        ZGLRetrofitManager.getInstance(getContext()).getRoomState()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLRoomStateBean>(getContext()) {
            @Override
            public void onResponse(ZGLRoomStateBean dataWithParse) {
                if (!isViewActive()){
                    return;
                }
                // A null state is ignored silently, with no error callback.
                if (dataWithParse == null) {
                    return;
                }

                //课程状态回调
                getView().showRoomStatus(dataWithParse);

            }

            @Override
            public boolean onError(int code, String msg) {
                if (!isViewActive()) {
                    return true;
                }

                getView().onRequestError(0, msg);
                return true;
            }

        });

    }

    @Override
    public void getRoomStream(String roomId) {
        // On success the view always gets exactly one of showStreamYes or showStreamNo. A null
        // body counts as "no stream".
        ZGLRetrofitManager.getInstance(getContext()).getRoomStream(roomId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLRoomStreamBean>(getContext()) {
            @Override
            public void onResponse(final ZGLRoomStreamBean dataWithParse) {
                if (!isViewActive()){
                    return;
                }
                if (dataWithParse == null) {
                    //路流不存在
                    getView().showStreamNo();
                    return;
                }

                //路流存在判断
                if (dataWithParse.hasStream()) {
                    getView().showStreamYes();
                } else {
                    //路流不存在
                    getView().showStreamNo();
                }

            }

            @Override
            public boolean onError(int code, String msg) {
                if (!isViewActive()) {
                    return true;
                }

                // Unlike the other handlers, this one passes the server's error code through
                // unchanged.
                getView().onRequestError(code, msg);
                return true;
            }

        });
    }

    @Override
    public void getStuState(String uid, final boolean topics) {
        // The topics flag chooses which mute flag of the user record is tested. Either way the
        // room state is requested afterwards.
        ZGLRetrofitManager.getInstance(getContext()).getUserLiveInfo(uid)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLUserLiveBean>(getContext()) {
            @Override
            public void onResponse(final ZGLUserLiveBean dataWithParse) {
                if (!isViewActive()){
                    return;
                }
                // Returning here also skips the closing getRoomState call, so room status is only
                // fetched after a non-null user lookup.
                if (dataWithParse == null) {
                    return;
                }
                // With topics false, isSpeakingEnabled is tested; if it is false, sBannedOne is
                // set and Event_Ban_One is posted. With topics true, isSpeakingPublicEnabled is
                // tested and only Event_Trans_Ban_One is posted, leaving sBannedOne untouched.
                if (!topics){
                    //判断 用户信息里面的禁言状态
                    if (dataWithParse.isSpeakingEnabled()) {
                    } else {
                        ZGLConstants.sBannedOne = true;//个人禁言

                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_One));
                    }
                }else {
                    //判断 用户信息里面的禁言状态
                    if (dataWithParse.isSpeakingPublicEnabled()){
                    }else {
                        EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Trans_Ban_One));
                    }
                }
                //判断完禁言之后 获取课程状态
                getRoomState();
            }

            @Override
            public boolean onError(int code, String msg) {
                if (!isViewActive()) {
                    return true;
                }

                getView().onRequestError(0, msg);
                return true;
            }

        });
    }

    @Override
    public void getVideoUrl(final String roomNum,final int videoLine) {
        // There are two steps: fetch the line's URLs, then, if a host and a format are given,
        // resolve the host over HTTP DNS and put the IP into the format to make the second (hls)
        // address. Every failure in the second step falls back to showVideoUrl(rtmp, rtmp, cloud).
        ZGLRetrofitManager.getInstance(getContext()).getVideoUrl(roomNum,videoLine)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ZGLProgressSubscriber<ZGLVideoUrlBean>(getContext()) {
            @Override
            public void onResponse(final  ZGLVideoUrlBean resultUrl) {
                if (!isViewActive()){
                    return;
                }
                //没有域名或地址格式时直接使用rtmp地址
                if (StringUtils.isEmpty(resultUrl.getHost()) || StringUtils.isEmpty(resultUrl.getFormat())) {
                    // With no host or no format, the rtmp address is used for both the rtmp and
                    // hls arguments.
                    getView().showVideoUrl(resultUrl.rtmp, resultUrl.rtmp, resultUrl.cloud);
                    return;
                }

                //域名解析，然后拼接观看地址
                ZGLRetrofitManager.getInstance(ZGLLivePresenterImpl.this.getContext()).getHttpDNS(resultUrl.getHost())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<ZGLHttpDNS>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Response<ZGLHttpDNS> response) {
                        if (!isViewActive()){
                            return;
                        }
                        // The try also catches a null response body, which would throw when
                        // getIP() is called, and turns it into the same rtmp fallback.
                        try {
                            ZGLHttpDNS result = response.body();
                            if (StringUtils.isEmpty(result.getIP())) {
                                getView().showVideoUrl(resultUrl.rtmp, resultUrl.rtmp, resultUrl.cloud);
                                return;
                            }

                            //获取成功，替换域名
                            String dataJson = resultUrl.getFormat().replaceFirst("%s", result.getIP());
                            getView().showVideoUrl(resultUrl.rtmp, dataJson, resultUrl.cloud);
                        }catch (Exception e){
                            getView().showVideoUrl(resultUrl.rtmp, resultUrl.rtmp, resultUrl.cloud);
                        }
                    }


                    @Override
                    public void onError(Throwable t) {
                        if (!isViewActive()){
                            return;
                        }
                        // A failed DNS request degrades to the rtmp address and does not raise an
                        // error.
                        getView().showVideoUrl(resultUrl.rtmp, resultUrl.rtmp, resultUrl.cloud);
                    }

                    @Override
                    public void onComplete() {

                    }
                });


            }


            @Override
            public boolean onError(int code, String msg) {
                if (!isViewActive()) {
                    return true;
                }

                // If the first request fails, showVideoUrlError is called instead of
                // onRequestError, so the view can handle a missing address on its own.
                getView().showVideoUrlError();
                return true;
            }

        });
    }





    /**
     * 解析RTC域名并设置呼叫服务话题
     */
    public void setCallServerTopicByParseHost() {

        try {

            // InetAddress.getAllByName may block on a DNS lookup, so the work is handed to
            // ThreadUtils rather than run on the calling thread. The outer catch only covers
            // handing the task off.
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    InetAddress[] rtc;
                    try {
                        rtc = InetAddress.getAllByName(ZGLUtils.getHttpRtc());

                        String[] mRtcList = null;
                        if (rtc != null && rtc.length > 0) {
                            mRtcList = new String[rtc.length];
                            // Each resolved address is turned into its textual IP, keeping the
                            // order the resolver returned.
                            for (int i = 0; i < rtc.length; i++) {
                                InetAddress inetAddress = rtc[i];
                                mRtcList[i] = inetAddress.getHostAddress();
                            }
                        }

                        // Only the first resolved address is passed to ZGLMqttManager as the
                        // call-server topic. An unknown host is caught and only logged.
                        ZGLMqttManager.getInstance(getContext()).setCallServerTopic(mRtcList[0]);
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
