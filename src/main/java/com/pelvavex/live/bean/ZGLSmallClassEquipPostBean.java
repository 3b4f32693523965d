/*
 * Describes a client's speaker, camera and microphone, each with its current device, enabled flag
 * and list of available devices. The query methods read the nested camera and microphone beans,
 * which must be non-null.
 */
package com.pelvavex.live.bean;

import java.util.List;

import common.StringUtils;

public class ZGLSmallClassEquipPostBean {

    public String clientid;
    public String platform;//	客户端类型

    public SpeakerBean speaker;
    public CameraBean camera;
    public MicrophoneBean microphone;

    public ZGLSmallClassEquipPostBean() {}

    public ZGLSmallClassEquipPostBean(String uid, String platform) {
        clientid = uid;
        this.platform = platform;
    }

    /**
     * Joins clientid and platform with an underscore, so abc and pc give abc_pc. After the
     * no-argument constructor both parts are null and print as "null".
     */
    public String getClientid() {
        return clientid + "_" + platform;
    }

    public boolean hasMicrophone() {
        return !StringUtils.isEmpty(microphone.id);
    }

    public boolean hasNoneCamera() {
        return StringUtils.isEmpty(camera.id);
    }

    public boolean isCameraEnabled() {
        return 1 == camera.enabled;
    }

    /**
     * Counts as enabled only with a non-empty microphone id and enabled equal to 1, whereas
     * isCameraEnabled reads the camera flag with no id check.
     */
    public boolean isMicrophoneEnabled() {
        return hasMicrophone() && 1 == microphone.enabled;
    }

    /**
     * The three nested device beans share one shape and differ only in their class names.
     */
    public static class SpeakerBean {

        public String id;//	当前设备的Id
        public String name;//	当前设备的名称
        public int enabled;//	当前设备是否被启用状态 0-禁用，1-启用
        public List<AvailableBeanXX> available;//	当前系统的可用的设备列表

        public static class AvailableBeanXX {

            public String name;//	设备的友好型名称
            public String id;//	设备ID
        }
    }

    public static class MicrophoneBean {

        public String id;//	当前设备的Id
        public String name;//	当前设备的名称
        public int enabled;//	当前设备是否被启用状态 0-禁用，1-启用
        public List<AvailableBeanX> available;//	当前系统的可用的设备列表

        public static class AvailableBeanX {

            public String name;//	设备的友好型名称
            public String id;//	设备ID
        }
    }

    public static class CameraBean {

        public String id;//	当前设备的Id
        public String name;//	当前设备的名称
        public int enabled;//	当前设备是否被启用状态 0-禁用，1-启用
        public List<AvailableBean> available;//	当前系统的可用的设备列表

        public static class AvailableBean {

            public String name;//	设备的友好型名称
            public String id;//	设备ID
        }
    }
}
