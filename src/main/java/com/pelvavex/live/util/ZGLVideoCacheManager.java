/*
 * Wraps the video proxy cache library to play playlist videos and to find their cached segments.
 * init configures the library and its cache folder. startCache records the current video and
 * starts its request, and destroy stops and releases that same video. getTsFileFromCache maps a
 * segment URL to its file under the cache directory, using each video's parsed playlist, which is
 * loaded once and kept in m3u8Map.
 */
package com.pelvavex.live.util;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.StrictMode;
import android.text.TextUtils;

import com.pelvavex.videocache.VideoProxyCacheManager;
import com.pelvavex.videocache.common.VideoCacheException;
import com.pelvavex.videocache.m3u8.M3U8;
import com.pelvavex.videocache.m3u8.M3U8Seg;
import com.pelvavex.videocache.m3u8.M3U8Utils;
import com.pelvavex.videocache.utils.ProxyCacheUtils;
import com.pelvavex.videocache.utils.ZGLTsCacheUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.StringUtils;

public class ZGLVideoCacheManager {


  private static final String TAG = ZGLVideoCacheManager.class.getSimpleName();

  private static volatile ZGLVideoCacheManager INSTANCE;
  /**
   * Video last passed to startCache; destroy acts on it and does nothing while it is null or
   * empty.
   */
  private String mVideoUrl;

  private ZGLVideoCacheManager() {
  }

  public static ZGLVideoCacheManager getInstance() {
    if (INSTANCE == null) {
      synchronized (ZGLVideoCacheManager.class) {
        if (INSTANCE == null) {
          INSTANCE = new ZGLVideoCacheManager();
        }
      }
    }
    return INSTANCE;
  }

  private String getMD5(String url) {
    return ProxyCacheUtils.computeMD5(url);
  }


  /**
   * Parsed playlists keyed by video URL; getSegIndex fills an entry on first use, so later lookups
   * for that video skip the disk or network read.
   */
  private Map<String, M3U8> m3u8Map = new HashMap<>();

  private String getProxyFileName(String videoUrl, String tsUrl) throws VideoCacheException, IOException {
    Uri parsedUrl = Uri.parse(tsUrl);
    String lastPath = parsedUrl.getLastPathSegment();
    String extension = "";
    if (!TextUtils.isEmpty(lastPath)) {
      extension = ProxyCacheUtils.getSuffixName(lastPath.toLowerCase());
    }
    // Example: segment index 3 with extension ext gives "3_ext"; a URL with no last path segment
    // gives "3_".
    return getSegIndex(videoUrl, tsUrl) + "_" + extension;
  }

  private int getSegIndex(String videoUrl, String tsUrl) throws VideoCacheException, IOException {
    int ret = 0;
    M3U8 m3U8 = m3u8Map.get(videoUrl);
    // The local playlist sits at <cache path>/<md5>/<md5>_local.m3u8 and is used only when it
    // exists and is non-empty; otherwise the playlist is fetched and parsed from the video URL.
    if (m3U8 == null) {
      File m3u8File = new File(ProxyCacheUtils.getConfig().getFilePath(),
          ProxyCacheUtils.computeMD5(videoUrl) + File.separator
              + ProxyCacheUtils.computeMD5(videoUrl) + "_local.m3u8");
      if (m3u8File.exists() && m3u8File.length() > 0) {
        m3U8 = M3U8Utils.parseLocalM3U8Info(m3u8File, videoUrl);
      } else {
        // Permits all operations on the calling thread so a network fetch there, even on the main
        // thread, does not trip StrictMode; the policy stays in effect for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        m3U8 = M3U8Utils.parseNetworkM3U8Info(videoUrl, videoUrl, null, 0);
      }
      m3u8Map.put(videoUrl, m3U8);
    }
    List<M3U8Seg> infoList = m3U8.getSegList();
    // The first segment whose URL equals tsUrl supplies the index; if none matches, ret stays 0.
    for (M3U8Seg seg : infoList) {
      if (TextUtils.equals(seg.getUrl(), tsUrl)) {
        ret = seg.getSegIndex();
        break;
      }
    }
    ZGLLogUtils.e(TAG, "getSegIndex index: " + ret);

    return ret;
  }

  /**
   * 判断ts文件是否缓存结束
   */
  private boolean isSegCompleted(Context context, String videoUrl, String tsUrl) throws VideoCacheException, IOException {
    File segFile = new File(ZGLUtils.getVideoCacheDir(context), getMD5(videoUrl) + File.separator
        + getProxyFileName(videoUrl, tsUrl));
    ZGLLogUtils.e(TAG, "isSegCompleted segFile: " + segFile.getAbsolutePath());
    // A missing or zero-length file counts as incomplete without asking ZGLTsCacheUtils.
    if (!segFile.exists() || segFile.length() == 0) {
      return false;
    }
    return ZGLTsCacheUtils.isCompleted(context, segFile.getAbsolutePath());
  }

  /**
   * 释放资源
   */
  public void destroy() {
    if (!StringUtils.isEmpty(mVideoUrl)) {
      VideoProxyCacheManager.getInstance().stopCacheTask(mVideoUrl);
      VideoProxyCacheManager.getInstance().releaseProxyReleases(mVideoUrl);
    }
  }

  /**
   * 获取播放地址
   */
  public String getPlayUrl(String videoUrl) {
    Uri uri = Uri.parse(videoUrl);
    String playUrl = ProxyCacheUtils.getProxyUrl(uri.toString(), null, null);
    ZGLLogUtils.e(TAG, "getPlayUrl " + playUrl);
    return playUrl;
  }

  /**
   * 获取ts文件
   */
  public File getTsFileFromCache(Context context, String videoUrl, String tsUrl) throws VideoCacheException, IOException {
    ZGLLogUtils.e(TAG, String.format("getTsFileFromCache, videoUrl:%s, tsUrl:%s", videoUrl, tsUrl));
    // Returns the file only when the segment is complete and non-empty, otherwise null; failures
    // while loading the playlist propagate as exceptions.
    if (isSegCompleted(context, videoUrl, tsUrl)) {
      ZGLLogUtils.e(TAG, "getTsFileFromCache, isSegCompleted true");
      File segFile = new File(ZGLUtils.getVideoCacheDir(context), getMD5(videoUrl) + File.separator
          + getProxyFileName(videoUrl, tsUrl));
      ZGLLogUtils.e(TAG, "getTsFileFromCache, file: " + segFile.getAbsolutePath());
      if (segFile.exists()) {
        if (segFile.length() > 0) {
          return segFile;
        }
      }
    }
    return null;
  }

  /**
   * 初始化
   */
  public void init(Application context) {
    File cacheDir = ZGLUtils.getVideoCacheDir(context);
    if (!cacheDir.exists()) {
      cacheDir.mkdirs();
    }
    // Timeouts are 60 * 1000 = 60,000 ms; expiry is 1000 * 60 * 60 * 24 * 15L = 1,296,000,000 ms,
    // or 15 days; the size cap casts 10 to long before multiplying, giving 10,737,418,240 bytes
    // (10 GiB) without int overflow.
    VideoProxyCacheManager.Builder builder = new VideoProxyCacheManager.Builder()
        .setContext(context) // 上下文
        .setFilePath(cacheDir.getAbsolutePath()) // 缓存文件路径
        .setUseOkHttp(false) // 是否使用okhttp
        .setConnTimeOut(60 * 1000) // 链接超时最长时间
        .setReadTimeOut(60 * 1000) // 读取超时最长时间
        .setExpireTime(1000 * 60 * 60 * 24 * 15L) // 缓存文件过期时间
        .setMaxCacheSize((long) 10 * 1024 * 1024 * 1024);//最大的缓存空间
    VideoProxyCacheManager.getInstance().initProxyConfig(builder.build());
  }

  public void startCache(String videoUrl) {
    mVideoUrl = videoUrl;
    // The playing MD5 is set before the request starts, using the same MD5 helper that names the
    // cache folders.
    VideoProxyCacheManager.getInstance().setPlayingUrlMd5(ProxyCacheUtils.computeMD5(mVideoUrl));
    Map<String, String> headers = new HashMap<>();
    headers.put("User-Agent", "PelvavexLiveSDK_Android");
    VideoProxyCacheManager.getInstance().startRequestVideoInfo(videoUrl, headers);
  }
}
