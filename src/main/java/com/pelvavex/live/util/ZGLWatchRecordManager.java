package com.pelvavex.live.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvavex.live.bean.ZGLWatchRecordBean;
import com.pelvavex.live.greendao.gen.DaoMaster;
import com.pelvavex.live.greendao.gen.DaoSession;
import com.pelvavex.live.greendao.gen.ZGLWatchRecordBeanDao;

import java.util.ArrayList;
import java.util.List;

import common.ThreadUtils;

public class ZGLWatchRecordManager {

    private static volatile ZGLWatchRecordManager instance;

    private final static String TAG = "ZGLWatchRecordManager";

    private Context mContext;

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase db;
    private ZGLWatchRecordBeanDao mWatchRecordDao;
    private DaoMaster.DevOpenHelper mHelper;
    private boolean mIsRunning;

    /**
     * The application context is held because this singleton outlives any single screen.
     */
    private ZGLWatchRecordManager(Context context) {
        mContext = context.getApplicationContext();
        initDB();
    }

    private Context getActivity() {
        return mContext;
    }

    /**
     * Only the context from the first call is used. Later contexts are ignored.
     */
    public static ZGLWatchRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ZGLWatchRecordManager.class) {
                if (instance == null) {
                    instance = new ZGLWatchRecordManager(context);
                }
            }
        }
        return instance;
    }

    private void initDB() {
        mHelper = new ZGLGreenDaoUpgradeHelper(getActivity(), "zgl-video-db", null);
        db = mHelper.getWritableDatabase();
        // Write-ahead logging is turned on before the DAO layer is built on this database.
        db.enableWriteAheadLogging();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
        mWatchRecordDao = mDaoSession.getZGLWatchRecordBeanDao();
    }

    public void clear() {
        deleteAll();
    }

    public void delete(ZGLWatchRecordBean record) {
        mWatchRecordDao.delete(record);
        // Clearing the session drops cached entities, so later loads read from the database
        // instead of stale copies.
        mDaoSession.clear();
    }

    /**
     * Runs in the background and returns before rows are removed. Any failure is swallowed.
     */
    public void deleteAll() {
        ThreadUtils.execute(new Runnable() {
            public void run() {
                try {
                    mWatchRecordDao.deleteAll();
                    mDaoSession.clear();
                } catch (Throwable e) {
                }
            }
        });
    }

    /**
     * Returns an empty list if loading fails.
     */
    public List<ZGLWatchRecordBean> getAll() {
        List<ZGLWatchRecordBean> list = new ArrayList<>();
        try {
            list = mWatchRecordDao.loadAll();
        } catch (Exception e) {
        }

        return list;
    }

    public void insert(ZGLWatchRecordBean record) {
        mWatchRecordDao.insert(record);
    }

    public void postWatchRecordOffline() {

    }

    public void postWatchRecordOffline(List<ZGLWatchRecordBean> recordList) {

    }


    public void postWatchRecordOnline(String userToken, String courseId, String roomId, String startTime, String endTime, String duration) {

    }
}
