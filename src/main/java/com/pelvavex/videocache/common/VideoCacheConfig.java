package com.pelvavex.videocache.common;

import android.content.Context;

/**
 * Settings of the video cache, made by VideoProxyCacheManager.Builder: where segments are stored,
 * network time-outs, how long a cached video is kept and how large the cache may grow.
 */
public class VideoCacheConfig {

    private final Context mContext;
    private final String mFilePath;
    private final boolean mUseOkHttp;
    private final int mConnTimeOut;
    private final int mReadTimeOut;
    private final long mExpireTime;
    private final long mMaxCacheSize;

    public VideoCacheConfig(Context context, String filePath, boolean useOkHttp, int connTimeOut,
                            int readTimeOut, long expireTime, long maxCacheSize) {
        mContext = context;
        mFilePath = filePath;
        mUseOkHttp = useOkHttp;
        mConnTimeOut = connTimeOut;
        mReadTimeOut = readTimeOut;
        mExpireTime = expireTime;
        mMaxCacheSize = maxCacheSize;
    }

    public Context getContext() {
        return mContext;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public boolean useOkHttp() {
        return mUseOkHttp;
    }

    public int getConnTimeOut() {
        return mConnTimeOut;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public long getExpireTime() {
        return mExpireTime;
    }

    public long getMaxCacheSize() {
        return mMaxCacheSize;
    }
}
