package com.pelvavex.videocache.m3u8;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed media playlist: the header tags, the segments in order and whether it ends with
 * EXT-X-ENDLIST (a finished video rather than a live window).
 */
public class M3U8 {

    private final String mUrl;
    private final List<String> mHeaderTags = new ArrayList<>();
    private final List<M3U8Seg> mSegList = new ArrayList<>();
    private boolean mHasEndList;

    public M3U8(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public List<String> getHeaderTags() {
        return mHeaderTags;
    }

    public List<M3U8Seg> getSegList() {
        return mSegList;
    }

    public boolean hasEndList() {
        return mHasEndList;
    }

    void setHasEndList(boolean hasEndList) {
        mHasEndList = hasEndList;
    }

    /**
     * Sum of the segment lengths in seconds.
     */
    public float getDuration() {
        float total = 0f;
        for (M3U8Seg seg : mSegList) {
            total += seg.getDuration();
        }
        return total;
    }

    /**
     * Index of the segment that holds the given fraction (0..1) of the whole duration.
     */
    public int getSegIndexAt(float percent) {
        if (mSegList.isEmpty()) {
            return 0;
        }
        float target = Math.max(0f, Math.min(1f, percent)) * getDuration();
        float sum = 0f;
        for (M3U8Seg seg : mSegList) {
            sum += seg.getDuration();
            if (sum > target) {
                return seg.getSegIndex();
            }
        }
        return mSegList.get(mSegList.size() - 1).getSegIndex();
    }
}
