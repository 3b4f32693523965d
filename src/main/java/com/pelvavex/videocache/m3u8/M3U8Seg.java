package com.pelvavex.videocache.m3u8;

import java.util.ArrayList;
import java.util.List;

/**
 * One media segment of a playlist: its absolute URL, its position, its length in seconds and the
 * tag lines that stand right before it (key, discontinuity, ...; URIs already absolute).
 */
public class M3U8Seg {

    private final String mUrl;
    private final int mSegIndex;
    private final float mDuration;
    private final List<String> mTags;

    public M3U8Seg(String url, int segIndex, float duration, List<String> tags) {
        mUrl = url;
        mSegIndex = segIndex;
        mDuration = duration;
        mTags = tags == null ? new ArrayList<String>() : tags;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getSegIndex() {
        return mSegIndex;
    }

    public float getDuration() {
        return mDuration;
    }

    public List<String> getTags() {
        return mTags;
    }
}
