/*
 * Downloads recorded playback rooms, each keyed by a room code, into per-code folders under one
 * download directory, and keeps room rows and per-file rows in two greenDAO tables. start looks up
 * the room row and either resumes from the stored file rows or runs a request chain (existence
 * check, public key, encrypted playback info) that fills a RoomDownloadInfo. downloadM3u8Wb then
 * fetches the playlist and two whiteboard index files, and a worker thread waits on a per-code
 * latch before turning their entries into file rows. Files are fetched as a chain per code: each
 * success in processDownloadSuccess marks its row, reports progress and starts the next pending
 * file. The in-memory downloading and paused lists and the per-code counters are shared by all
 * these callbacks, and every state change is reported to one OnZGLProgressListener.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLDownEntity;
import com.pelvavex.live.bean.ZGLDownLoaderBean;
import com.pelvavex.live.bean.ZGLDownLoaderFileBean;
import com.pelvavex.live.bean.ZGLDownloadStatusEnum;
import com.pelvavex.live.bean.ZGLEnumRoomType;
import com.pelvavex.live.bean.ZGLEnumVideoType;
import com.pelvavex.live.bean.ZGLPlaybackBean;
import com.pelvavex.live.bean.ZGLSignInBean;
import com.pelvavex.live.bean.ZGLWbPlaybackResBean;
import com.pelvavex.live.biz.live.ZGLLivePresenterImpl;
import com.pelvavex.live.greendao.gen.DaoMaster;
import com.pelvavex.live.greendao.gen.DaoSession;
import com.pelvavex.live.greendao.gen.ZGLDownLoaderBeanDao;
import com.pelvavex.live.greendao.gen.ZGLDownLoaderFileBeanDao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import app.download.DownloadListener;
import app.download.Downloader;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import okhttp3.ResponseBody;

import common.AppUtils;
import common.StringUtils;
import common.ThreadUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLDownLoaderManager {

    //announce_sync.db
    public static final String NAME_DB_ANNOUNCE_SYNC = "announce_sync.db";

    //    chat_sync.db
    public static final String NAME_DB_CHAT_SYNC = "chat_sync.db";

    //    chat_source.db
    public static final String NAME_DB_CHAT_SOURCE = "chat_source.db";

    //    lobby_chat_sync.db
    public static final String NAME_DB_CHAT_PUBLIC_SYNC = "lobby_chat_sync.db";

    /**
     * Rewritten playlist that processBody writes beside index.m3u8, with each segment line cut to
     * its bare file name; getDownloadFilePath returns its path.
     */
    public static final String NAME_M3U8 = "local.m3u8";

    /**
     * Intermediate file in processBody's decoding branch, which holds the decoded playlist text
     * before it is read back line by line.
     */
    public static final String NAME_M3U8_2 = "index2.m3u8";

    static final String TAG = ZGLDownLoaderManager.class.getSimpleName();

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile ZGLDownLoaderManager instance;
    /**
     * Codes whose files are being fetched. checkMaxNum keeps the list no larger than
     * mMaxDownloadNum by pausing its first entry.
     */
    private List<String> mCurDownloadingList = new ArrayList<>();/*
     有哪些视频正在下载队列*/

    private List<String> mCurPausedList = new ArrayList<>();

    private List<String> mCurWaitingList = new ArrayList<>();

    private List<String> mCurPreparedList = new ArrayList<>();

    /**
     * Total file count per code, set when the file rows are built or resumed;
     * processDownloadSuccess compares the done count with it to detect completion.
     */
    private Map<String, Integer> mDownloadInfoMap = new HashMap<>();

    /**
     * Done file count per code. It starts at 0 for a freshly built list, or at the number of
     * status-1 rows when resumeTask resumes.
     */
    private Map<String, Integer> mDownloadedMap = new HashMap<>();

    Context mContext;

    /**
     * Helper, database and session are set once in initDB; if initDB throws, the DAO fields after
     * the failing step stay null.
     */
    private DaoMaster.DevOpenHelper mHelper;

    private ZGLDownLoaderBeanDao mBeanDao;

    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private ZGLDownLoaderFileBeanDao mFileBeanDao;

    /**
     * Single listener shared by every code; each call site checks it for null first.
     */
    OnZGLProgressListener mOnTsProgressListener;

    /**
     * Files per code not yet handed to addTask. addTask removes its bean, a failed or cancelled
     * transfer puts the bean back, and processDownloadSuccess takes the next one from the head.
     */
    private Map<String, List<ZGLDownLoaderFileBean>> mUndownloadedMap = new HashMap<>();/*
     有哪些视频的ts文件正在下载*/

    private int mMaxDownloadNum = 1;/*最大同时下载视频数*/

    /**
     * How many files addBundleTasks starts at once for a code; initMaxHttpThread sets it to 1
     * whatever maxNum was given.
     */
    private int mMaxHttpThread = 1;/*
     最大同时下载http访问次数*/

    private String mIntentDirPath;

    /**
     * Sent as the "hook" parameter of getPlaybackInfo when not empty.
     */
    String mIntentHook;

    /**
     * Turned into the room-type column of new room rows by getRoomTypeColumnValue; only the
     * private roomType setter changes it.
     */
    private ZGLEnumRoomType mRoomType = ZGLEnumRoomType.BC;

    private boolean mIsMobileDownloadEnabled = false;

    /**
     * Static so isMobileEnabled can be read without the instance; both mobileDownloadEnabled and
     * setMobileEnabled write it.
     */
    private static boolean mIsMobileEnabled = false;

    private boolean mIsForegroundServiceEnabled = false;

    /**
     * Used to run the network fallback on the main thread when a copy from cache fails.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private OnZGLDeleteListener mOnZGLDeleteListener;

    /**
     * Per-code state built from the playback info. startInner fills it, the three index fetchers
     * and the worker read it, and delete removes it.
     */
    Map<String, RoomDownloadInfo> mRoomDownloadInfoMap = new HashMap<>();

    /**
     * Keeps the application context so the singleton does not hold on to an activity.
     */
    private ZGLDownLoaderManager(Context context) {
        mContext = context.getApplicationContext();
        mIntentHook = "";
        mRoomType = ZGLEnumRoomType.BC;

        File videoFile = ZGLUtils.getPlaybackDownloadDirFile(context);
        if (videoFile != null) {
            mIntentDirPath = videoFile.getAbsolutePath();
        }
        // getDownloadPath appends the code directly, so the base must end in "/": "/sdcard/x"
        // becomes "/sdcard/x/", and code "abc" then maps to "/sdcard/x/abc/".
        if (!StringUtils.isEmpty(mIntentDirPath) && !mIntentDirPath.endsWith("/")) {
            mIntentDirPath = mIntentDirPath + "/";
        }
        // Runs after the path is set because initDB also creates the base directory.
        initDB();
    }

    /**
     * Double-checked locking; the context is used only on the first call, and later calls ignore
     * their argument.
     */
    public static ZGLDownLoaderManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZGLDownLoaderManager.class) {
                if (instance == null) {
                    instance = new ZGLDownLoaderManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Opens "zgl-video-db" through the upgrade helper and builds the session and both DAOs; any
     * exception is only printed.
     */
    private void initDB() {
        try {

            if (null == mHelper) {
                mHelper = new ZGLGreenDaoUpgradeHelper(getActivity(), "zgl-video-db", null);
            }
            db = mHelper.getWritableDatabase();
            // Write-ahead logging lets reads from other threads run alongside a write, which
            // matters because rows are written from network, worker and pool threads.
            db.enableWriteAheadLogging();
            mDaoMaster = new DaoMaster(db);
            mDaoSession = mDaoMaster.newSession();
            mBeanDao = mDaoSession.getZGLDownLoaderBeanDao();
            mFileBeanDao = mDaoSession.getZGLDownLoaderFileBeanDao();

            if (!StringUtils.isEmpty(mIntentDirPath)) {
                File dirFile = new File(mIntentDirPath);
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets mMaxHttpThread to 1 regardless of mMaxDownloadNum, so each code fetches one file at a
     * time.
     */
    private void initMaxHttpThread() {
        int thread = mMaxDownloadNum;
        this.mMaxHttpThread = 1;
    }

    public static boolean isMobileEnabled() {
        return mIsMobileEnabled;
    }

    /**
     * Marks a code paused and no longer downloading, optionally tells the listener, and writes
     * status 3 to its room row unless that row is downloaded. Failure paths pass defaultCallback
     * false because they have already sent onFailed or onPaused.
     */
    private void pause(String code, boolean defaultCallback) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Avoids duplicate entries when a code is paused more than once.
        if (!mCurPausedList.contains(code)) {
            mCurPausedList.add(code);
        }

        mCurDownloadingList.remove(code);

        if (defaultCallback) {
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onPaused(code);
            }
        }

        try {
            List<ZGLDownLoaderFileBean> lst = mFileBeanDao.queryRaw("where code=? ", code);
            List<ZGLDownLoaderBean> lst1 = mBeanDao.queryRaw("where code=? ", code);
            if (!StringUtils.isEmpty(lst1)) {
                ZGLDownLoaderBean bean = lst1.get(0);
                // A downloaded row keeps its status, so pausing a finished code does not mark it
                // unfinished; the update is written either way.
                if (!bean.isDownloaded()) {
                    bean.setStatus(3);
                }
                mBeanDao.update(bean);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The foreground service is stopped only when it is enabled and no code is left
        // downloading.
        stopService();
    }

    /**
     * Clears the code's paused flag, then frees a slot if the limit is reached and the code is not
     * already running. With mMaxDownloadNum 1 and list ["A"], starting "B" calls pause("A", true),
     * which empties the list so addTask can add "B".
     */
    private void checkMaxNum(String code) {
        mCurPausedList.remove(code);
        if (mCurDownloadingList != null && mCurDownloadingList.size() >= mMaxDownloadNum
                && !mCurDownloadingList.contains(code)) {
            try {
                pause(mCurDownloadingList.get(0), true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Records the pending list for a code, then starts the first mMaxHttpThread entries; with the
     * value 1 only the first file starts and processDownloadSuccess chains the rest. Any exception
     * pauses the code and reports a failure.
     */
    private void addBundleTasks(String code, List<ZGLDownLoaderFileBean> fileBeans) {
        // Must be stored before addTask runs, because addTask removes its bean from this very
        // list.
        mUndownloadedMap.put(code, fileBeans);
        try {
            for (int i = 0; i < mMaxHttpThread; i++) {
                // Fewer files than start slots: stop at the end of the list.
                if (i >= fileBeans.size()) {
                    break;
                }
                addTask(code, fileBeans.get(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            pause(code, false);
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "下载过程中检测到异常，请重试");
            }
        }
    }

    /**
     * Starts one file of a code. Synchronized on the manager together with processDownloadSuccess,
     * so the lists and counters are not changed by two callbacks at once.
     */
    private synchronized void addTask(String code, ZGLDownLoaderFileBean bean) {
        mCurPausedList.remove(code);
        // May pause another code so the number of running codes stays within the limit.
        checkMaxNum(code);
        List<ZGLDownLoaderBean> lst1 = mBeanDao.queryRaw("where code=? ", code);
        // Status 2 and onStart are sent only when the code enters the downloading list, not for
        // each file.
        if (!mCurDownloadingList.contains(code)) {
            mCurDownloadingList.add(code);
            if (!StringUtils.isEmpty(lst1)) {
                ZGLDownLoaderBean bean1 = lst1.get(0);
                bean1.setStatus(2);
                mBeanDao.update(bean1);
            }
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onStart(code);
            }
        }
        // Removed before the transfer starts so that processDownloadSuccess, which takes the head
        // of this list, does not pick the same bean again.
        mUndownloadedMap.get(code).remove(bean);
        if (mIsForegroundServiceEnabled) {
            showForegroundService(true);
        }
        final String path = getDownloadPath(code) + bean.getName();

        final File file = new File(path);
        // A missing target gets an empty placeholder; an existing non-empty file whose row already
        // has status 1 counts as done without any network access.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (file.length() > 0 && bean.getStatus() == 1) {
            ZGLLogUtils.e(TAG, "addTask: destFile.length() > 0 && fileBean.getStatus() == 1 ");
            processDownloadSuccess(bean);
            return;
        }

        final String url = bean.getDownloadUrl();
        ZGLLogUtils.e(TAG, "addTask: downloadUrl " + url);
        // An empty URL is reported as paused if the room row is paused, otherwise as a failure,
        // and the code is then paused silently because the listener already heard.
        if (TextUtils.isEmpty(url)) {
            if (mOnTsProgressListener != null) {
                if (getStatusEnum(bean.getCode()) == ZGLDownloadStatusEnum.PAUSED) {
                    mOnTsProgressListener.onPaused(bean.getCode());
                } else {
                    mOnTsProgressListener.onFailed(bean.getCode(), "下载地址为空");
                }
            }
            pause(code, false);
            return;
        }

        File file2 = null;
        // The cache source is chosen by suffix: ".ts" segments come from the video cache keyed by
        // the room row's extensionStr2, ".wb" files and all other URLs from the whiteboard cache
        // files. If the lookup throws, file2 stays null and the file is downloaded.
        if (url.endsWith(".ts")) {
            try {
                String source = lst1.get(0).getExtensionStr2();
                file2 = ZGLVideoCacheManager.getInstance().getTsFileFromCache(mContext, source, url);
            } catch (Exception e) {
                ZGLLogUtils.e(TAG, "getTsFileFromCache exception: " + e.toString());
            }
        } else if (url.endsWith(".wb")) {
            file2 = ZGLUtils.wbGetFileUrlFile(mContext, code, ZGLEnumVideoType.PLAYBACK, url, false);
        } else {
            file2 = ZGLUtils.wbGetBgUrlFile(mContext, code, url, false);
        }
        // A non-empty cached copy is copied into place; success goes straight to
        // processDownloadSuccess, and a failed copy falls back to a network download posted to the
        // main thread.
        if (null != file2 && file2.exists() && file2.length() > 0) {
            ZGLLogUtils.eas(TAG, "addTask srcFile.exists() && srcFile.length()>0 " + file2.getAbsolutePath());
            ZGLUtils.copyFile(file2, file, true, new ZGLUtils.OnSaveBitmapCallback() {
                @Override
                public void onFailure() {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            toDownload(code, bean, path);
                        }
                    });
                }

                @Override
                public void onSuccess(String urlOfBitmap) {
                    processDownloadSuccess(bean);
                }
            });
        } else {
            toDownload(code, bean, path);
        }
    }

    /**
     * Fetches one file with Downloader. The tag joins the URL and the whiteboard index, so the
     * same URL under two indexes gives two different tags.
     */
    private void toDownload(final String code, final ZGLDownLoaderFileBean bean, String path) {
        Downloader.init(mContext)
                .filePath(path)
                .url(bean.getDownloadUrl())
                .tag(bean.getDownloadUrl() + bean.getWb_index())
                .start(new DownloadListener() {
                    @Override
                    public void onFailed(String errMsg) {
                        ZGLLogUtils.eas(TAG, "下载失败 " + errMsg);
                        if (null != mOnTsProgressListener) {
                            // The stored status separates a transfer that ended because its code
                            // was paused from a real error, so the listener hears onPaused rather
                            // than onFailed.
                            if (getStatusEnum(bean.getCode()) == ZGLDownloadStatusEnum.PAUSED) {
                                mOnTsProgressListener.onPaused(bean.getCode());
                            } else {
                                mOnTsProgressListener.onFailed(bean.getCode(), errMsg);
                            }
                        }
                        pause(code, false);
                        ZGLLogUtils.e(TAG, "下载失败 重新添加到队列 " + bean.getDownloadUrl());
                        // The bean goes back to the end of the pending list; the contains check
                        // stops a file that fails twice from being queued twice.
                        if (!mUndownloadedMap.get(code).contains(bean)) {
                            mUndownloadedMap.get(code).add(bean);
                            ZGLLogUtils.e(TAG, "下载失败 重新添加到队列---成功");
                        }
                    }

                    @Override
                    public void onCancel() {
                        ZGLLogUtils.eas(TAG, "下载取消 ");
                        pause(code, false);
                        ZGLLogUtils.e(TAG, "下载取消 重新添加到队列 " + bean.getDownloadUrl());
                        if (!mUndownloadedMap.get(code).contains(bean)) {
                            mUndownloadedMap.get(code).add(bean);
                            ZGLLogUtils.e(TAG, "下载取消 重新添加到队列---成功");
                        }
                    }

                    @Override
                    public void onProgress(long currentBytes, long totalBytes, boolean done) {
                        // Byte progress is only logged; the listener's progress counts finished
                        // files in processDownloadSuccess.
                        ZGLLogUtils.e(TAG, "下载进度 " + currentBytes + "," + totalBytes);
                    }

                    @Override
                    public void onStart() {
                        ZGLLogUtils.e(TAG, "下载开始  ");
                    }

                    @Override
                    public void onSuccess(String s) {
                        ZGLLogUtils.e(TAG, "下载成功 " + s);
                        processDownloadSuccess(bean);
                    }
                });
    }

    /**
     * Keeps the first of each group of equal elements, in the original order; a null or empty
     * input yields a new empty list.
     */
    private List<ZGLDownLoaderFileBean> distinctList(List<ZGLDownLoaderFileBean> zglDownLoaderFileBeans) {
        List<ZGLDownLoaderFileBean> temp = new ArrayList<>();
        if (zglDownLoaderFileBeans != null && zglDownLoaderFileBeans.size() > 0) {
            for (ZGLDownLoaderFileBean zglDownLoaderFileBean : zglDownLoaderFileBeans) {
                if (!temp.contains(zglDownLoaderFileBean)) {
                    temp.add(zglDownLoaderFileBean);
                }
            }
        }
        return temp;
    }

    /**
     * One latch per code; a concurrent map because network callbacks, the worker thread and the
     * pool all read or write it.
     */
    private final Map<String, CountDownLatch> mCountDownLatchMap = new ConcurrentHashMap<>();

    /**
     * Starts the playlist fetch and both whiteboard index fetches, then a worker that waits for
     * all three before building file rows.
     */
    final void downloadM3u8Wb(final String code) {
        // Each code keeps its own latch, which processCountDownLatch(code) counts down.
        mCountDownLatchMap.put(code, new CountDownLatch(3));
        // The latch has to be in the map before the fetches start, since a cache hit in getWbx or
        // getWbr counts down before the method returns.
        getM3u8(code);
        getWbx(code);
        getWbr(code);
        // The thread holds the manager only through a weak reference.
        new DownloadM3u8WbThread(this, code).start();
    }

    /**
     * Returns the application context; the name does not mean an Activity.
     */
    final Context getActivity() {
        return mContext;
    }

    /**
     * Fetches index.m3u8 and counts down after it was saved and processed. A missing server URL,
     * a failed request or a failed save also counts down, leaving the playlist unset.
     */
    private void getM3u8(final String code) {

        final RoomDownloadInfo roomDownloadInfo = getRoomDownloadInfo(code);
        if (roomDownloadInfo == null) {
            return;
        }
        final ZGLPlaybackBean serverSource = roomDownloadInfo.getPlaybackBean();
        if (serverSource == null) {
            return;
        }
        if (StringUtils.isEmpty(serverSource.getServerUrl())) {
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "接口请求失败");
            }
            processCountDownLatch(code);
            return;
        }
        // The raw playlist is saved as index.m3u8 in the code's folder; processBody then writes
        // NAME_M3U8 and NAME_M3U8_2 beside it.
        String filePath = getDownloadPath(code) + "index.m3u8";
        if (!ZGLUtils.checkDownloadFilePath(filePath)) {
            ZGLLogUtils.eas(TAG, "serverFile createNewFile Exception: ");
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "下载文件夹创建失败，请检查SD卡读取权限");
            }
            return;
        }
        final File serverFile = new File(filePath);
        Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(serverSource.getServerUrl());
        call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call) {
            @Override
            public void onSuccess(Response<ResponseBody> response) {
                boolean saveSuccess = ZGLUtils.writeResponseBodyToDisk(serverFile, response.body());
                if (saveSuccess) {
                    ZGLLogUtils.eas(TAG, "index.m3u8" + " 保存成功");
                    // A non-empty vod_key selects processBody's plain-text branch; without it the
                    // saved body is decoded first.
                    List<String> tslist = processBody(code, serverFile, !StringUtils.isEmpty(serverSource.vod_key));
                    // The full segment lines become file rows in the worker.
                    roomDownloadInfo.setM3u8Bean(tslist);
                    processCountDownLatch(code);
                } else {
                    ZGLLogUtils.eas(TAG, "index.m3u8" + " 保存失败");
                    if (null != mOnTsProgressListener) {
                        mOnTsProgressListener.onFailed(code, "文件保存失败");
                    }
                    processCountDownLatch(code);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                ZGLLogUtils.eas(TAG, "index.m3u8" + " 接口失败");
                if (null != mOnTsProgressListener) {
                    mOnTsProgressListener.onFailed(code, "接口请求失败");
                }
                processCountDownLatch(code);
            }
        });
    }

    private List<String> processBody(String code, File file, boolean domain) {
        List<String> tslist = new ArrayList<>();
        FileOutputStream fos1 = null;
        FileOutputStream fos2 = null;
        OutputStreamWriter ow1 = null;
        OutputStreamWriter ow2 = null;
        BufferedReader br = null;
        try {
            File file1 = new File(file.getParentFile(), ZGLDownLoaderManager.NAME_M3U8);
            File file2 = new File(file.getParentFile(), ZGLDownLoaderManager.NAME_M3U8_2);
            // Both output files are recreated empty for each run.
            if (file1.exists()) {
                file1.delete();
            }
            if (file2.exists()) {
                file2.delete();
            }
            file1.createNewFile();
            file2.createNewFile();
            fos1 = new FileOutputStream(file1);
            ow1 = new OutputStreamWriter(fos1, StandardCharsets.UTF_8);
            fos2 = new FileOutputStream(file2);
            ow2 = new OutputStreamWriter(fos2, StandardCharsets.UTF_8);
            String row;
            if (domain) {
                br = new BufferedReader(new FileReader(file));
                while ((row = br.readLine()) != null) {
                    // Blank lines and lines not ending in "ts", such as playlist tags, are written
                    // as they are and not returned.
                    if (StringUtils.isEmpty(row) || !row.endsWith("ts")) {
                        row += "\n";
                        ow1.write(row);
                        ow1.flush();
                        continue;
                    }
                    tslist.add(row);
                    if (row.endsWith("ts") && row.contains("/")) {
                        row = row.substring(row.lastIndexOf("/") + 1);
                    }
                    row += "\n";
                    ow1.write(row);
                    ow1.flush();

                }
            } else {
                br = new BufferedReader(new FileReader(file));
                String content = "";
                // Lines are joined without separators because the decode works on the whole body.
                while ((row = br.readLine()) != null) {
                    content += row;
                }
                ZGLLogUtils.e(TAG, "processBody content: " + content);
                // The key is the fixed format pattern filled with three ZGLUtils values.
                String key = String.format("%s.~%s,.%s,().", ZGLUtils.curYear(), ZGLUtils.curMonth(), ZGLUtils.curDay());
                String destContent = ZGLUtils.unencrypt(content, key);
                ZGLLogUtils.e(TAG, "processBody destContent: " + destContent);
                // An empty decode reports an error and returns the empty list; finally still
                // closes every stream.
                if (StringUtils.isEmpty(destContent)) {
                    ZGLLogUtils.eas(TAG, "processBody destContent null");
                    if (null != mOnTsProgressListener) {
                        mOnTsProgressListener.onFailed(code, mContext.getString(R.string.zgl_videokey_error) + "(1107)");
                    }
                    return tslist;
                }
                ow2.write(destContent);
                ow2.flush();


                // ow2 was flushed above, so the decoded text is on disk before br is reopened on
                // file2 and processed like the plain branch.
                br.close();
                br = new BufferedReader(new FileReader(file2));
                while ((row = br.readLine()) != null) {
                    if (StringUtils.isEmpty(row) || !row.endsWith("ts")) {
                        row += "\n";
                        ow1.write(row);
                        ow1.flush();
                        continue;
                    }
                    tslist.add(row);
                    if (row.endsWith("ts") && row.contains("/")) {
                        row = row.substring(row.lastIndexOf("/") + 1);
                    }
                    row += "\n";
                    ow1.write(row);
                    ow1.flush();
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try so that a failing close does not skip the
            // others.
            if (ow1 != null) {
                try {
                    ow1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos1 != null) {
                try {
                    fos1.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ow2 != null) {
                try {
                    ow2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos2 != null) {
                try {
                    fos2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return tslist;
    }

    /**
     * Parses each line of the saved file as one JSON object; lines that do not parse or whose bean
     * refuses canDownload are skipped, and a read error returns what was collected so far.
     */
    private List<ZGLWbPlaybackResBean> processBodyWbx(String code, File file) {

        List<ZGLWbPlaybackResBean> list = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String row;
            while ((row = br.readLine()) != null) {
                ZGLWbPlaybackResBean bean = ZGLParseUtils.parseObjectByGson(row, ZGLWbPlaybackResBean.class);
                if (null != bean && bean.canDownload()) {
                    list.add(bean);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same line-per-JSON parsing as processBodyWbx, applied to the resource index.
     */
    private List<ZGLWbPlaybackResBean> processBodyWbr(String code, File file) {

        List<ZGLWbPlaybackResBean> list = new ArrayList<>();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String row;
            while ((row = br.readLine()) != null) {
                ZGLWbPlaybackResBean bean = ZGLParseUtils.parseObjectByGson(row, ZGLWbPlaybackResBean.class);
                if (null != bean && bean.canDownload()) {
                    list.add(bean);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Fetches the whiteboard resource index named by getWbResource_url into wbrBean. An empty URL
     * counts down at once, a non-empty cached copy avoids the network, and the file is saved under
     * the URL's last path segment.
     */
    private void getWbr(final String code) {

        final RoomDownloadInfo roomDownloadInfo = getRoomDownloadInfo(code);
        if (roomDownloadInfo == null) {
            return;
        }
        final ZGLPlaybackBean serverSource = roomDownloadInfo.getPlaybackBean();
        if (serverSource == null) {
            return;
        }
        final String url = serverSource.getWbResource_url();
        if (StringUtils.isEmpty(url)) {
            processCountDownLatch(code);
            return;
        }
        // The text after the last "/", so ".../a/b/file1" is saved as "file1" in the code's
        // folder.
        final String wbxName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = getDownloadPath(code) + wbxName;
        if (!ZGLUtils.checkDownloadFilePath(filePath)) {
            ZGLLogUtils.eas(TAG, "serverFile createNewFile Exception: ");
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "下载文件夹创建失败，请检查SD卡读取权限");
            }
            return;
        }
        final File serverFile = new File(filePath);
        File srcFile = ZGLUtils.wbPlaybackGetWbxWbrUrlFile(getActivity(), code, url);
        // The copy is tried only when the cached file is non-empty; if the copy returns false the
        // index is downloaded instead.
        if (!(srcFile.exists() && srcFile.length() > 0 && ZGLUtils.copyFile(srcFile, serverFile))) {

            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(url);
            call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call) {
                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    boolean saveSuccess = ZGLUtils.writeResponseBodyToDisk(serverFile, response.body());
                    if (saveSuccess) {
                        ZGLLogUtils.eas(TAG, "getWbr " + wbxName + " 保存成功");
                        List<ZGLWbPlaybackResBean> wbrBean = processBodyWbr(code, serverFile);
                        roomDownloadInfo.setWbrBean(wbrBean);
                        processCountDownLatch(code);
                    } else {
                        ZGLLogUtils.eas(TAG, "getWbr " + wbxName + " 保存失败");
                        if (null != mOnTsProgressListener) {
                            mOnTsProgressListener.onFailed(code, "wbr文件保存失败");
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    ZGLLogUtils.eas(TAG, "getWbr onFailure " + wbxName + "," + errCode + "," + errMsg);
                    // A 404 counts down with wbrBean left null, which the worker's emptiness check
                    // treats as no resources.
                    if (errCode == 404) {
                        processCountDownLatch(code);
                    } else {
                        if (null != mOnTsProgressListener) {
                            mOnTsProgressListener.onFailed(code, "wbr文件接口失败:" + errCode + "," + errMsg);
                        }
                    }
                }
            });
        } else {
            ZGLLogUtils.eas(TAG, "getWbr " + wbxName + " 复制成功");
            List<ZGLWbPlaybackResBean> wbrBean = processBodyWbr(code, serverFile);
            roomDownloadInfo.setWbrBean(wbrBean);
            processCountDownLatch(code);
        }
    }

    /**
     * Same flow as getWbr for the whiteboard play index named by getWbPlay_url, storing its
     * entries in wbxBean.
     */
    private void getWbx(final String code) {
        final RoomDownloadInfo roomDownloadInfo = getRoomDownloadInfo(code);
        if (roomDownloadInfo == null) {
            return;
        }
        final ZGLPlaybackBean serverSource = roomDownloadInfo.getPlaybackBean();
        if (serverSource == null) {
            return;
        }
        final String url = serverSource.getWbPlay_url();
        if (StringUtils.isEmpty(url)) {
            processCountDownLatch(code);
            return;
        }
        final String wbxName = url.substring(url.lastIndexOf("/") + 1);
        String filePath = getDownloadPath(code) + wbxName;
        if (!ZGLUtils.checkDownloadFilePath(filePath)) {
            ZGLLogUtils.eas(TAG, "getWbx serverFile createNewFile Exception: ");
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "下载文件夹创建失败，请检查SD卡读取权限");
            }
            return;
        }
        final File serverFile = new File(filePath);
        File srcFile = ZGLUtils.wbPlaybackGetWbxWbrUrlFile(getActivity(), code, url);
        if (!(srcFile.exists() && srcFile.length() > 0 && ZGLUtils.copyFile(srcFile, serverFile))) {

            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(url);
            call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call) {
                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    boolean saveSuccess = ZGLUtils.writeResponseBodyToDisk(serverFile, response.body());
                    if (saveSuccess) {
                        ZGLLogUtils.eas(TAG, "getWbx " + wbxName + " 保存成功");
                        List<ZGLWbPlaybackResBean> wbxBean = processBodyWbx(code, serverFile);
                        roomDownloadInfo.setWbxBean(wbxBean);
                        processCountDownLatch(code);
                    } else {
                        ZGLLogUtils.eas(TAG, "getWbx " + wbxName + " 保存失败");
                        if (null != mOnTsProgressListener) {
                            mOnTsProgressListener.onFailed(code, "wbx文件保存失败");
                        }
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    ZGLLogUtils.eas(TAG, "getWbx onFailure " + wbxName + "," + errCode + "," + errMsg);
                    if (errCode == 404) {
                        processCountDownLatch(code);
                    } else {
                        if (null != mOnTsProgressListener) {
                            mOnTsProgressListener.onFailed(code, "wbx文件接口失败:" + errCode + "," + errMsg);
                        }
                    }
                }
            });
        } else {
            ZGLLogUtils.eas(TAG, "getWbx " + wbxName + " 复制成功");
            List<ZGLWbPlaybackResBean> wbxBean = processBodyWbx(code, serverFile);
            roomDownloadInfo.setWbxBean(wbxBean);
            processCountDownLatch(code);
        }
    }

    /**
     * Does nothing once the worker has removed the latch, so late callbacks do not fail.
     */
    private void processCountDownLatch(String code) {
        CountDownLatch latch = mCountDownLatchMap.get(code);
        if (null != latch) {
            latch.countDown();
        }
    }

    /**
     * Runs on DownloadM3u8WbThread. Blocks until the three fetches have counted down, then builds
     * and stores the file rows on a pool thread and starts the first tasks. It stops early when
     * room info is missing, when no segments were found, or when the code was paused meanwhile.
     */
    private void downloadM3u8WbThreadImpl(final String code) {
        final RoomDownloadInfo roomDownloadInfo = getRoomDownloadInfo(code);
        if (roomDownloadInfo == null) {
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "当前没有可下载资源");
            }
            return;
        }
        final ZGLPlaybackBean serverSource = roomDownloadInfo.getPlaybackBean();
        if (serverSource == null) {
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "当前没有可下载资源");
            }
            return;
        }
        CountDownLatch latch = mCountDownLatchMap.get(code);
        try {
            // An interrupt ends the wait early and the method continues with whatever the fetches
            // have stored.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Two-argument remove drops the entry only if it still maps to this latch, so a newer
        // latch for the same code stays.
        mCountDownLatchMap.remove(code, latch);
        // No segments means nothing to play: the code's rows and folder are deleted and the
        // failure goes to the listener, or to a toast when there is none.
        if (StringUtils.isEmpty(roomDownloadInfo.getM3u8Bean())) {
            ZGLLogUtils.eas(TAG, "addNewVideo 没有可下载资源 " + code);
            delete(code, null);
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "当前没有可下载资源");
            } else {
                AppUtils.showToast(mContext, "当前没有可下载资源");
            }
            return;
        }

        // A code paused while its indexes were fetched is not started, and its paused flag is
        // cleared.
        if (mCurPausedList.contains(code)) {
            mCurPausedList.remove(code);
            return;
        }
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                List<ZGLDownLoaderFileBean> mFileBeans = new ArrayList<>();
                List<String> urls = roomDownloadInfo.getM3u8Bean();
                List<ZGLWbPlaybackResBean> wbxBean = roomDownloadInfo.getWbxBean();
                List<ZGLWbPlaybackResBean> wbrBean = roomDownloadInfo.getWbrBean();

                if (!StringUtils.isEmpty(wbxBean)) {
                    for (ZGLWbPlaybackResBean wbPlaybackResBean : wbxBean) {
                        if (StringUtils.isEmpty(wbPlaybackResBean.getUrl())) {
                            continue;
                        }
                        ZGLDownLoaderFileBean fileBean = new ZGLDownLoaderFileBean();
                        fileBean.setCode(code);
                        fileBean.setExtensionId(null);
                        fileBean.setDownloadUrl(wbPlaybackResBean.getUrl());
                        fileBean.setDownloadPath(
                                getDownloadPath(code) + wbPlaybackResBean.getUrl()
                                        .replaceAll("http://", "").replaceAll("https://", ""));
                        fileBean.setWb_index(wbPlaybackResBean.getIdx());
                        // Entries equal to one already listed are skipped; each kept row is
                        // written with insertOrReplace.
                        if (!mFileBeans.contains(fileBean)) {
                            mFileBeans.add(fileBean);
                            mFileBeanDao.insertOrReplace(fileBean);
                        }
                    }
                }
                if (!StringUtils.isEmpty(wbrBean)) {
                    for (ZGLWbPlaybackResBean wbPlaybackResBean : wbrBean) {
                        if (StringUtils.isEmpty(wbPlaybackResBean.getUrl())) {
                            continue;
                        }
                        ZGLDownLoaderFileBean fileBean = new ZGLDownLoaderFileBean();
                        fileBean.setCode(code);
                        fileBean.setExtensionId(null);
                        fileBean.setDownloadUrl(wbPlaybackResBean.getUrl());
                        fileBean.setDownloadPath(
                                getDownloadPath(code) + wbPlaybackResBean.getUrl()
                                        .replaceAll("http://", "").replaceAll("https://", ""));
                        fileBean.setWb_index(wbPlaybackResBean.getIdx());
                        if (!mFileBeans.contains(fileBean)) {
                            mFileBeans.add(fileBean);
                            mFileBeanDao.insertOrReplace(fileBean);
                        }
                    }
                }

                // Segment rows get no download path or whiteboard index; addTask saves them under
                // bean.getName() inside the code's folder.
                for (String s : urls) {
                    if (StringUtils.isEmpty(s)) {
                        continue;
                    }
                    final ZGLDownLoaderFileBean bean = new ZGLDownLoaderFileBean();
                    bean.setCode(code);
                    bean.setExtensionId(null);
                    bean.setDownloadUrl(s);
                    if (!mFileBeans.contains(bean)) {
                        mFileBeans.add(bean);
                        mFileBeanDao.insertOrReplace(bean);
                    }
                }

                // An existing room row from an earlier attempt is kept as is. A new row gets the
                // room name, folder, room-type column, the vod_key and encrypted key joined by a
                // comma when both are set, and the server URL as extensionStr2, which addTask uses
                // for the ts cache lookup.
                ZGLDownLoaderBean downLoaderBean = mDaoSession.queryBuilder(ZGLDownLoaderBean.class)
                        .where(ZGLCheckNullProperty.eq(ZGLDownLoaderBeanDao.Properties.Code, code)).limit(1).unique();
                if (downLoaderBean == null) {
                    downLoaderBean = new ZGLDownLoaderBean();
                    downLoaderBean.setCode(code);
                    downLoaderBean.setRoomName(serverSource.room_name);
                    downLoaderBean.setDownloadPath(getDownloadPath(code));
                    downLoaderBean.setRoomType(getRoomTypeColumnValue());
                    String vodKey = serverSource.vod_key;
                    String encryptedKey = roomDownloadInfo.getEncryptedKey();
                    ZGLLogUtils.e(TAG, "exeAddNewVideo " + code);
                    if (!StringUtils.isEmpty(serverSource.vod_key) && !StringUtils.isEmpty(encryptedKey)) {
                        downLoaderBean.setExtensionStr1(vodKey + "," + encryptedKey);
                    }
                    downLoaderBean.setExtensionStr2(serverSource.getServerUrl());
                    mBeanDao.insertOrReplace(downLoaderBean);
                }

                if (mDownloadInfoMap == null) {
                    mDownloadInfoMap = new HashMap<>();
                }
                // The total counts whiteboard files and segments together, so progress measures
                // files rather than bytes.
                mDownloadInfoMap.put(code, mFileBeans.size());
                mDownloadedMap.put(code, 0);
                // Checked again because the code may have been paused while the rows were built.
                if (!mCurPausedList.contains(code)) {
                    addBundleTasks(code, mFileBeans);
                }
            }
        });

    }

    private RoomDownloadInfo getRoomDownloadInfo(String code) {
        return mRoomDownloadInfoMap.get(code);
    }

    /**
     * Thread that runs downloadM3u8WbThreadImpl for one code, holding the manager weakly; if the
     * manager is gone it does nothing.
     */
    public static class DownloadM3u8WbThread extends Thread {

        public WeakReference<ZGLDownLoaderManager> mThreadActivityRef;
        private String code;

        public DownloadM3u8WbThread(ZGLDownLoaderManager manager, String code) {
            this.mThreadActivityRef = new WeakReference<>(manager);
            this.code = code;
        }

        @Override
        public void run() {
            super.run();
            if (mThreadActivityRef == null) {
                return;
            }
            if (mThreadActivityRef.get() != null) {
                mThreadActivityRef.get().downloadM3u8WbThreadImpl(code);
            }
        }
    }

    /**
     * Resumes a code from its stored file rows. With no rows, the room row is dropped and the code
     * starts again from the network. With every row at status 1 the code is reported done.
     * Otherwise the counters are set and the unfinished files are queued: 10 rows with 7 done
     * gives total 10, done 7, three pending, and the next success reports 80.0.
     */
    private void resumeTask(final String code, String altCode) {
        List<ZGLDownLoaderFileBean> list = mFileBeanDao.queryRaw("where code=? ", code);
        if (StringUtils.isEmpty(list)) {
            // Raw SQL bypasses greenDAO's entity cache, so the session is cleared and cached room
            // beans detached to keep them from reappearing.
            mDaoSession.getDatabase().execSQL("delete from ZGLDOWN_LOADER_BEAN where CODE=? ", new String[]{code});
            mDaoSession.clear();
            mBeanDao.detachAll();
            start(code);
            return;
        }
        mDownloadInfoMap.put(code, list.size());

        int downloadedTemp = 0;
        List<ZGLDownLoaderFileBean> list1 = new ArrayList<>();
        for (ZGLDownLoaderFileBean downLoaderFileBean : list) {
            if (downLoaderFileBean.getStatus() == 1) {
                downloadedTemp++;
            } else {
                list1.add(downLoaderFileBean);
            }
        }
        if (downloadedTemp >= list.size()) {
            ZGLLogUtils.eas(TAG, "resumeTask " + code + " 已下载完成");
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onSuccess(code);
            }

            List<ZGLDownLoaderBean> lst1 = mBeanDao.queryRaw("where code=?", code);
            if (lst1 == null || lst1.size() == 0) {
                return;
            }
            lst1.get(0).setStatus(1);
            lst1.get(0).setProgress("100");
            mBeanDao.update(lst1.get(0));

            return;
        }

        mDownloadedMap.put(code, downloadedTemp);
        addBundleTasks(code, list1);
    }

    /**
     * Reports onPrepared, enforces the limit and looks for the code's room row. A downloaded row
     * with its local playlist present reports success; one without it deletes code and altCode and
     * starts over; an unfinished row resumes; no row runs the network chain.
     */
    private void startInner(final String code, String altCode) {
        if (null != mOnTsProgressListener) {
            mOnTsProgressListener.onPrepared(code);
        }
        checkMaxNum(code);
        List<ZGLDownLoaderBean> all = mBeanDao.loadAll();
        if (all != null && all.size() != 0) {
            for (ZGLDownLoaderBean bean : all) {
                if (code.equals(bean.getCode())) {
                    if (bean.isDownloaded()) {
                        ZGLLogUtils.eas(TAG, "DB存储为下载完成");
                        if (bean.isLocalM3u8Exist()) {
                            ZGLLogUtils.eas(TAG, "SD卡存在此口令文件");
                            if (null != mOnTsProgressListener) {
                                mOnTsProgressListener.onSuccess(code);
                            }
                        } else {
                            ZGLLogUtils.eas(TAG, "SD卡不存在此口令文件");
                            delete(code, null);
                            delete(altCode, null);
                            start(code, altCode);
                        }
                    } else {
                        ZGLLogUtils.eas(TAG, "DB存储为未下载完成");
                        resumeTask(code, altCode);
                    }
                    return;
                }
            }
        }
        // check the room exists, fetch the public key, then request the encrypted playback info
        ZGLRetrofitManager.getInstance(getActivity()).getPlaybackExist(code).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLSignInBean>(getActivity()) {
                    @Override
                    public boolean onError(int errCode, String errMsg) {
                        ZGLLogUtils.eas(TAG, "getPlaybackExist 接口失败");
                        if (null != mOnTsProgressListener) {
                            mOnTsProgressListener.onFailed(code, errMsg);
                        }
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLSignInBean zglSignInBean) {
                        // An inactive room is reported as having nothing to download and no
                        // further request is made.
                        if (!zglSignInBean.active) {
                            ZGLLogUtils.eas(TAG, "没有可下载资源 " + code);
                            if (null != mOnTsProgressListener) {
                                mOnTsProgressListener.onFailed(code, "当前没有可下载资源");
                            }
                        } else {
                            ZGLRetrofitManager.getInstance(getActivity()).getVideoPublicKey().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                                    .subscribe(new ZGLProgressSubscriber<String>(getActivity()) {
                                @Override
                                public boolean onError(int errCode, String errMsg) {
                                    ZGLLogUtils.eas(TAG, "getVideoPublicKey 接口失败");
                                    if (null != mOnTsProgressListener) {
                                        mOnTsProgressListener.onFailed(code, mContext.getString(R.string.zgl_videokey_error) + "(1106)");
                                    }
                                    return true;
                                }

                                @Override
                                public void onResponse(String key) {
                                    if (StringUtils.isEmpty(key)) {
                                        if (null != mOnTsProgressListener) {
                                            mOnTsProgressListener.onFailed(code, mContext.getString(R.string.zgl_videokey_error) + "(1102)");
                                        }
                                        return;
                                    }
                                    // A fresh 16-character key per request: the UUID without
                                    // dashes is 32 hex characters, of which the first 16 are kept.
                                    // It travels encrypted with the server's public key and later
                                    // decodes the reply.
                                    final String encryptedKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                                    String[] encryptStrings = new String[]{"acmecorp", encryptedKey};
                                    // A fixed prefix and the key joined by "|||" before
                                    // encryption.
                                    String encrypt = encryptStrings[0] + "|||" + encryptStrings[1];
                                    encrypt = ZGLUtils.encrypt(encrypt, key);
                                    if (StringUtils.isEmpty(encrypt)) {
                                        ZGLLogUtils.eas(TAG, "getVideoPublicKey 解密为空");
                                        if (null != mOnTsProgressListener) {
                                            mOnTsProgressListener.onFailed(code, mContext.getString(R.string.zgl_videokey_error) + "(1103)");
                                        }
                                        return;
                                    }

                                    // Parameter order matters: extension entries are added after
                                    // account and hook and can replace them, while encry_key and
                                    // time are added last and always keep their computed values.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("account", code);
                                    if (!StringUtils.isEmpty(mIntentHook)) {
                                        map.put("hook", mIntentHook);
                                    }
                                    if (mIntentExtensionsMap != null && mIntentExtensionsMap.size() > 0) {
                                        map.putAll(mIntentExtensionsMap);
                                    }
                                    map.put("encry_key", encrypt);
                                    map.put("time", ZGLUtils.curDate());
                                    ZGLRetrofitManager.getInstance(getActivity())
                                            .getPlaybackInfo(map).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new ZGLProgressSubscriber<String>(getActivity()) {
                                                @Override
                                                public boolean onError(int errCode, String errMsg) {
                                                    ZGLLogUtils.eas(TAG, "getPlaybackInfo 接口失败");
                                                    if (null != mOnTsProgressListener) {
                                                        mOnTsProgressListener.onFailed(code, "接口请求失败");
                                                    }
                                                    return true;
                                                }

                                                @Override
                                                public void onResponse(String string) {
                                                    if (StringUtils.isEmpty(string)) {
                                                        ZGLLogUtils.eas(TAG, "getPlaybackInfo 返回为空");
                                                        if (null != mOnTsProgressListener) {
                                                            mOnTsProgressListener.onFailed(code, mContext.getString(R.string.zgl_videokey_error) + "(1104)");
                                                        }
                                                        return;
                                                    }

                                                    String dataSource = string;
                                                    // The reply is decoded with the same per-request key
                                                    // that was sent.
                                                    String ret = ZGLUtils.unencrypt(dataSource, encryptedKey);
                                                    ZGLLogUtils.eas(ZGLLivePresenterImpl.class.getSimpleName(), "getPlaybackInfo: dataJson: " + ret);
                                                    ZGLLogUtils.eas(ZGLLivePresenterImpl.class.getSimpleName(), "serverSource: " + dataSource);
                                                    ZGLPlaybackBean bean = ZGLParseUtils.parseObjectByGson(ret, ZGLPlaybackBean.class);
                                                    if (null == bean) {
                                                        ZGLLogUtils.eas(TAG, "getPlaybackInfo 解析成实体为空");
                                                        if (null != mOnTsProgressListener) {
                                                            mOnTsProgressListener.onFailed(code, mContext.getString(R.string.zgl_videokey_error) + "(1105)");
                                                        }
                                                        return;
                                                    }

                                                    // Stored in the map before downloadM3u8Wb, because
                                                    // the fetchers and the worker read it from there.
                                                    RoomDownloadInfo roomDownloadInfo = new RoomDownloadInfo();
                                                    roomDownloadInfo.setEncryptedKey(encryptedKey);
                                                    roomDownloadInfo.setPlaybackBean(bean);
                                                    mRoomDownloadInfoMap.put(code, roomDownloadInfo);
                                                    downloadM3u8Wb(code);
                                                    // The three database files are fetched on their own
                                                    // and do not affect the latch or the progress count.
                                                    String chatSyncDBUrl = bean.getChatSyncDBUrl();
                                                    downloadDBFile(code, chatSyncDBUrl, NAME_DB_CHAT_SYNC);
                                                    String chatPublicSyncDBUrl = bean.getChatPublicSyncDBUrl();
                                                    downloadDBFile(code, chatPublicSyncDBUrl, NAME_DB_CHAT_PUBLIC_SYNC);
                                                    String announceSyncDBUrl = bean.getAnnounceSyncDBUrl();
                                                    downloadDBFile(code, announceSyncDBUrl, NAME_DB_ANNOUNCE_SYNC);
                                                }
                                            });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * From API 26 a service started from the background must go through startForegroundService;
     * older versions use startService.
     */
    private void showForegroundService(boolean started) {
        if (mContext == null) {
            return;
        }
        Intent downloadIntent = new Intent(mContext, ZGLDownloadNotiService.class);
        if (started) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(downloadIntent);
            } else {
                mContext.startService(downloadIntent);
            }
        } else {
            mContext.stopService(downloadIntent);
        }
    }

    private void stopService() {
        if (mIsForegroundServiceEnabled) {
            if (mCurDownloadingList.size() == 0) {
                showForegroundService(false);
            }
        }
    }

    /**
     * Builder-style setters; each returns the singleton so calls can be chained before start.
     */
    public ZGLDownLoaderManager hook(String intentHook) {
        mIntentHook = intentHook;
        return this;
    }

    /**
     * Empty paths are ignored and a trailing "/" is added; the folder itself is created later, per
     * code, by start.
     */
    public ZGLDownLoaderManager downloadPath(String intentDirPath) {
        if (TextUtils.isEmpty(intentDirPath)) {
            return this;
        }
        if (!intentDirPath.endsWith("/")) {
            intentDirPath += "/";
        }
        this.mIntentDirPath = intentDirPath;
        ZGLLogUtils.eas(TAG, "mIntentDirPath : " + mIntentDirPath);
        return this;
    }

    public ZGLDownLoaderManager listener(OnZGLProgressListener listener) {
        this.mOnTsProgressListener = listener;
        return this;
    }

    /**
     * Non-positive values are ignored.
     */
    public ZGLDownLoaderManager maxNum(int num) {
        if (num > 0) {
            this.mMaxDownloadNum = num;
            initMaxHttpThread();
        }
        return this;
    }

    public ZGLDownLoaderManager mobileDownloadEnabled(boolean isMobileDownloadEnabled) {
        mIsMobileDownloadEnabled = isMobileDownloadEnabled;
        setMobileEnabled(mIsMobileDownloadEnabled);
        return this;
    }

    public ZGLDownLoaderManager foregroundServiceEnabled(boolean enabled) {
        this.mIsForegroundServiceEnabled = enabled;
        return this;
    }

    public List<ZGLDownLoaderBean> getAll() {
        return mBeanDao.loadAll();
    }

    public boolean isDownloaded(String code) {
        return ZGLDownloadStatusEnum.DOWNLOADED == getStatusEnum(code);
    }

    public boolean isDownloading(String code) {
        return ZGLDownloadStatusEnum.DOWNLOADING == getStatusEnum(code);
    }

    public boolean isDownloadNot(String code) {
        return ZGLDownloadStatusEnum.NOT == getStatusEnum(code);
    }

    /**
     * Size of the room row's download folder, as a byte count or formatted when suffix is true;
     * "0" when there is no row or the folder is missing. getSize(code) parses the unformatted
     * form.
     */
    public String getSize(String code, boolean suffix) {
        List<ZGLDownLoaderBean> lst1 = mBeanDao.queryRaw("where code=? ", code);
        if (!StringUtils.isEmpty(lst1)) {
            ZGLDownLoaderBean bean = lst1.get(0);
            File file = new File(bean.getDownloadPath());
            if (file.exists()) {
                if (!suffix) {
                    return String.valueOf(ZGLUtils.getFolderSize(file));
                }
                return ZGLUtils.getFormattedSize(ZGLUtils.getFolderSize(file));
            }
        }
        return "0";
    }

    public long getSize(String code) {
        return Long.parseLong(getSize(code, false));
    }

    /**
     * NOT when the code has no row. As a side effect, a DOWNLOADED row whose local playlist is
     * missing is deleted along with its folder and reported as NOT.
     */
    public ZGLDownloadStatusEnum getStatusEnum(String code) {
        ZGLDownloadStatusEnum statusEnum = ZGLDownloadStatusEnum.NOT;
        List<ZGLDownLoaderBean> lst1 = mBeanDao.queryRaw("where code=? ", code);
        if (!StringUtils.isEmpty(lst1)) {
            ZGLDownLoaderBean bean = lst1.get(0);
            statusEnum = bean.getStatusEnum();
            if (statusEnum == ZGLDownloadStatusEnum.DOWNLOADED
                    && !bean.isLocalM3u8Exist()) {
                delete(code, null);
                statusEnum = ZGLDownloadStatusEnum.NOT;
            }
        }
        return statusEnum;
    }

    public boolean isPaused(String code) {
        return ZGLDownloadStatusEnum.PAUSED == getStatusEnum(code);
    }

    /**
     * Stored progress string of the room row, or "0" when there is no row or the value is empty.
     */
    public String getProgress(String code) {
        List<ZGLDownLoaderBean> lst = mBeanDao.queryRaw("where code=? ", code);
        String ret = "0";
        if (null != lst && lst.size() > 0) {
            ret = lst.get(0).getProgress();
        }
        if (StringUtils.isEmpty(ret)) {
            ret = "0";
        }
        return ret;
    }

    /**
     * First room row for the code; an exception during the query yields null.
     */
    public ZGLDownLoaderBean getBean(String code) {
        ZGLDownLoaderBean bean = null;
        try {
            List<ZGLDownLoaderBean> lst = mBeanDao.queryRaw("where CODE=? ", code);
            if (lst == null || lst.size() == 0) {
                return null;
            }
            bean = lst.get(0);
        } catch (Exception e) {

        }
        return bean;
    }

    public void setOnZGLDeleteListener(OnZGLDeleteListener listener) {
        this.mOnZGLDeleteListener = listener;
    }

    /**
     * Writes status 3 to every room row that reports isDownloading.
     */
    public void resetStatusOfDownloading2Paused() {
        if (mBeanDao == null) {
            return;
        }
        List<ZGLDownLoaderBean> list = mBeanDao.loadAll();
        if (list != null && list.size() > 0) {
            for (ZGLDownLoaderBean bean : list) {
                if (bean.isDownloading()) {
                    bean.setStatus(3);
                    mBeanDao.update(bean);
                }
            }
        }
    }

    public interface OnZGLDeleteListener {
        void onDelete(String id, boolean success);
    }

    /**
     * Removes a code entirely: in-memory state, room rows, running Downloader calls matched by the
     * URLs of its file rows, both tables' rows, then its folder on a pool thread. The listener
     * hears success before the folder removal runs.
     */
    public void delete(final String code, OnZGLDeleteListener listener) {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        mCurDownloadingList.remove(code);
        mCurPausedList.remove(code);
        mRoomDownloadInfoMap.remove(code);
        List<ZGLDownLoaderBean> list = mBeanDao.queryRaw("where code=? ", code);
        if (list != null && list.size() > 0) {

            for (ZGLDownLoaderBean bean : list) {
                mBeanDao.delete(bean);
            }
        }
        try {
            List<ZGLDownLoaderFileBean> lst = mFileBeanDao.queryRaw("where code=? ", code);
            List<String> destUrlList = new ArrayList<>();
            if (!StringUtils.isEmpty(lst)) {
                for (ZGLDownLoaderFileBean bean : lst) {
                    destUrlList.add(bean.getDownloadUrl());
                }
                Downloader.cancelCalls(destUrlList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            mDaoSession.getDatabase().execSQL("delete from ZGLDOWN_LOADER_BEAN where CODE=? ",
                    new String[]{code});
            mDaoSession.getDatabase().execSQL("delete from ZGLDOWN_LOADER_FILE_BEAN where CODE=? ",
                    new String[]{code});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != listener) {
            listener.onDelete(code, true);
        }
        try {
            // The folder comes from the first room row read before the rows were deleted.
            final File dirFile = new File(list.get(0).getDownloadPath());
            if (dirFile.exists()) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteDir(dirFile);
                        ZGLLogUtils.eas(TAG, "删除SD卡内容成功: " + code);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears cached entities so deleted rows are not returned from the session afterwards.
        mDaoSession.clear();
        stopService();
    }

    /**
     * Deletes depth-first and stops at the first child that cannot be deleted, returning false and
     * leaving the rest in place.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Wipes both tables, cancels every Downloader call and removes all downloaded files on a pool
     * thread. The listener gets an empty id.
     */
    public void deleteAll(OnZGLDeleteListener listener) {
        String downloadPath = mIntentDirPath;
        List<ZGLDownLoaderBean> all = mBeanDao.loadAll();
        if (all != null && all.size() > 0) {
            downloadPath = all.get(0).getDownloadPath();
        }
        try {
            mDaoSession.getDatabase().execSQL("delete from ZGLDOWN_LOADER_BEAN");
            mDaoSession.getDatabase().execSQL("delete from ZGLDOWN_LOADER_FILE_BEAN");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != listener) {
            listener.onDelete("", true);
        }
        try {
            final File dirFile = new File(downloadPath);
            // With no rows, downloadPath is already the directory that holds all code folders.
            final File rootFile = (all != null && all.size() > 0) ? dirFile.getParentFile() : dirFile;
            if (dirFile.exists()) {
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        deleteDir(rootFile);
                        ZGLLogUtils.eas(TAG, "删除SD卡全部内容成功");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBeanDao.deleteAll();
        mFileBeanDao.deleteAll();
        mDaoSession.clear();
        Downloader.cancelAll();
        stopService();
    }

    /**
     * Callbacks keyed by room code; onProgress carries the finished-file percentage as a decimal
     * string.
     */
    public interface OnZGLProgressListener {

        void onStart(String id);

        void onSuccess(String id);

        void onFailed(String id, String errorMsg);

        void onPaused(String id);

        void onProgress(String id, String progress);

        void onPrepared(String id);
    }

    /**
     * Result of download(...): onProgress once the file's bytes start arriving, then onResult with
     * the URL and the path it was saved to. Both run on the thread that called download.
     */
    public interface OnDownloadListener {

        void onProgress(ZGLDownEntity entity);

        void onResult(boolean result, ZGLDownEntity entity);
    }

    /**
     * Downloads one whiteboard file (isWbFile) or whiteboard background image of room code into the
     * SDK's whiteboard cache, the file ZGLUtils.wbGetFileUrlFile / wbGetBgUrlFile give for the
     * current room type. Blocks the calling thread (callers run it on a pool thread). With
     * keepExisting a non-empty file already there counts as downloaded; otherwise it is replaced.
     */
    public void download(String code, String url, boolean isWbFile, boolean keepExisting, OnDownloadListener listener) {
        File target = isWbFile
                ? ZGLUtils.wbGetFileUrlFile(mContext, code, ZGLConstants.sEnumVideoType, url)
                : ZGLUtils.wbGetBgUrlFile(mContext, code, url);
        ZGLDownEntity entity = new ZGLDownEntity(url, target.getAbsolutePath());
        if (keepExisting && target.exists() && target.length() > 0) {
            if (listener != null) {
                listener.onResult(true, entity);
            }
            return;
        }
        // result stays false on a non-success response, an empty body, an exception or a failed
        // write; a partial file is then deleted so keepExisting will not accept it later.
        boolean result = false;
        try {
            Response<ResponseBody> response = ZGLRetrofitManager.getInstance(mContext).getPlaybackInfoFile(url).execute();
            if (response.isSuccessful() && response.body() != null) {
                if (listener != null) {
                    listener.onProgress(entity);
                }
                result = ZGLUtils.writeResponseBodyToDisk(target, response.body());
            } else {
                ZGLLogUtils.eas(TAG, "download " + url + " code " + response.code());
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "download " + url + " exception " + e);
        }
        if (!result && target.exists()) {
            target.delete();
        }
        if (listener != null) {
            listener.onResult(result, entity);
        }
    }

    /**
     * Private, and not called in this class, so mRoomType keeps the BC set in the constructor.
     */
    private ZGLDownLoaderManager roomType(ZGLEnumRoomType roomType) {
        this.mRoomType = roomType;
        return this;
    }

    /**
     * Path of the rewritten playlist that processBody writes.
     */
    public String getDownloadFilePath(String code) {
        return getDownloadPath(code) + NAME_M3U8;
    }

    /**
     * Stored local path of the file row with this code and URL, or "" when there is none; segment
     * rows have no stored path.
     */
    public String getResPathByUrl(String code, String url) {
        QueryBuilder<ZGLDownLoaderFileBean> qb = mFileBeanDao.queryBuilder();
        WhereCondition whereCondition = qb.and(ZGLCheckNullProperty.eq(ZGLDownLoaderFileBeanDao.Properties.Code, code),
                ZGLCheckNullProperty.eq(ZGLDownLoaderFileBeanDao.Properties.DownloadUrl, url));
        ZGLDownLoaderFileBean zglDownLoaderFileBean = qb.where(whereCondition).limit(1).unique();
        if (zglDownLoaderFileBean != null) {
            return zglDownLoaderFileBean.getDownloadPath();
        }
        return "";
    }

    /**
     * Path of the ".wb" file row with the highest index not above idx: for rows at indexes 0, 5
     * and 9, idx 7 returns the row at 5. Returns "" when none matches.
     */
    public String getWbPathByIndex(String code, int idx) {
        QueryBuilder<ZGLDownLoaderFileBean> qb = mFileBeanDao.queryBuilder();
        WhereCondition where = qb.and(
                ZGLCheckNullProperty.eq(ZGLDownLoaderFileBeanDao.Properties.Code, code),
                ZGLCheckNullProperty.le(ZGLDownLoaderFileBeanDao.Properties.Wb_index, idx),
                ZGLCheckNullProperty.like(ZGLDownLoaderFileBeanDao.Properties.DownloadUrl, ".wb")
        );
        ZGLDownLoaderFileBean unique = qb.where(where).orderDesc(ZGLDownLoaderFileBeanDao.Properties.Wb_index).limit(1).unique();
        if (unique != null) {
            return unique.getDownloadPath();
        }
        return "";
    }

    /**
     * Copies a non-empty cached file named by playbackResFile into the code's folder, otherwise
     * downloads the URL. The outcome is only logged and no listener is told.
     */
    public void downloadDBFile(final String code, final String url, final String name) {
        ZGLLogUtils.eas(TAG, "downloadDBFile " + code + "," + name + "," + url);
        String filePath = getDownloadPath(code) + name;
        ZGLUtils.checkDownloadFilePath(filePath);
        final File serverFile = new File(filePath);
        File srcFile = ZGLUtils.playbackResFile(getActivity(), code, name);
        if (!(null != srcFile && srcFile.exists() && srcFile.length() > 0 && ZGLUtils.copyFile(srcFile, serverFile))) {

            Call<ResponseBody> call = ZGLRetrofitManager.getInstance(getActivity()).getPlaybackInfoFile(url);
            call.enqueue(new ZGLCallbackWithRetry<ResponseBody>(call) {
                @Override
                public void onSuccess(Response<ResponseBody> response) {
                    boolean saveSuccess = ZGLUtils.writeResponseBodyToDisk(serverFile, response.body());
                    if (saveSuccess) {
                        ZGLLogUtils.eas(TAG, name + " 保存成功 " + url);
                    } else {
                        ZGLLogUtils.eas(TAG, name + " 保存失败 " + url);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                }
            });
        } else {
            ZGLLogUtils.eas(TAG, name + " 复制成功 " + srcFile.getAbsolutePath());
        }
    }

    /**
     * Extra request parameters merged into the getPlaybackInfo call.
     */
    Map<String, String> mIntentExtensionsMap;

    public ZGLDownLoaderManager extensions(Map<String, String> extensionsMap) {
        this.mIntentExtensionsMap = extensionsMap;
        return this;
    }

    public static void setMobileEnabled(boolean enable) {
        ZGLDownLoaderManager.mIsMobileEnabled = enable;
    }

    /**
     * Public entry point; no second code is checked.
     */
    public void start(String code) {
        start(code, "");
    }

    /**
     * Validates the code, creates its folder and enforces the concurrent limit. It then starts the
     * code unless code or altCode is already downloading, and it requires a network connection.
     */
    private void start(String code, String altCode) {
        ZGLLogUtils.eas(TAG, "调用 start 方法");
        if (getActivity() == null) {
            return;
        }
        if (TextUtils.isEmpty(code)) {
            AppUtils.showToast(getActivity(), "请设置房间口令");
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "请设置房间口令");
            }
            return;
        }
        String localPath = getDownloadPath(code);
        File localDirFile = new File(localPath);
        if (!localDirFile.exists() && !localDirFile.mkdirs()) {
            ZGLLogUtils.e(TAG, "下载目录创建失败，请检查SD卡读取权限");
            if (null != mOnTsProgressListener) {
                mOnTsProgressListener.onFailed(code, "下载目录创建失败，请检查SD卡读取权限");
            }
            return;
        }

        checkMaxNum(code);
        // An already-running code is left alone, so a repeated start does not open a second
        // request chain.
        if (!mCurDownloadingList.contains(code) && !mCurDownloadingList.contains(altCode)) {
            if (!AppUtils.isNetworkConnected(getActivity())) {
                AppUtils.showToast(getActivity(), R.string.net_off);
                if (null != mOnTsProgressListener) {
                    mOnTsProgressListener.onFailed(code, mContext.getResources().getString(R.string.net_off));
                }
                return;
            }
            startInner(code, altCode);
        }
    }

    /**
     * Base directory plus code plus "/"; every file of a code lives below this folder.
     */
    private String getDownloadPath(final String code) {
        return mIntentDirPath + code + "/";
    }

    /**
     * BC maps to "0", SC to "1", any other type to "".
     */
    public String getRoomTypeColumnValue() {
        if (ZGLEnumRoomType.BC == mRoomType) {
            return "0";
        } else if (ZGLEnumRoomType.SC == mRoomType) {
            return "1";
        }
        return "";
    }

    /**
     * Per-code holder filled by the fetch callbacks on other threads and read by the worker after
     * latch.await; a countDown happens-before the matching await returns, so the worker sees these
     * writes.
     */
    public class RoomDownloadInfo {
        private ZGLPlaybackBean playbackBean;
        private String encryptedKey;
        private List<String> m3u8Bean;
        private List<ZGLWbPlaybackResBean> wbxBean;
        private List<ZGLWbPlaybackResBean> wbrBean;

        public ZGLPlaybackBean getPlaybackBean() {
            return playbackBean;
        }

        public void setPlaybackBean(ZGLPlaybackBean playbackBean) {
            this.playbackBean = playbackBean;
        }

        public String getEncryptedKey() {
            return encryptedKey;
        }

        public void setEncryptedKey(String encryptedKey) {
            this.encryptedKey = encryptedKey;
        }

        public List<String> getM3u8Bean() {
            return m3u8Bean;
        }

        public void setM3u8Bean(List<String> m3u8Bean) {
            this.m3u8Bean = m3u8Bean;
        }

        public List<ZGLWbPlaybackResBean> getWbxBean() {
            return wbxBean;
        }

        public void setWbxBean(List<ZGLWbPlaybackResBean> wbxBean) {
            this.wbxBean = wbxBean;
        }

        public List<ZGLWbPlaybackResBean> getWbrBean() {
            return wbrBean;
        }

        public void setWbrBean(List<ZGLWbPlaybackResBean> wbrBean) {
            this.wbrBean = wbrBean;
        }
    }

    /**
     * Records one finished file. It marks the row with status 1 and raises the done count. When
     * the count equals the total it ends the code. Otherwise it reports progress and starts the
     * next pending file, unless the code is no longer downloading. Any exception pauses a running
     * code and reports a failure.
     */
    public synchronized void processDownloadSuccess(final ZGLDownLoaderFileBean bean) {
        try {
            bean.setStatus(1);
            mFileBeanDao.update(bean);
            int downloadedTemp = mDownloadedMap.get(bean.getCode()) + 1;
            mDownloadedMap.put(bean.getCode(), downloadedTemp);
            List<ZGLDownLoaderFileBean> undownloaded = mUndownloadedMap.get(bean.getCode());
            ZGLLogUtils.e(TAG, String.format("一共：%d，已下载个数:%d", mDownloadInfoMap.get(bean.getCode()), downloadedTemp));
            // Completion needs an exact match with the total; the Integer is unboxed for the
            // comparison.
            if (downloadedTemp == mDownloadInfoMap.get(bean.getCode())) {
                ZGLLogUtils.eas(TAG, bean.getCode() + " 全部下载完成");

                if (null != mCurDownloadingList && mCurDownloadingList.size() > 0) {
                    if (mCurDownloadingList.contains(bean.getCode())) {
                        mCurDownloadingList.remove(bean.getCode());
                        if (null != mOnTsProgressListener) {
                            mOnTsProgressListener.onSuccess(bean.getCode());
                        }
                    }
                    stopService();
                }
                List<ZGLDownLoaderBean> lst1 = mBeanDao.queryRaw("where code=?", bean.getCode());
                if (lst1 == null || lst1.size() == 0) {
                    return;
                }
                lst1.get(0).setStatus(1);
                lst1.get(0).setProgress("100");
                mBeanDao.update(lst1.get(0));

            } else {
                // A paused code's in-flight success is recorded but does not start another file,
                // which ends the chain.
                if (!mCurDownloadingList.contains(bean.getCode())) {
                    ZGLLogUtils.eas(TAG, "!mCurDownloadingList.contains(fileBean.getCode())");
                    return;
                }
                float div = downloadedTemp * 100.0f / mDownloadInfoMap.get(bean.getCode());
                // Locale.US keeps "." as the separator; parsing back and printing drops trailing
                // zeros, so 3 of 8 files gives "37.50" and then "37.5".
                String progress = String.format(Locale.US, "%1.2f", div);
                if (null != mOnTsProgressListener) {
                    try {
                        mOnTsProgressListener.onProgress(bean.getCode(), String.valueOf(Math.abs(Float.parseFloat(progress))));
                    } catch (Exception e) {
                        ZGLLogUtils.e(TAG, "mOnTsProgressListener.onProgress Exception " + e.toString());
                    }
                }

                if (!StringUtils.isEmpty(undownloaded)) {
                    // addTask removes this head bean, so each success advances exactly one file.
                    addTask(bean.getCode(), undownloaded.get(0));
                }
            }
        } catch (Exception e) {
            ZGLLogUtils.eas(TAG, "下载过程中检测到异常 onSuccess");
            ZGLLogUtils.eas(TAG, "Exception " + e.toString());
            if (mCurDownloadingList.contains(bean.getCode())) {
                pause(bean.getCode(), false);
                if (null != mOnTsProgressListener) {
                    mOnTsProgressListener.onFailed(bean.getCode(), "下载过程中检测到异常，请重试");
                }
            }
        }
    }
}
