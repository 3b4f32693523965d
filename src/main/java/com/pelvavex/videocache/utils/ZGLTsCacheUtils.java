package com.pelvavex.videocache.utils;

import android.app.Application;
import android.content.Context;

import com.pelvavex.live.util.ZGLUtils;
import com.pelvavex.videocache.VideoProxyCacheManager;
import com.pelvavex.videocache.common.VideoCacheConfig;

import java.io.File;

/**
 * Size, clearing and completeness of the segment cache for the SDK.
 */
public class ZGLTsCacheUtils {

    /**
     * Suffix of a segment file while it is being written; the file is renamed when complete.
     */
    public static final String DOWNLOADING_SUFFIX = ".download";

    /**
     * Bytes used by the video cache folder; 0 before the cache is initialised.
     */
    public static long getCacheSize() {
        VideoCacheConfig config = ProxyCacheUtils.getConfig();
        if (config == null || config.getFilePath() == null) {
            return 0L;
        }
        return ZGLUtils.getFolderSize(new File(config.getFilePath()));
    }

    /**
     * Deletes every cached video except the one playing now.
     */
    public static void clear(Application application) {
        VideoCacheConfig config = ProxyCacheUtils.getConfig();
        File root = config != null && config.getFilePath() != null ? new File(config.getFilePath())
                : ZGLUtils.getVideoCacheDir(application);
        VideoProxyCacheManager.getInstance().clearCache(root);
    }

    /**
     * True when the segment file exists, is not empty and is not being written any more.
     */
    public static boolean isCompleted(Context context, String segFilePath) {
        File file = new File(segFilePath);
        return file.exists() && file.length() > 0 && !new File(segFilePath + DOWNLOADING_SUFFIX).exists();
    }
}
