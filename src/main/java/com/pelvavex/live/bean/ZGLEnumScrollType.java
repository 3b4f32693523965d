package com.pelvavex.live.bean;

import com.pelvavex.live.R;

/**
 * What a drag on the player changes: brightness, volume or the playback position.
 */
public enum ZGLEnumScrollType {
    BRIGHT, VOLUME, SEEKBAR;

    /**
     * The icon of the type, or -1 when the type shows text (the position) instead.
     */
    public static int getDrawableRes(ZGLEnumScrollType type) {
        if (type == BRIGHT) {
            return R.mipmap.zgl_ic_scrolltype_bright;
        } else if (type == VOLUME) {
            return R.mipmap.zgl_ic_scrolltype_volume;
        }
        return -1;
    }
}
