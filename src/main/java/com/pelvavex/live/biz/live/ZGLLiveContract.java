/*
 * Defines the screen contract for a live room: the presenter asks for room details, room state,
 * stream presence, a user's mute state, playback data and a playable video address. It reports
 * each outcome back through the view callbacks, together with request error hooks.
 */
package com.pelvavex.live.biz.live;

import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLRoomInfoBean;
import com.pelvavex.live.bean.ZGLRoomStateBean;

import java.util.Map;

/**
 * Holds only the two nested interfaces; ZGLLivePresenterImpl implements Presenter and drives
 * whichever View its base presenter returns from getView().
 */
public interface ZGLLiveContract {

    //View
    interface View {

        //课程信息
        void showRoomInfo(ZGLRoomInfoBean RoomInfo);

        //课程状态信息
        void showRoomStatus(ZGLRoomStateBean dataWithParse);

        //路流存在
        void showStreamYes();

        //路流不存在
        void showStreamNo();

        //获取回放信息
        void showPlaybackInfo(ZGLPlaybackBean playbackBean);

        //获取观看地址
        void showVideoUrl(String rtmp, String hlsUrl, String cloudUrl);

        //获取观看地址失败
        void showVideoUrlError();

        //请求开始
        void onRequestStart();

        //请求错误
        void onRequestError(int code,String msg);

        //请求完成
        void onRequestComplete();

        //网络不可用
        void onRequestNetOff();

    }

    //Presenter
    interface Presenter {

        //获取课程详情 http
        void getRoomInfo();

        //获取课程状态 http
        void getRoomState();

        //获取路流状态
        void getRoomStream(String roomId);

        //获取用户信息(取当前是否是禁言状态)
        void getStuState(String userId, boolean topics);

        //获取用户选中的线路播放url
        void getVideoUrl(String roomId, int videoLine);

        //获取回放信息
        void getPlaybackInfo(Map<String,String> params, String encrypt_key);
    }
}
