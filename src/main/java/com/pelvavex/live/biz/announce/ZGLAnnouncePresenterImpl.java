/*
 * Loads announcements for a view, either from a local SQLite file or from the server in pages of
 * 100. setChatHistoryLocal picks the source and opens the database; without a call to it the flag
 * stays false and refresh goes to the server. A network refresh resets paging to page 1 and splits
 * each announcement into one entry per content group. getMoreData advances the page and passes
 * rows on as received. In local mode, refresh reads every stored row at once, and view callbacks
 * are skipped once isViewActive is false.
 */
package com.pelvavex.live.biz.announce;

import com.google.gson.Gson;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLAnnounceBean;
import com.pelvavex.live.bean.ZGLMqttContentDataBean;
import com.pelvavex.live.bean.ZGLPageBean;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.base.BasePresenter;

import common.AppUtils;
import common.DataCodec;

public class ZGLAnnouncePresenterImpl extends BasePresenter<ZGLAnnounceContract.View> implements ZGLAnnounceContract.Presenter {
    /**
     * Page last requested from the server. Refresh sets it to 1 and each load-more adds one, so
     * after a refresh and two load-mores it is 3.
     */
    private int mPageNo;
    private final int mPageSize = 100;
    /**
     * Chooses the refresh source: true reads the local database, false calls the server.
     */
    private boolean mIsChatHistoryLocal;
    /**
     * Owned by this presenter and replaced or closed only by setChatHistoryLocal; it is null when
     * no existing file was given or opening failed.
     */
    private SQLiteDatabase mDatabase;

    public ZGLAnnouncePresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void getMoreData() {
        // The page is advanced before the request, for example from 1 to 2 after a refresh.
        mPageNo++;
        ZGLRetrofitManager.getInstance(getContext())
                .getAnnounce(mPageNo, mPageSize, "desc")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLPageBean<ZGLAnnounceBean>>(getContext()) {
                    @Override
                    public boolean onError(int errorCode, String message) {
                        // The page was not loaded, so the next load-more asks for it again.
                        mPageNo--;
                        if (!isViewActive()) {
                            return false;
                        }
                        getView().onRequestError(0, message);
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLPageBean<ZGLAnnounceBean> response) {
                        if (!isViewActive()) {
                            return;
                        }
                        // A missing or empty page means the end was reached, so the view is told
                        // there is no more instead of being shown as empty.
                        if (response == null || response.data == null || response.data.size() == 0) {
                            getView().showNoMore();
                        } else {
                            // Load-more rows are handed over unchanged, without the per-group
                            // split that refresh applies.
                            getView().showAnnounceList(response.data);
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (!isViewActive()) {
                            return;
                        }
                        getView().onRequestComplete();
                    }
                });
    }

    @Override
    public void getRefreshData() {
        // Local mode skips the view, network and loading-state checks here; processSourceData does
        // its own view check and ends with onRequestComplete.
        if (mIsChatHistoryLocal) {
            processSourceData(getAllHistoryList());
        } else {
            if (!isViewActive()) {
                return;
            }
            if (!AppUtils.isNetworkConnected(getContext())) {
                AppUtils.showToast(getContext(), R.string.net_off);
                getView().onRequestNetOff();
                return;
            }
            getView().onRequestStart();
            //网络请求
            mPageNo = 1;
            ZGLRetrofitManager.getInstance(getContext())
                    .getAnnounce(mPageNo, mPageSize, "desc")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ZGLProgressSubscriber<ZGLPageBean<ZGLAnnounceBean>>(getContext()) {
                        @Override
                        public boolean onError(int errorCode, String message) {
                            if (!isViewActive()) {
                                return true;
                            }
                            // Refresh errors pass 4001 as the repeat time, while load-more errors
                            // pass 0.
                            getView().onRequestError(4001, message);
                            return true;
                        }

                        @Override
                        public void onResponse(ZGLPageBean<ZGLAnnounceBean> response) {
                            if (!isViewActive()) {
                                return;
                            }
                            if (response == null || response.data == null || response.data.size() == 0) {
                                getView().showEmpty();
                            } else {
                                List<ZGLAnnounceBean> list = new ArrayList<>();
                                for (ZGLAnnounceBean bean : response.data) {
                                    // Example: an announcement whose content converts into three
                                    // groups becomes three entries sharing its id, create time,
                                    // uuid and nickname. One that converts to null or to no groups
                                    // is dropped.
                                    List<List<ZGLMqttContentDataBean>> multiChatContentDataList = ZGLUtils.convertChatBean2MultiContentDataList(bean.content);
                                    if (multiChatContentDataList == null || multiChatContentDataList.size() == 0) {
                                        continue;
                                    }
                                    for (int i = 0; i < multiChatContentDataList.size(); i++) {
                                        list.add(new ZGLAnnounceBean(bean.id, multiChatContentDataList.get(i), bean.create_time, bean.uuid, bean.nickname));
                                    }
                                }
                                // The conversion can drop every announcement, so an emptied result
                                // also shows the empty view.
                                if (list.isEmpty()) {
                                    getView().showEmpty();
                                } else {
                                    getView().showAnnounceList(list);
                                }
                            }
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            if (!isViewActive()) {
                                return;
                            }
                            getView().onRequestComplete();
                        }
                    });
        }
    }

    /**
     * The previous database is closed first, with close errors ignored, and the field is reset, so
     * a missing or failing new path leaves no database open. A file is opened only if the path is
     * non-empty and already exists. The local flag is kept even when no database opens, and
     * refresh then shows empty.
     */
    public void setChatHistoryLocal(boolean isChatHistoryLocal, String dbPath) {
        mIsChatHistoryLocal = isChatHistoryLocal;
        if (this.mDatabase != null) {
            try {
                this.mDatabase.close();
            } catch (Exception e) {
            }
        }
        this.mDatabase = null;
        if (!TextUtils.isEmpty(dbPath)) {
            File file = new File(dbPath);
            if (file.exists()) {
                try {
                    this.mDatabase = SQLiteDatabase.openOrCreateDatabase(file, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    this.mDatabase = null;
                }
            }
        }
    }

    private List<ZGLAnnounceBean> getAllHistoryList() {
        // With no database this returns null, which processSourceData turns into the empty view.
        if (mDatabase == null) {
            return null;
        }
        List<ZGLAnnounceBean> chatBeans = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Each row of xyu_announce becomes one entry in query order. Its content column is
            // decoded with DataCodec and parsed from JSON into a list of content beans, and the
            // numeric id is stored as a string.
            cursor = mDatabase.rawQuery("select * from xyu_announce", null);
            if (cursor != null && cursor.getCount() > 0) {
                ZGLLogUtils.eas(ZGLAnnouncePresenterImpl.class.getSimpleName(), String.format("取出公告：%d条数据", cursor.getCount()));
                while (cursor.moveToNext()) {// 循环遍历游标
                    int _id = cursor.getInt(cursor.getColumnIndex("id"));
                    String nickName = cursor.getString(cursor.getColumnIndex("nickname"));
                    String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
                    String sourceContent = cursor.getString(cursor.getColumnIndex("content"));
                    String createTime = cursor.getString(cursor.getColumnIndex("create_time"));
                    long time = cursor.getLong(cursor.getColumnIndex("time"));
                    String content = DataCodec.decode(sourceContent);
                    Gson gson = new Gson();
                    List<ZGLMqttContentDataBean> contentList = gson.fromJson(content, new TypeToken<List<ZGLMqttContentDataBean>>() {
                    }.getType());
                    ZGLAnnounceBean chatBean = new ZGLAnnounceBean(String.valueOf(_id), contentList, createTime, uuid, nickName, time);
                    chatBeans.add(chatBean);
                }
            } else {
                // With no rows the log records 0 and an empty list is returned.
                ZGLLogUtils.eas(ZGLAnnouncePresenterImpl.class.getSimpleName(), String.format("取出公告：%d条数据", 0));
            }
            cursor.close();
        } catch (Exception ex) {
        } finally {
            // This closes the cursor only if the normal path did not. After an exception the rows
            // read before it are still returned, and the error is dropped silently.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return chatBeans;
    }

    /**
     * 处理本地聊天记录
     */
    private void processSourceData(List<ZGLAnnounceBean> sourceData) {
        if (!isViewActive()) {
            return;
        }
        // Null and empty lists both show the empty view, and onRequestComplete follows whenever
        // the view is active.
        if (sourceData != null && sourceData.size() != 0) {
            getView().showAnnounceList(sourceData);
        } else {
            getView().showEmpty();
        }
        getView().onRequestComplete();
    }
}
