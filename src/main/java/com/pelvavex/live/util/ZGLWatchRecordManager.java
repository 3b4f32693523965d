/*
 * Stores watch records in a local greenDAO SQLite database and reports them to the server. The
 * single instance opens the database in its constructor, so the first getInstance call does that
 * work on its calling thread. Offline records are inserted, later read back by
 * postWatchRecordOffline and sent as one batch, and their rows are deleted once the server
 * responds. mIsRunning keeps a second batch from starting until the first completes or fails, and
 * postWatchRecordOnline sends one record directly without storing it.
 */
package com.pelvavex.live.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLWatchRecordBean;
import com.pelvavex.live.bean.ZGLWatchRecordHttpBean;
import com.pelvavex.live.greendao.gen.DaoMaster;
import com.pelvavex.live.greendao.gen.DaoSession;
import com.pelvavex.live.greendao.gen.ZGLWatchRecordBeanDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import common.ThreadUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ZGLWatchRecordManager {

    private static volatile ZGLWatchRecordManager instance;

    private final static String TAG = "ZGLWatchRecordManager";

    private Context mContext;

    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private SQLiteDatabase db;
    private ZGLWatchRecordBeanDao mWatchRecordDao;
    private DaoMaster.DevOpenHelper mHelper;
    /**
     * Set when an offline batch starts and cleared by that request's onComplete or onError.
     */
    private boolean mIsRunning;

    private ZGLWatchRecordManager(Context context) {
        // Only the application context is kept, so the singleton does not hold on to a caller's
        // Activity.
        mContext = context.getApplicationContext();
        initDB();
    }

    private Context getActivity() {
        return mContext;
    }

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
        // Write-ahead logging lets reads proceed while a write is in progress.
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
        // Clearing the session drops its cached entities, so later loads read the table instead of
        // returning the removed object.
        mDaoSession.clear();
    }

    public void deleteAll() {
        // The delete runs inside a Runnable handed to ThreadUtils.execute; any Throwable there is
        // caught and ignored, leaving the rows in place with no report.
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

    public List<ZGLWatchRecordBean> getAll() {
        List<ZGLWatchRecordBean> list = new ArrayList<>();
        // On an exception the empty list created above is returned, so callers get an empty list
        // rather than an exception.
        try {
            list = mWatchRecordDao.loadAll();
        } catch (Exception e) {
        }

        return list;
    }

    public void insert(ZGLWatchRecordBean record) {
        mWatchRecordDao.insert(record);
    }

    /**
     * Posts the records stored while offline; the server's answer removes them here.
     */
    public void postWatchRecordOffline() {
        List<ZGLWatchRecordBean> recordList = getAll();
        // Nothing is sent while a batch is in flight or when the table is empty; the flag is set
        // before the request so a second call returns early.
        if (mIsRunning || recordList.isEmpty()) {
            return;
        }
        mIsRunning = true;
        postWatchRecordOffline(recordList);
    }

    public void postWatchRecordOffline(final List<ZGLWatchRecordBean> recordList) {
        List<ZGLWatchRecordHttpBean> list = new ArrayList<>();
        for (ZGLWatchRecordBean record : recordList) {
            list.add(new ZGLWatchRecordHttpBean(record.getAccount(), record.getUuid(), record.getNickname(),
                    record.getMax_watch(), record.getRecently_watch(), record.getCreate_time(), record.getWatch_type()));
        }
        // The request body is one object whose "data" key holds every converted record.
        Map<String, List<ZGLWatchRecordHttpBean>> body = new HashMap<>();
        body.put("data", list);
        ZGLRetrofitManager.getInstance(mContext).postPlayBackWatchRecordOffline(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber(mContext) {
                    // Rows are removed only after a response; a failed upload leaves them stored
                    // for the next call.
                    @Override
                    public void onResponse(Object o) {
                        // Only stored records have an id; a record posted straight away has none.
                        for (ZGLWatchRecordBean record : recordList) {
                            if (record.getId() != null) {
                                delete(record);
                            }
                        }
                    }

                    @Override
                    public void onComplete() {
                        mIsRunning = false;
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMsg) {
                        mIsRunning = false;
                        ZGLLogUtils.eas(TAG, "离线观看记录上报失败：" + errorMsg);
                        return true;
                    }
                });
    }


    public void postWatchRecordOnline(String account, String maxWatch, String recentlyWatch, String uuid, String nickname, String createTime) {
        // Sends account, maxWatch and recentlyWatch with 1 as the last argument; nothing is stored
        // locally, and a failure is only logged.
        ZGLRetrofitManager.getInstance(mContext).postPlayBackWatchRecord(account, maxWatch, recentlyWatch, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber(mContext) {
                    @Override
                    public void onResponse(Object o) {
                    }

                    @Override
                    public boolean onError(int errorCode, String errorMsg) {
                        ZGLLogUtils.eas(TAG, "观看记录上报失败：" + errorMsg);
                        return true;
                    }
                });
    }
}
