/*
 * Reads a small-class room's mode and switch flags, and each boolean getter is true only when its
 * field is exactly 1.
 */
package com.pelvavex.live.bean;

public class ZGLScModeHttpBean {
    public int room_mode;
    public int allow_mic;
    public int pic_live;
    public int mic;
    public int camera;
    public int max_push;

    /**
     * room_mode 2 gives LEADLESS and 3 gives LEAD, while 1 or any other value falls back to
     * NORMAL.
     */
    public ZGLEnumScMode getModeEnum() {
        ZGLEnumScMode modeEnum = ZGLEnumScMode.NORMAL;
        if (room_mode == 1) {
            modeEnum = ZGLEnumScMode.NORMAL;
        } else if (room_mode == 2) {
            modeEnum = ZGLEnumScMode.LEADLESS;
        }  else if (room_mode == 3) {
            modeEnum = ZGLEnumScMode.LEAD;
        }

        return modeEnum;
    }

    public boolean isAllowMic() {
        return 1 == allow_mic;
    }

    public boolean isAudioEnabled() {
        return mic == 1;
    }

    public boolean isCameraEnabled() {
        return camera == 1;
    }

    public boolean isEnablePicLive() {
        return 1 == pic_live;
    }
}
