/*
 * Base for coupon and goods sale items so that mixed lists can sort by remind_at, which
 * ZGLUtils.getTimeLong turns into a long.
 */
package com.pelvavex.live.bean;

import com.pelvavex.live.util.ZGLUtils;

import java.io.Serializable;

public class ZGLSaleTypeParentBean implements Comparable<ZGLSaleTypeParentBean>, Serializable {
    public String remind_at;

    /**
     * A later remind_at sorts first. Ties return 0.
     */
    @Override
    public int compareTo(ZGLSaleTypeParentBean another) {
        return Long.compare(ZGLUtils.getTimeLong(another.remind_at), ZGLUtils.getTimeLong(remind_at));
    }
}
