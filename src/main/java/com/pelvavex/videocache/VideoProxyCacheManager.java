/*
 * Runs a local HTTP proxy and a segment cache for HLS videos, with every map, folder and task
 * keyed by the MD5 of the video URL. initProxyConfig must run first: it sets mConfig, which every
 * other path reads, and opens the server socket whose accept thread hands each connection to serve
 * on the shared thread pool. Playlists are parsed once by loadM3U8 and kept in mM3U8Map; a segment
 * request whose playlist is not in memory is answered only from a completed file on disk. Player
 * requests and the fill-ahead CacheTask both go through ensureSegment, whose per-file lock lets
 * only one of them fetch a given segment at a time, and each new download may trigger trimCache.
 */
package com.pelvavex.videocache;

import android.content.Context;
import android.text.TextUtils;

import com.pelvavex.videocache.common.VideoCacheConfig;
import com.pelvavex.videocache.common.VideoCacheException;
import com.pelvavex.videocache.m3u8.M3U8;
import com.pelvavex.videocache.m3u8.M3U8Seg;
import com.pelvavex.videocache.m3u8.M3U8Utils;
import com.pelvavex.videocache.utils.LogUtils;
import com.pelvavex.videocache.utils.ProxyCacheUtils;
import com.pelvavex.videocache.utils.ZGLTsCacheUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local caching proxy for HLS playback. initProxyConfig starts an HTTP server on 127.0.0.1; the
 * player opens ProxyCacheUtils.getProxyUrl(url), gets the playlist with every segment pointing at
 * the proxy, and each segment is served from the cache folder (&lt;filePath&gt;/&lt;md5 of url&gt;/) or
 * fetched from the origin and stored first. startRequestVideoInfo also fills the cache ahead of the
 * player, one segment after the other from the position seekToCacheTaskFromClient gives. Videos
 * older than the expiry time are deleted, and the oldest videos go when the cache outgrows its
 * maximum size; the video playing now is never deleted.
 */
public class VideoProxyCacheManager {

    private static final String TAG = "VideoProxyCacheManager";

    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile VideoProxyCacheManager sInstance;

    /**
     * Parsed playlists by video MD5; serveSegment needs them to map a requested file name back to
     * its segment and origin URL.
     */
    private final Map<String, M3U8> mM3U8Map = new ConcurrentHashMap<>();
    /**
     * Request headers by video MD5, sent with the playlist fetch and every segment fetch;
     * servePlaylist stores an empty map when the player arrives before startRequestVideoInfo.
     */
    private final Map<String, Map<String, String>> mHeadersMap = new ConcurrentHashMap<>();
    /**
     * At most one fill-ahead task per video MD5: a new one replaces and cancels the old, and a
     * finished task removes itself only while it is still the one mapped.
     */
    private final Map<String, CacheTask> mTaskMap = new ConcurrentHashMap<>();
    /**
     * One lock object per segment file path; a plain HashMap, so every access goes through
     * segLock, which synchronizes on the map itself.
     */
    private final Map<String, Object> mSegLocks = new HashMap<>();
    /**
     * A cached pool adds threads as needed, so a long segment download in one task does not hold
     * up serving other connections or fill tasks.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    /**
     * Null until initProxyConfig; volatile because the pool threads read it.
     */
    private volatile VideoCacheConfig mConfig;
    /**
     * Folder name (MD5) skipped by trimCache and clearCache; releaseProxyReleases clears it when
     * that video is released.
     */
    private volatile String mPlayingUrlMd5;
    /**
     * Null while the proxy is not running or failed to start; set only inside the synchronized
     * initProxyConfig.
     */
    private ServerSocket mServerSocket;

    private VideoProxyCacheManager() {
    }

    public static VideoProxyCacheManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoProxyCacheManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoProxyCacheManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Settings of the cache: context, folder, time-outs, expiry and maximum size.
     */
    public static class Builder {
        private Context mContext;
        private String mFilePath;
        private boolean mUseOkHttp;
        /**
         * Default time-outs are 30,000 ms each.
         */
        private int mConnTimeOut = 30 * 1000;
        private int mReadTimeOut = 30 * 1000;
        /**
         * 7 days: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms.
         */
        private long mExpireTime = 7L * 24 * 60 * 60 * 1000;
        /**
         * 2 GiB = 2,147,483,648 bytes; the L keeps the product in long arithmetic, since in int it
         * would overflow to -2,147,483,648.
         */
        private long mMaxCacheSize = 2L * 1024 * 1024 * 1024;

        public Builder setContext(Context context) {
            mContext = context;
            return this;
        }

        public Builder setFilePath(String filePath) {
            mFilePath = filePath;
            return this;
        }

        public Builder setUseOkHttp(boolean useOkHttp) {
            mUseOkHttp = useOkHttp;
            return this;
        }

        public Builder setConnTimeOut(int connTimeOut) {
            mConnTimeOut = connTimeOut;
            return this;
        }

        public Builder setReadTimeOut(int readTimeOut) {
            mReadTimeOut = readTimeOut;
            return this;
        }

        public Builder setExpireTime(long expireTime) {
            mExpireTime = expireTime;
            return this;
        }

        public Builder setMaxCacheSize(long maxCacheSize) {
            mMaxCacheSize = maxCacheSize;
            return this;
        }

        public VideoCacheConfig build() {
            return new VideoCacheConfig(mContext, mFilePath, mUseOkHttp, mConnTimeOut, mReadTimeOut,
                    mExpireTime, mMaxCacheSize);
        }
    }

    /**
     * Takes the settings, starts the local proxy (once) and trims the cache in the background.
     */
    public synchronized void initProxyConfig(VideoCacheConfig config) {
        // Set before the server starts, so the first request already finds a config.
        mConfig = config;
        ProxyCacheUtils.setConfig(config);
        if (config.getFilePath() != null) {
            // The result is ignored; mkdirs returns false when the folder already exists.
            new File(config.getFilePath()).mkdirs();
        }
        // The server is started only on the first call; later calls just replace the config and
        // trim.
        if (mServerSocket == null) {
            try {
                // Port 0 lets the system choose a free port, which is then published through
                // setLocalPort so proxy URLs use it; 16 is the backlog of pending connections.
                mServerSocket = new ServerSocket(0, 16, InetAddress.getByName(ProxyCacheUtils.LOCAL_PROXY_HOST));
                ProxyCacheUtils.setLocalPort(mServerSocket.getLocalPort());
                Thread acceptThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        acceptLoop();
                    }
                }, "video-proxy-server");
                // A daemon thread does not keep the process's JVM alive.
                acceptThread.setDaemon(true);
                acceptThread.start();
                LogUtils.d(TAG, "proxy on port " + mServerSocket.getLocalPort());
            } catch (IOException e) {
                LogUtils.w(TAG, "proxy server not started: " + e);
                mServerSocket = null;
                ProxyCacheUtils.setLocalPort(-1);
            }
        }
        // Trimming walks the whole folder tree, so it runs on the pool instead of the caller's
        // thread.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                trimCache();
            }
        });
    }

    /**
     * The video (by its MD5) that must not be deleted while trimming or clearing.
     */
    public void setPlayingUrlMd5(String md5) {
        mPlayingUrlMd5 = md5;
    }

    /**
     * Fetches the playlist of videoUrl (kept as &lt;md5&gt;/&lt;md5&gt;_local.m3u8) and starts filling the
     * cache from the first segment. headers go with every request to the origin.
     */
    public void startRequestVideoInfo(final String videoUrl, Map<String, String> headers) {
        // Ignored before initProxyConfig, because loadM3U8 and videoDir need mConfig.
        if (TextUtils.isEmpty(videoUrl) || mConfig == null) {
            return;
        }
        final String md5 = ProxyCacheUtils.computeMD5(videoUrl);
        // The headers are copied into a new map, so later changes by the caller do not reach the
        // requests; null becomes an empty map.
        mHeadersMap.put(md5, headers == null ? new HashMap<String, String>() : new HashMap<>(headers));
        // cancel only sets a flag, so the old task may finish its current segment; removing it
        // first keeps its own finally-removal from touching the new task.
        CacheTask old = mTaskMap.remove(md5);
        if (old != null) {
            old.cancel();
        }
        final CacheTask task = new CacheTask(videoUrl, md5);
        // Put before execute so seekToCacheTaskFromClient finds the task at once, even before its
        // playlist is loaded.
        mTaskMap.put(md5, task);
        mExecutor.execute(task);
    }

    /**
     * Moves the filling of the cache to the segment at the given fraction (0..1) of the video.
     */
    public void seekToCacheTaskFromClient(String videoUrl, float percent) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // Nothing happens when no task is running, for example after it finished or failed.
        CacheTask task = mTaskMap.get(ProxyCacheUtils.computeMD5(videoUrl));
        if (task != null) {
            // If the playlist is not loaded yet, the fraction is kept and applied by run once it
            // is.
            task.seekTo(percent);
        }
    }

    /**
     * Stops filling the cache for videoUrl; segments already stored stay.
     */
    public void stopCacheTask(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        CacheTask task = mTaskMap.remove(ProxyCacheUtils.computeMD5(videoUrl));
        if (task != null) {
            // The flag is checked between segments, so a download in progress still finishes and
            // is stored.
            task.cancel();
        }
    }

    /**
     * Forgets what is held in memory for videoUrl (playlist, headers, task).
     */
    public void releaseProxyReleases(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        String md5 = ProxyCacheUtils.computeMD5(videoUrl);
        CacheTask task = mTaskMap.remove(md5);
        if (task != null) {
            task.cancel();
        }
        // Only memory is cleared; files on disk stay, and the next load reads the stored playlist
        // copy if there is one.
        mM3U8Map.remove(md5);
        mHeadersMap.remove(md5);
        // The folder is no longer protected from trimming and clearing.
        if (md5.equals(mPlayingUrlMd5)) {
            mPlayingUrlMd5 = null;
        }
    }

    /**
     * Deletes every video folder below root except the one playing now (used by
     * ZGLTsCacheUtils.clear).
     */
    public void clearCache(File root) {
        // A null root or one that is not a readable directory yields null from listFiles and
        // deletes nothing.
        File[] children = root == null ? null : root.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Folder names are MD5s, so the playing video's folder is recognised by name.
            if (child.getName().equals(mPlayingUrlMd5)) {
                continue;
            }
            // The task is cancelled so it does not go on filling the folder being deleted.
            CacheTask task = mTaskMap.remove(child.getName());
            if (task != null) {
                task.cancel();
            }
            // Drops the parsed playlist, so the next request parses it again instead of relying on
            // deleted files.
            mM3U8Map.remove(child.getName());
            deleteFile(child);
        }
    }

    // ------------------------------------------------------------------------------------------
    // cache folder

    private File videoDir(String md5) {
        // Each video's segments and playlist copy live in a folder named by its MD5 under the
        // configured path.
        return new File(mConfig.getFilePath(), md5);
    }

    private M3U8 loadM3U8(String videoUrl, String md5) throws VideoCacheException, IOException {
        // Looked up in memory first, then the stored copy, then the network.
        M3U8 m3u8 = mM3U8Map.get(md5);
        if (m3u8 != null) {
            return m3u8;
        }
        File local = new File(videoDir(md5), md5 + "_local.m3u8");
        // An empty stored file counts as missing.
        if (local.exists() && local.length() > 0) {
            m3u8 = M3U8Utils.parseLocalM3U8Info(local, videoUrl);
        } else {
            m3u8 = M3U8Utils.parseNetworkM3U8Info(videoUrl, videoUrl, mHeadersMap.get(md5), 0);
            // Only a playlist with the HLS end-list marker is stored, since one without it can
            // still gain segments and a copy would go stale.
            if (m3u8.hasEndList()) {
                M3U8Utils.createLocalM3U8File(local, m3u8);
            }
        }
        mM3U8Map.put(md5, m3u8);
        // Touching the folder marks it as recently used for trimCache's oldest-first order and
        // restarts its expiry time.
        videoDir(md5).setLastModified(System.currentTimeMillis());
        return m3u8;
    }

    /**
     * The same path always yields the same object, so fetches of one segment run one after another
     * while different segments download in parallel.
     */
    private Object segLock(String path) {
        synchronized (mSegLocks) {
            Object lock = mSegLocks.get(path);
            if (lock == null) {
                lock = new Object();
                mSegLocks.put(path, lock);
            }
            return lock;
        }
    }

    /**
     * The stored file of a segment, fetched from the origin first when it is not complete yet.
     * Bytes go to "&lt;file&gt;.download" and the file is renamed when it is whole.
     */
    private File ensureSegment(String md5, M3U8Seg seg) throws IOException {
        // The name comes from getSegFileName, the same name serveSegment matches against the
        // requested path.
        File file = new File(videoDir(md5), ProxyCacheUtils.getSegFileName(seg));
        synchronized (segLock(file.getAbsolutePath())) {
            // Checked inside the lock: a caller that waited while another fetched this segment
            // finds it completed and returns without fetching again.
            if (ZGLTsCacheUtils.isCompleted(mConfig.getContext(), file.getAbsolutePath())) {
                return file;
            }
            file.getParentFile().mkdirs();
            // Writing to a separate file keeps a half-written download off the final name.
            File temp = new File(file.getAbsolutePath() + ZGLTsCacheUtils.DOWNLOADING_SUFFIX);
            HttpURLConnection connection = M3U8Utils.openConnection(seg.getUrl(), mHeadersMap.get(md5));
            InputStream in = null;
            OutputStream out = null;
            try {
                int code = connection.getResponseCode();
                // Any 2xx passes: 200 / 100 = 2, while 301 gives 3 and 404 gives 4 and are
                // rejected.
                if (code / 100 != 2) {
                    throw new IOException("segment " + seg.getUrl() + " answered " + code);
                }
                in = connection.getInputStream();
                out = new FileOutputStream(temp);
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // Closed before the rename so all bytes are written and the handle is free; nulled
                // so the finally block does not close it again.
                out.close();
                out = null;
                if (file.exists()) {
                    // renameTo can fail on some file systems when the target exists, so an old
                    // file is removed first.
                    file.delete();
                }
                if (!temp.renameTo(file)) {
                    throw new IOException("rename failed " + temp);
                }
            } finally {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                // After a good rename the temp file no longer exists; this only removes what a
                // failed download left behind.
                if (temp.exists()) {
                    temp.delete();
                }
                connection.disconnect();
            }
        }
        // Called outside the segment lock, so other fetches are not held while the tree is walked;
        // a segment found already completed returns earlier and skips this.
        trimCacheIfFull();
        return file;
    }

    private void trimCacheIfFull() {
        if (mConfig != null && ZGLTsCacheUtils.getCacheSize() > mConfig.getMaxCacheSize()) {
            trimCache();
        }
    }

    /**
     * Deletes expired videos, then the least recently used ones until the cache fits its size.
     */
    private synchronized void trimCache() {
        // One read of the volatile field, so the whole pass uses the same config.
        VideoCacheConfig config = mConfig;
        if (config == null || config.getFilePath() == null) {
            return;
        }
        File[] children = new File(config.getFilePath()).listFiles();
        if (children == null) {
            return;
        }
        long now = System.currentTimeMillis();
        List<File> dirs = new ArrayList<>();
        long total = 0L;
        for (File child : children) {
            // The playing video counts toward the total but is never deleted, so others are
            // deleted to make room for it; if it alone exceeds the maximum, every other folder
            // goes and the total stays over.
            if (child.getName().equals(mPlayingUrlMd5)) {
                total += size(child);
                continue;
            }
            // Age comes from the newest modification time anywhere in the folder; with the 7-day
            // default, a folder last touched 8 days ago is deleted even when the cache is small.
            if (now - lastModified(child) >= config.getExpireTime()) {
                LogUtils.d(TAG, "expired " + child.getName());
                deleteFile(child);
                continue;
            }
            dirs.add(child);
            total += size(child);
        }
        // Oldest first, by the same recursive modification time.
        Collections.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return Long.compare(lastModified(o1), lastModified(o2));
            }
        });
        // Example: maximum 2 GiB, total 2.5 GiB, oldest folders 300 MB and 400 MB; after the first
        // the total is 2.2 GiB, still over, after the second 1.8 GiB, and the loop stops.
        for (File dir : dirs) {
            if (total <= config.getMaxCacheSize()) {
                break;
            }
            total -= size(dir);
            LogUtils.d(TAG, "over size, deleting " + dir.getName());
            deleteFile(dir);
        }
    }

    /**
     * The newest modification time of the file or anything below it.
     */
    private static long lastModified(File file) {
        long last = file.lastModified();
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                last = Math.max(last, lastModified(child));
            }
        }
        return last;
    }

    /**
     * Sum of all file lengths below; a folder that cannot be listed counts as 0.
     */
    private static long size(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += size(child);
            }
        }
        return total;
    }

    /**
     * Children are deleted first because a directory must be empty to be deleted; failures are
     * ignored.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    // ------------------------------------------------------------------------------------------
    // fill-ahead task

    private class CacheTask implements Runnable {
        private final String mVideoUrl;
        private final String mMd5;
        private volatile boolean mCancelled;
        /**
         * Where the next search for a segment not yet stored starts; written by run, seekTo and
         * serveSegment from different threads, hence volatile.
         */
        private volatile int mNextIndex = 0;
        /**
         * A negative value means no seek was requested.
         */
        private volatile float mPendingPercent = -1f;

        CacheTask(String videoUrl, String md5) {
            mVideoUrl = videoUrl;
            mMd5 = md5;
        }

        void cancel() {
            mCancelled = true;
        }

        void seekTo(float percent) {
            mPendingPercent = percent;
            M3U8 m3u8 = mM3U8Map.get(mMd5);
            if (m3u8 != null) {
                mNextIndex = m3u8.getSegIndexAt(percent);
            }
        }

        @Override
        public void run() {
            try {
                M3U8 m3u8 = loadM3U8(mVideoUrl, mMd5);
                // A seek that arrived before the playlist was loaded is applied here.
                if (mPendingPercent >= 0) {
                    mNextIndex = m3u8.getSegIndexAt(mPendingPercent);
                }
                List<M3U8Seg> segs = m3u8.getSegList();
                // Each round finds the first segment at or after mNextIndex that is not completed
                // and downloads it. The task ends when none is left from there on, so after a seek
                // to segment 40 it fills 40 to the end and stops, leaving earlier gaps.
                while (!mCancelled) {
                    int index = mNextIndex;
                    M3U8Seg next = null;
                    for (int i = index; i < segs.size(); i++) {
                        File f = new File(videoDir(mMd5), ProxyCacheUtils.getSegFileName(segs.get(i)));
                        if (!ZGLTsCacheUtils.isCompleted(mConfig.getContext(), f.getAbsolutePath())) {
                            next = segs.get(i);
                            break;
                        }
                    }
                    if (next == null) {
                        break;
                    }
                    ensureSegment(mMd5, next);
                    // Advances only if nobody moved mNextIndex during the download: from index 10
                    // with 10 and 11 stored, segment 12 is fetched and mNextIndex becomes 13, but
                    // a seek made meanwhile wins.
                    if (mNextIndex == index) {
                        mNextIndex = next.getSegIndex() + 1;
                    }
                }
            } catch (Exception e) {
                // Any failure, such as a network or parse error, ends the task without retry;
                // startRequestVideoInfo must be called again to resume filling.
                LogUtils.w(TAG, "cache task " + mVideoUrl + ": " + e);
            } finally {
                // The two-argument remove deletes the entry only if it still maps to this task, so
                // a replacing task stays.
                mTaskMap.remove(mMd5, this);
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // local HTTP server

    private void acceptLoop() {
        // Runs until the server socket is closed; a failed accept is logged and the loop goes on.
        while (mServerSocket != null && !mServerSocket.isClosed()) {
            try {
                final Socket socket = mServerSocket.accept();
                // Each connection is served on the pool, so a slow download does not block
                // accepting the next one.
                mExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                });
            } catch (IOException e) {
                LogUtils.w(TAG, "accept: " + e);
            }
        }
    }

    private void serve(Socket socket) {
        try {
            // ISO-8859-1 maps each byte to one char, so header bytes are read unchanged.
            BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) {
                return;
            }
            String range = null;
            String line;
            // Headers are read up to the blank line; only Range is kept, and "range:" is 6
            // characters long.
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase(Locale.US).startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            // The request line is "METHOD target VERSION"; the target is the second part.
            String[] parts = requestLine.split(" ");
            if (parts.length < 2) {
                respond(socket, 400, "text/plain", "bad request".getBytes(StandardCharsets.UTF_8), null, true);
                return;
            }
            // Only HEAD changes the answer; every other method is treated as GET.
            boolean head = "HEAD".equals(parts[0]);
            String target = parts[1];
            String path = target;
            String query = "";
            int q = target.indexOf('?');
            if (q >= 0) {
                path = target.substring(0, q);
                query = target.substring(q + 1);
            }
            // Routed by the path without its query: /seg/ prefix first, then the .m3u8 suffix.
            if (path.startsWith("/seg/")) {
                serveSegment(socket, path, range, head);
            } else if (path.endsWith(".m3u8")) {
                servePlaylist(socket, path, query, head);
            } else {
                respond(socket, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null, head);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "serve: " + e);
            try {
                // A 502 is attempted; if the connection is already broken this fails too and is
                // ignored.
                respond(socket, 502, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null, false);
            } catch (IOException ignored) {
            }
        } finally {
            try {
                // One request per connection; every response says Connection: close.
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void servePlaylist(Socket socket, String path, String query, boolean head) throws Exception {
        // The path has the form "/<md5>.m3u8", so "/abc.m3u8" gives "abc".
        String md5 = path.substring(1, path.length() - ".m3u8".length());
        String videoUrl = null;
        // The url parameter is URL-decoded; if it appears twice, the last one wins.
        for (String pair : query.split("&")) {
            if (pair.startsWith("url=")) {
                videoUrl = URLDecoder.decode(pair.substring(4), "UTF-8");
            }
        }
        // The MD5 in the path must match the URL's MD5, so a path cannot name a folder other than
        // that URL's.
        if (videoUrl == null || !md5.equals(ProxyCacheUtils.computeMD5(videoUrl))) {
            respond(socket, 404, "text/plain", "unknown video".getBytes(StandardCharsets.UTF_8), null, head);
            return;
        }
        // The player may ask before startRequestVideoInfo; fetches for this video then go out with
        // no extra headers.
        if (!mHeadersMap.containsKey(md5)) {
            mHeadersMap.put(md5, new HashMap<String, String>());
        }
        M3U8 m3u8 = loadM3U8(videoUrl, md5);
        byte[] body = M3U8Utils.createProxyM3U8Text(m3u8, md5).getBytes(StandardCharsets.UTF_8);
        // Served with the HLS playlist content type.
        respond(socket, 200, "application/vnd.apple.mpegurl", body, null, head);
    }

    private void serveSegment(Socket socket, String path, String range, boolean head) throws Exception {
        // "/seg/<md5>/<name>" splits into "", "seg", md5 and name, hence the length check and
        // indices 2 and 3.
        String[] parts = path.split("/");
        if (parts.length < 4) {
            respond(socket, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null, head);
            return;
        }
        String md5 = parts[2];
        String name = parts[3];
        M3U8 m3u8 = mM3U8Map.get(md5);
        M3U8Seg seg = null;
        // The segment is found only while its playlist is in memory.
        if (m3u8 != null) {
            for (M3U8Seg s : m3u8.getSegList()) {
                if (ProxyCacheUtils.getSegFileName(s).equals(name)) {
                    seg = s;
                    break;
                }
            }
        }
        File file;
        if (seg != null) {
            // Fetches or reuses the file; the player waits for the download.
            file = ensureSegment(md5, seg);
            CacheTask task = mTaskMap.get(md5);
            // Moves the filler past the segment the player just took, only forward: with the
            // filler at 5 and the player asking for 20, filling goes on from 21.
            if (task != null && seg.getSegIndex() + 1 > task.mNextIndex) {
                task.mNextIndex = seg.getSegIndex() + 1;
            }
        } else {
            // Without a known segment, only a completed file already on disk is served.
            file = new File(videoDir(md5), name);
            // The resolved path must lie inside the cache root, so a name with ".." that leads
            // outside it gets 404.
            if (!file.getCanonicalPath().startsWith(new File(mConfig.getFilePath()).getCanonicalPath() + File.separator)
                    || !ZGLTsCacheUtils.isCompleted(mConfig.getContext(), file.getAbsolutePath())) {
                respond(socket, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null, head);
                return;
            }
        }
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        // "bytes=100-199" gives 100 to 199, "bytes=100-" gives 100 to the end, and "bytes=-500" on
        // a 1000-byte file gives 500 to 999; the end is capped at length - 1, and unparsable
        // numbers mean the whole file with 200.
        if (range != null && range.startsWith("bytes=")) {
            String[] se = range.substring(6).split("-", -1);
            try {
                if (!se[0].isEmpty()) {
                    start = Long.parseLong(se[0]);
                    if (se.length > 1 && !se[1].isEmpty()) {
                        end = Math.min(end, Long.parseLong(se[1]));
                    }
                } else if (se.length > 1 && !se[1].isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(se[1]));
                }
                partial = true;
            } catch (NumberFormatException ignored) {
            }
        }
        if (start > end) {
            respond(socket, 416, "text/plain", new byte[0], "bytes */" + length, head);
            return;
        }
        OutputStream out = socket.getOutputStream();
        // Written here rather than with respond because a range answer needs 206 and
        // Content-Range.
        String header = "HTTP/1.1 " + (partial ? "206 Partial Content" : "200 OK") + "\r\n"
                + "Content-Type: video/mp2t\r\n"
                + "Accept-Ranges: bytes\r\n"
                + "Content-Length: " + (end - start + 1) + "\r\n"
                + (partial ? "Content-Range: bytes " + start + "-" + end + "/" + length + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        if (!head) {
            InputStream in = new FileInputStream(file);
            try {
                in.skip(start);
                long remaining = end - start + 1;
                byte[] buffer = new byte[16 * 1024];
                while (remaining > 0) {
                    // The count is at most 16 KiB, so the int cast cannot overflow.
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    if (read == -1) {
                        // A file shorter than the promised length ends the body early.
                        break;
                    }
                    out.write(buffer, 0, read);
                    remaining -= read;
                }
            } finally {
                in.close();
            }
        }
        out.flush();
    }

    private static void respond(Socket socket, int code, String type, byte[] body, String contentRange, boolean head) throws IOException {
        // Any code not listed gets the reason "Bad Gateway", which in this class only 502 uses.
        String reason = code == 200 ? "OK" : code == 404 ? "Not Found" : code == 416 ? "Range Not Satisfiable"
                : code == 400 ? "Bad Request" : "Bad Gateway";
        OutputStream out = socket.getOutputStream();
        String header = "HTTP/1.1 " + code + " " + reason + "\r\n"
                + "Content-Type: " + type + "\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + (contentRange != null ? "Content-Range: " + contentRange + "\r\n" : "")
                + "Connection: close\r\n\r\n";
        out.write(header.getBytes(StandardCharsets.ISO_8859_1));
        // HEAD gets the same headers, including Content-Length, but no body.
        if (!head) {
            out.write(body);
        }
        out.flush();
    }
}
