package com.pelvavex.live.bean;

import com.pelvavex.live.util.ZGLUtils;

import java.io.Serializable;

public class ZGLSaleTypeParentBean implements Comparable<ZGLSaleTypeParentBean>, Serializable {
    public String remind_at;

    /**
     * A later remind_at sorts first. Ties return 1, never 0.
     */
    @Override
    public int compareTo(ZGLSaleTypeParentBean another) {
        return ZGLUtils.getTimeLong(remind_at) > ZGLUtils.getTimeLong(another.remind_at) ? -1 : 1;
    }
}
