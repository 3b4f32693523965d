/*
 * Generic holder for a result code and a list of playback urls whose element type is T.
 */
package com.pelvavex.live.bean;

import java.util.List;

public class ZGLPlayBackVideoBean<T> {
    public String code;
    public List<T> urls;//多码率
}
