/*
 * Describes one media call participant: a uuid, display name, media type, client type, render
 * view, display slot and equipment info. The constructors fill different subsets and leave the
 * other fields null or 0. Equality and hash use only callUuid, so a set or map holds at most one
 * entry per uuid. isTeacher, isPPT and isStu classify a participant by client type and media type.
 * The name helpers add a default name or a title for display.
 */
package com.pelvavex.live.bean;

import android.content.Context;

import com.pelvavex.live.util.ZGLUtils;

import org.webrtc.RTCPeerConnection;
import org.webrtc.SurfaceViewRenderer;

import common.StringUtils;

/**
 *  通话相关的bean，几个场景会有不同数据
 *  1、获取媒体信息时，用于获取讲师到的媒体名称，1个
 *  2、获取媒体信息时，用于获取不同的学生信息
 */

public class ZGLSCCallBean {
    public String callUuid;//唯一标识
    public String callName;//显示的名字
    public String mediaType;//camera/window/...
    public RTCPeerConnection.ClientType clientType;
    public SurfaceViewRenderer callRender;//混流流的holder
    public int position;//在学生处显示的哪个位置
    public ZGLSmallClassEquipPostBean equipBean;

    public ZGLSCCallBean(String callUuid, String callName) {
        this.callUuid = callUuid;
        this.callName = callName;
    }

    public ZGLSCCallBean(String callUuid) {
        this.callUuid = callUuid;
    }

    public ZGLSCCallBean(String callUuid, String mediaType, RTCPeerConnection.ClientType clientType) {
        this.callUuid = callUuid;
        this.mediaType = mediaType;
        this.clientType = clientType;
    }

    public ZGLSCCallBean(String callUuid, SurfaceViewRenderer callRender, String mediaType, RTCPeerConnection.ClientType clientType) {
        this.callUuid = callUuid;
        this.callRender = callRender;
        this.mediaType = mediaType;
        this.clientType = clientType;
    }

    public ZGLSCCallBean(String callUuid, String callName, SurfaceViewRenderer callRender, String mediaType, RTCPeerConnection.ClientType clientType) {
        this.callUuid = callUuid;
        this.callName = callName;
        this.callRender = callRender;
        this.mediaType = mediaType;
        this.clientType = clientType;
    }

    public ZGLSCCallBean(String callUuid, String callName, SurfaceViewRenderer callRender, String mediaType, RTCPeerConnection.ClientType clientType, int position) {
        this.callUuid = callUuid;
        this.callName = callName;
        this.callRender = callRender;
        this.mediaType = mediaType;
        this.clientType = clientType;
        this.position = position;
    }

    //是否是自己
    public boolean isSelf(Context context){
        // The raw callUuid goes to ZGLUtils.isSelfWrapper as is; no platform suffix is added.
        return ZGLUtils.isSelfWrapper(context, callUuid);
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof ZGLSCCallBean){
            ZGLSCCallBean ins = (ZGLSCCallBean)obj;
            // The other bean's callUuid must be non-null, and a bean compares only by uuid, so the
            // same uuid with different media types counts as equal.
            return ins.callUuid.equals(this.callUuid);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Agrees with equals because both use only callUuid; a null uuid hashes to 0.
        return callUuid == null ? 0 : callUuid.hashCode();
    }

    //是否是讲师
    public boolean isTeacher(){

        // Counts only a teacher's camera; a teacher's window is PPT, and any other teacher media
        // type is neither.
        return RTCPeerConnection.ClientType.CLIENT_TEACHER == clientType && "camera".equalsIgnoreCase(mediaType);
    }

    //是否是PPT媒体
    public boolean isPPT(){
        return RTCPeerConnection.ClientType.CLIENT_TEACHER == clientType && "window".equalsIgnoreCase(mediaType);
    }

    //是否是学生数据
    public boolean isStu(){
        // mediaType is ignored, so a student's camera and window both count.
        return RTCPeerConnection.ClientType.CLIENT_STUDENT == clientType;
    }

    //获取展示的名字，如果是学生且名字为空，则为学生，否则都是显示原始名字
    public String getCallName(){
        // A student with an empty name shows 学生, while a teacher with a null name stays null.
        if(isStu() && StringUtils.isEmpty(callName)){
            return "学生";
        }
        return callName;
    }

    //根据传入的位置获取不同名字：主考官、副考官
    public String getCallNameByPosition(int position, boolean isNotShowTitle){
        // The position argument, not the field, picks the title, and the flag skips titles
        // entirely.
        if(isNotShowTitle){
            return callName;
        }

        if(position == 0){
            // e.g. position 0 with the name "A" gives "主考官:A".
            return "主考官:" + callName;
        }else if(position == 1
                || position == 2
                || position == 3
                || position == 4){
            // Positions 1 to 4 get 副考官; any negative position or one above 4 gets the plain name.
            return "副考官:" + callName;
        }
        return callName;
    }

    @Override
    public String toString() {
        // callRender is left out of the output.
        return "ZGLSCCallBean{" +
                "callUuid='" + callUuid + '\'' +
                ", callName='" + callName + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", clientType=" + clientType +
                ", position=" + position +
                ", equipBean=" + equipBean +
                '}';
    }
}
