/*
 * Describes one recorded lesson for playback: video locations, chat and announcement sync sources,
 * whiteboard urls and font, room type and teaching model. Most getters return fields as stored.
 * getServerUrl adds a missing scheme to the video url. getRoomType maps the integer room_type onto
 * ZGLEnumRoomType.
 */
package com.pelvavex.live.bean;

import android.text.TextUtils;

public class ZGLPlaybackBean {
    public String room_name;
    private String white_board_play_url;//白板相关地址
    private String white_board_resource_url;
    private String board_font;//白板字体

    public String room_num;
    public String timeChat;//聊天（公聊+私聊）同步信息
    public String lobby_timeChat;//公共聊天数据地址
    public String timeAnnounce;//公告同步信息
    public String vod;//点播地址
    public String sqlite;//聊天（公聊+私聊）原始信息地址
    public String vodName;//点播名称
    public String token;//接口调用token
    public String videoKey;//直播流名称
    public int room_type;//教室类型 1:小班课 0:双师大班课
    public String vod_key;//点播回放视频的唯一标记
    /**
     * 0 is the default mode, as tested by isTeachingModeNormal.
     */
    public int teaching_model;


    //获取聊天（公聊+私聊）同步信息地址
    public String getChatSyncDBUrl(){
        return timeChat;
    }
    //获取聊天（公聊）同步信息地址
    public String getChatPublicSyncDBUrl(){
        return lobby_timeChat;
    }

    //获取公告同步信息地址
    public String getAnnounceSyncDBUrl(){
        return timeAnnounce;
    }

    //获取聊天（公聊+私聊）原始信息(文件)地址
    public String getChatSourceDBUrl(){
        return sqlite;
    }

    //获取本地视频地址
    public String getLocalUrl(){
        return vodName;
    }

    //获取服务器视频地址(没有 http:、https: 头信息时补上 https:)
    public String getServerUrl(){
        String url = vod;
        // A null or empty vod gives an empty string, never null.
        if(TextUtils.isEmpty(vod)){
            return "";
        }
        if(!url.startsWith("http:") && !url.startsWith("https:"))
            url = "https:" + url;
        return url;
    }

    //白板获取加载资源路径
    public String getWbResource_url() {
        return white_board_resource_url;
    }

    //白板获取回放路径
    public String getWbPlay_url() {
        return white_board_play_url;
    }

    //获取白板字体
    public String getBoard_font(){return board_font;}

    //设置白板回放路径
    public void setPlay_url(final String white_board_play_url){
        // The setter names drop the white_board_ prefix that the fields carry.
        this.white_board_play_url = white_board_play_url;
    }

    //设置白板资源加载路径
    public void setResource_url(final String white_board_resource_url){
        this.white_board_resource_url = white_board_resource_url;
    }

    public ZGLEnumRoomType getRoomType(){
        // Only 0 and 1 are mapped; any other value, e.g. 2, stays UNDEFINED.
        ZGLEnumRoomType type = ZGLEnumRoomType.UNDEFINED;
        if(room_type == 0){
            type = ZGLEnumRoomType.BC;
        }else if(room_type == 1){
            type = ZGLEnumRoomType.SC;
        }
        return type;
    }

    //教室教学模式默认(0)
    public boolean isTeachingModeNormal(){
        // Any non-zero teaching_model counts as not normal.
        return teaching_model == 0;
    }
}
