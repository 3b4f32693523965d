/*
 * Buffers log lines in memory and writes them in batches to a text file named after the current
 * day, and deletes expired entries from the log, playback and getWbLiveDirFile directories. addLog
 * stamps each line with the time. When the buffer is empty, addLog first adds header lines giving
 * the app name, environment, SDK version and intent bean. It then schedules a flush on a
 * main-looper Handler five seconds ahead, replacing any pending one. The Handler calls writeLog,
 * which appends the buffer to the file and clears it. addLog and both writeLog methods synchronize
 * on the one shared instance, so buffering and flushing never interleave.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelvavex.live.BuildConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import common.StringUtils;

public class ZGLLogManager {

    private static final String TAG = ZGLLogManager.class.getSimpleName();

    /**
     * Built lazily by getInstance under double-checked locking; volatile makes the fully
     * constructed object visible to other threads.
     */
    private static volatile ZGLLogManager INSTANCE;

    // 日志的间隔
    private static final long GAP = 5 * 1000;

    /**
     * Bound to the main looper, so every delayed flush runs writeLog on the main thread, whichever
     * thread called addLog.
     */
    private Handler mMainHandler;

    /**
     * Holds the lines pending since the last flush; an empty list is what makes addLog add the
     * header lines.
     */
    private List<String> mLogList;

    /**
     * Time of the previous addLog call, compared with GAP to decide whether the pending flush is
     * pushed back.
     */
    private long mLogTime;

    /**
     * Used only inside the synchronized addLog, which matters because SimpleDateFormat is not
     * thread-safe.
     */
    private SimpleDateFormat mSimpleDateFormat;

    // 超过14天的都删除
    private static final long TIME_EXPIRED = 14 * 24 * 60 * 60 * 1000L;

    // 超过24小时的都删除
    private static final long TIME_EXPIRED_LIVE = 24 * 60 * 60 * 1000L;

    private ZGLLogManager() {
        mMainHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                writeLog();
                return true;
            }
        });

        mLogList = new ArrayList<>();

        mSimpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
    }

    public static ZGLLogManager getInstance() {

        if (INSTANCE == null) {
            synchronized (ZGLLogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZGLLogManager();
                }
            }
        }

        return INSTANCE;
    }

    public synchronized void addLog(String log) {
        try {

            // The buffer is empty only at the start of each batch, so every batch written to the
            // file begins with these header lines.
            if (mLogList.size() == 0) {
                try {

                    if (PelvavexLiveSDK.mApplication != null) {

                        String appName = ZGLUtils.getAppName(PelvavexLiveSDK.mApplication);

                        String envBuild = ZGLConstants.IS_TEST ? "测试环境": "正式环境";

                        String logHead = appName + ", " + envBuild + ", " + "full-sdk-version:" + BuildConfig.full_sdk_version;

                        mLogList.add(logHead);
                    }

                } catch (Exception e) {
                    // Reported with e rather than eas, so the failure is not fed back into addLog.
                    ZGLLogUtils.e(TAG, "addLog exception1 " + e.toString());
                }

                if (ZGLConstants.sIntentBean != null) {
                    String logHead = ZGLConstants.sIntentBean.toString();

                    mLogList.add(logHead);
                }
            }

            long logTime = System.currentTimeMillis();

            String headTime = mSimpleDateFormat.format(logTime);

            String desc = headTime + ": " + ZGLUtils.decodeUnicode(log);

            mLogList.add(desc);

            if (logTime - mLogTime < GAP) {
                mMainHandler.removeCallbacksAndMessages(null);
            }

            mLogTime = logTime;

            mMainHandler.sendEmptyMessageDelayed(0, GAP);
        } catch (Exception e) {
            ZGLLogUtils.e(TAG, "addLog exception2 " + e.toString());
        }

    }

    /**
     * Runs the three cleanups in turn, each judged by lastModified. Log files and playback entries
     * go once they are 14 days old (1,209,600,000 ms), and getWbLiveDirFile entries once they are
     * 24 hours old (86,400,000 ms).
     */
    public void check(Context context) {
        checkLog(context);
        checkPlayback(context);
        checkLiveWbCache(context);
    }

    // 将缓存的日志写入文件，然后清空缓存
    public synchronized void writeLog() {
        // The buffer is cleared even when the private writeLog returns early, for example when no
        // application is set, so those lines are dropped.
        writeLog(mLogList);
        mLogList.clear();
    }

    /**
     * 将日志写入文件
     */
    private synchronized void writeLog(List<String> logList) {

        ZGLLogUtils.e(TAG, "writeLog ");

        if (StringUtils.isEmpty(logList)) {
            return;
        }

        if (PelvavexLiveSDK.mApplication == null) {
            return;
        }

        FileWriter fileWriter = null;

        BufferedWriter bufferedWriter = null;
        try {

            File fileDirFile = ZGLUtils.getLogDirFile(PelvavexLiveSDK.mApplication);

            // A null directory throws here and lands in the Throwable catch, so nothing is
            // written.
            Objects.requireNonNull(fileDirFile);

            if (!fileDirFile.exists()) {
                if (!fileDirFile.mkdirs()) {
                    return;
                }
            }

            // The file name is the current day as yyyyMMdd plus .txt, so every batch written on
            // one day appends to the same file.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            String nowDate = simpleDateFormat.format(System.currentTimeMillis());
            String fileName = nowDate + ".txt";

            File realFile = new File(fileDirFile, fileName);

            // 如果文件不存在的话，那么 FileWriter 就会自动创建它
            if (!realFile.exists()) {
                try {
                    realFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Append mode keeps the earlier batches of the day; the two blank lines that follow
            // separate this batch from the previous one.
            fileWriter = new FileWriter(realFile, true);

            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.newLine();
            bufferedWriter.newLine();
            for (int i = 0; i < logList.size(); i++) {

                String logRow = logList.get(i);

                // Empty rows are skipped. Each row is flushed on its own, so a write error loses
                // only that row and the loop goes on.
                if (!StringUtils.isEmpty(logRow)) {

                    try {
                        bufferedWriter.write(logRow);
                        bufferedWriter.flush();
                        bufferedWriter.newLine();
                    } catch (Exception e) {
                        ZGLLogUtils.e(TAG, "write error " + e.toString());
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (bufferedWriter != null) {
                    bufferedWriter.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (Exception e) {

            }

        }
    }

    // 删除回放里面过期的文件
    private void checkPlayback(Context context) {
        ZGLLogUtils.eas(TAG, "checkPlayback");

        File playbackRootFile = ZGLUtils.getPlaybackOnlineDirFile(context);

        if (playbackRootFile != null && playbackRootFile.exists() && playbackRootFile.isDirectory()) {

            try {
                // Each direct child is judged by its own lastModified and deleted recursively once
                // it is at least 14 days old. An exception ends the scan for the remaining
                // children.
                for (File childDirectory : playbackRootFile.listFiles()) {

                    long lastModifyMills = childDirectory.lastModified();

                    if (System.currentTimeMillis() - lastModifyMills >= TIME_EXPIRED) {

                            ZGLLogUtils.eas(TAG, "checkPlayback: TIME_EXPIRED " + childDirectory.getName());
                            deleteDir(childDirectory);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 删除直播互动上课缓存过期的文件
    private void checkLiveWbCache(Context context) {
        ZGLLogUtils.eas(TAG, "checkLiveWbCache");

        File wbLiveFileDirFile = ZGLUtils.getWbLiveDirFile(context);

        if (wbLiveFileDirFile != null && wbLiveFileDirFile.exists() && wbLiveFileDirFile.isDirectory()) {

            try {
                for (File file : wbLiveFileDirFile.listFiles()) {

                    long lastModifyMills = file.lastModified();

                    // Same rule as checkPlayback, but with the 24-hour limit.
                    if (System.currentTimeMillis() - lastModifyMills >= TIME_EXPIRED_LIVE) {

                        ZGLLogUtils.eas(TAG, "checkWbOnlineCache: TIME_EXPIRED " + file.getName());
                        deleteDir(file);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void checkLog(Context context) {
        ZGLLogUtils.eas(TAG, "checkLog");

        File logRootDirFile = ZGLUtils.getLogDirFile(context);

        if (logRootDirFile != null && logRootDirFile.exists() && logRootDirFile.isDirectory()) {

            try {
                // Same rule for the log directory, so each daily file from writeLog is removed 14
                // days after its last append.
                for (File childFile : logRootDirFile.listFiles()) {

                        long lastModifyMills = childFile.lastModified();

                    if (System.currentTimeMillis() - lastModifyMills >= TIME_EXPIRED) {

                        ZGLLogUtils.eas(TAG, "checkLog: TIME_EXPIRED " + childFile.getName());
                        deleteDir(childFile);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Depth-first: children are deleted before the directory itself. It returns false at the first
     * child that cannot be deleted, leaving the rest in place, and its callers ignore the result.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            //递归删除目录中的子目录下
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir.delete();
    }
}
