/*
 * Loads chat history for the chat view from either a local SQLite file or the server, sends chat
 * messages over MQTT and broadcasts a ban interval on the event bus. setChatHistoryLocal decides
 * the source: both history methods read locally only when it has set the flag and opened a
 * database. Otherwise they call the server with RxJava on the IO scheduler and deliver results on
 * the main thread. A full local refresh reads the cursor on a worker thread and hands the list to
 * mHandler, which calls processSourceData. Older pages come from a synchronous query ordered
 * newest first.
 */
package com.pelvavex.live.biz.chat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.base.BasePresenter;

import com.pelvavex.live.R;
import com.pelvavex.live.api.zgLiveNetWork.ZGLProgressSubscriber;
import com.pelvavex.live.api.zgLiveNetWork.ZGLRetrofitManager;
import com.pelvavex.live.bean.ZGLBannedTimeBean;
import com.pelvavex.live.bean.ZGLChatHistoryBean;
import com.pelvavex.live.bean.ZGLMqttBanIntervalBean;
import com.pelvavex.live.bean.ZGLMqttChatBean;
import com.pelvavex.live.util.ZGLConstants;
import com.pelvavex.live.util.ZGLLogUtils;
import com.pelvavex.live.util.ZGLMqttManager;
import com.pelvavex.live.util.ZGLParseUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import common.AppUtils;
import common.EventBus2;
import common.EventMessage;
import common.ThreadUtils;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZGLChatPresenterImpl extends BasePresenter<ZGLChatContract.View> implements ZGLChatContract.Presenter {

    /**
     * Only getAllHistoryList sends to this handler; msg.obj carries the list it built on the
     * worker thread, so processing moves back to the handler's thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            List<ZGLMqttChatBean> sourceList = (List<ZGLMqttChatBean>) msg.obj;
            processSourceData(sourceList);
        }
    };

    /**
     * Ends the loading state after either outcome; if the view is no longer active, the list is
     * dropped.
     */
    private void processSourceData(List<ZGLMqttChatBean> sourceList){
        if (!isViewActive()) {
            return;
        }
        if (sourceList == null || sourceList.size() == 0){
            getView().showEmpty();
        }else{
            getView().showSourceData(sourceList);
        }
        getView().onRequestComplete();
    }

    /**
     * Set only by setChatHistoryLocal; the local path runs only when this is true and mDatabase
     * opened, so a failed open falls back to the server.
     */
    private boolean mIsChatHistoryLocal;
    private SQLiteDatabase mDatabase;

    public ZGLChatPresenterImpl(Context context) {
        super(context);
    }

    @Override
    public void getChatHistoryRefreshData(String roomNum, String order, String lastId, long last_time) {
        // The local branch reads the whole table asynchronously; roomNum, order and lastId only
        // shape the server request.
        if (mIsChatHistoryLocal && mDatabase != null){
            getAllHistoryList();
        }else{
            //本地不存在聊天，从服务器获取
            if (!AppUtils.isNetworkConnected(getContext())){
                // Offline, no request is made and the view gets only onRequestNetOff.
                getView().onRequestNetOff();
                return;
            }
            ZGLRetrofitManager.getInstance(getContext())
                    .getChatHistory(roomNum, 20, order, 1, lastId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ZGLProgressSubscriber<List<ZGLChatHistoryBean>>(getContext()) {
                        @Override
                        public boolean onError(int code, String msg) {
                            if (!isViewActive()) {
                                return true;
                            }
                            getView().onRequestError(code, msg);
                            return true;
                        }

                        @Override
                        public void onComplete() {
                            if (!isViewActive()) {
                                return;
                            }
                            getView().onRequestComplete();
                        }

                        @Override
                        public void onResponse(List<ZGLChatHistoryBean> historyList) {
                            if (!isViewActive()) {
                                return;
                            }
                            // processRefreshData does not check the view itself, so this guard is
                            // what protects it.
                            processRefreshData(historyList);
                        }
                    });
        }
    }

    /**
     * Runs the query on the calling thread, then walks the cursor on a ThreadUtils worker, which
     * also closes it. Rows whose content JSON fails to parse or lacks fields are skipped. The
     * list, possibly empty, is posted to mHandler unless an exception escapes the row loop.
     */
    private void getAllHistoryList(){
        final List<ZGLMqttChatBean> sourceList = new ArrayList<>();
        try {
            // Ascending by time, so the oldest message comes first in the list.
            String sql = "select * from xyu_room_chat xyu order by xyu.time asc";
            final Cursor cursor = mDatabase.rawQuery(sql,null);
            // 在子线程中读取数据库
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        if (cursor != null && cursor.getCount() > 0){
                            ZGLLogUtils.eas("ZGLChatPresenterImpl", String.format("取出聊天：%d条数据", cursor.getCount()));
                            while (cursor.moveToNext()){
                                int id = cursor.getInt(cursor.getColumnIndex("id"));
                                String room_num  = cursor.getString(cursor.getColumnIndex("room_num"));
                                String username  = cursor.getString(cursor.getColumnIndex("username"));
                                String content  = cursor.getString(cursor.getColumnIndex("content"));
                                String send_time  = cursor.getString(cursor.getColumnIndex("send_time"));
                                String create_time  = cursor.getString(cursor.getColumnIndex("create_time"));
                                int type  = cursor.getInt(cursor.getColumnIndex("type"));
                                long time  = cursor.getLong(cursor.getColumnIndex("time"));
                                try {
                                    // The stored content column holds message JSON; nickname,
                                    // time, user type, text, uuid and reply come from its data
                                    // object, while id, room and row time come from the table row.
                                    ZGLChatHistoryBean.ContentBeanX contentBeanX = ZGLParseUtils.parseObjectByGson(content, ZGLChatHistoryBean.ContentBeanX.class);
                                    ZGLMqttChatBean mqttChatBean = new ZGLMqttChatBean(contentBeanX.data.nickname, contentBeanX.data.time, contentBeanX.data.user_type, contentBeanX.data.content,
                                            String.valueOf(id), contentBeanX.data.uuid, time, room_num, "", contentBeanX.data.getReply());
                                    sourceList.add(mqttChatBean);
                                }
                                catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }else{
                            ZGLLogUtils.eas("ZGLChatPresenterImpl", String.format("取出聊天：%d条数据", 0));
                        }
                        Message message = Message.obtain();
                        message.obj = sourceList;
                        // The list is posted before the cursor is closed; it is fully built by
                        // then, so the order does not change its contents.
                        mHandler.sendMessage(message);
                        if (cursor != null){
                            try {
                                cursor.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                    catch (Throwable e){
                        // An exception before the post means the view never receives this refresh.
                        if (cursor != null){
                            cursor.close();
                        }
                    }
                }
            });
        }
        catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void getChatHistoryMoreData(String roomNum, String lastId, long last_time, int limit) {
        // The local branch runs the query synchronously on the calling thread and passes the
        // result, empty or not, straight to processMoreData.
        if (mIsChatHistoryLocal && mDatabase != null){
            // Pages by last_time; lastId only shapes the server request.
            List<ZGLChatHistoryBean> historyBeanList = getHistoryListByLastId(roomNum, last_time, limit);
            processMoreData(historyBeanList);
        }else{
            //本地不存在聊天，从服务器获取
            if (!AppUtils.isNetworkConnected(getContext())){
                // Unlike refresh, paging while offline also shows a toast before notifying the
                // view.
                AppUtils.showToast(getContext(), R.string.net_off);
                getView().onRequestNetOff();
                return;
            }
            // The server call always uses ascending order here, while refresh takes the order from
            // its caller.
            ZGLRetrofitManager.getInstance(getContext())
                    .getChatHistory(roomNum, 20, "asc", 1, lastId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ZGLProgressSubscriber<List<ZGLChatHistoryBean>>(getContext()) {
                        @Override
                        public boolean onError(int code, String msg) {
                            if (!isViewActive()) {
                                return true;
                            }
                            getView().onRequestError(code, msg);
                            return true;
                        }

                        @Override
                        public void onComplete() {
                            if (!isViewActive()) {
                                return;
                            }
                            getView().onRequestComplete();
                        }

                        @Override
                        public void onResponse(List<ZGLChatHistoryBean> historyList) {
                            if (!isViewActive()) {
                                return;
                            }
                            processMoreData(historyList);
                        }
                    });
        }
    }

    /**
     * Callers check isViewActive first; this method touches the view directly.
     */
    private void processRefreshData(List<ZGLChatHistoryBean> historyList){
        if (historyList == null || historyList.size() == 0){
            getView().showEmpty();
        }else{
            getView().showChatHistoryRefreshData(historyList);
        }
        getView().onRequestComplete();
    }

    /**
     * A null or empty list is passed to showChatHistoryMoreData as is, and showNoMore is never
     * called in this class. Exceptions thrown by the view are swallowed, which can also skip
     * onRequestComplete.
     */
    private void processMoreData(List<ZGLChatHistoryBean> historyList){
        if (!isViewActive()) {
            return;
        }
        try {
            getView().showChatHistoryMoreData(historyList);
            getView().onRequestComplete();
        }
        catch (Exception e){
        }
    }

    @Override
    public void postChatInfo(String content) {
        // Fire and forget: no view callback follows from this method.
        ZGLMqttManager.getInstance(getContext()).send(0, content);
    }

    @Override
    public void getBanInterval() {
        ZGLRetrofitManager.getInstance(getContext())
                .getBannedTime()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ZGLProgressSubscriber<ZGLBannedTimeBean>(getContext()) {
                    @Override
                    public boolean onError(int code, String msg) {
                        // Errors are dropped silently, with no view callback and no event.
                        return true;
                    }

                    @Override
                    public void onResponse(ZGLBannedTimeBean banBean) {
                        if (banBean == null){
                            return;
                        }
                        int banned_time = banBean.banned_time;
                        // Only a positive interval is broadcast; zero or negative posts nothing.
                        // The event carries the interval as JSON of ZGLMqttBanIntervalBean under
                        // Event_Ban_Interval.
                        if (banned_time > 0){
                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Ban_Interval, ZGLParseUtils.parseToJson(new ZGLMqttBanIntervalBean(banned_time))));
                        }
                    }
                });
    }

    /**
     * Returns up to limit rows strictly older than last_time, newest first, with ties broken by
     * create_time descending. Any exception is printed and the rows read so far are returned. The
     * cursor is closed either inside the try or in finally.
     */
    private List<ZGLChatHistoryBean> getHistoryListByLastId(String roomNum, long last_time, int limit){
        List<ZGLChatHistoryBean> sourceList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String sql = "select * from xyu_room_chat xyu where xyu.time < ? " +
                    " order by xyu.time desc,xyu.create_time desc limit ?";
            // last_time is integer-divided by 1000 before binding: a last_time of 5,500 binds as
            // "5", so rows with time below 5 match. limit is bound as a string too, so 20 becomes
            // "20".
            cursor = mDatabase.rawQuery(sql, new String[]{String.valueOf(last_time / 1000), String.valueOf(limit)});
            if (cursor != null && cursor.getCount() > 0){
                ZGLLogUtils.eas("ZGLChatPresenterImpl", String.format("cursor 不为空，取出：%d条数据", cursor.getCount()));
                while (cursor.moveToNext()){
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    String room_num  = cursor.getString(cursor.getColumnIndex("room_num"));
                    String username  = cursor.getString(cursor.getColumnIndex("username"));
                    String content  = cursor.getString(cursor.getColumnIndex("content"));
                    String send_time  = cursor.getString(cursor.getColumnIndex("send_time"));
                    String create_time  = cursor.getString(cursor.getColumnIndex("create_time"));
                    int type  = cursor.getInt(cursor.getColumnIndex("type"));
                    long time  = cursor.getLong(cursor.getColumnIndex("time"));
                    // If parsing throws, the loop stops and only the rows already added are
                    // returned.
                    ZGLChatHistoryBean.ContentBeanX contentBeanX = ZGLParseUtils.parseObjectByGson(content, ZGLChatHistoryBean.ContentBeanX.class);
                    ZGLChatHistoryBean beanTemp = new ZGLChatHistoryBean(id, room_num, username,
                            ZGLParseUtils.parseObjectByGson(content, ZGLChatHistoryBean.ContentBeanX.class),
                            send_time, create_time, type, time);
                    sourceList.add(beanTemp);
                }
            }else{
                ZGLLogUtils.eas("ZGLChatPresenterImpl", String.format("取出：%d条数据", 0));
            }
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
        catch (Throwable e){
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return sourceList;
    }

    /**
     * Must be called before the history methods for them to read locally. Any previously open
     * database is closed first. mDatabase stays null when the path is empty, the file is missing
     * or opening fails, and history then comes from the server even if the flag is true.
     */
    public void setChatHistoryLocal(boolean isChatHistoryLocal, String historyDbPath){
        mIsChatHistoryLocal = isChatHistoryLocal;
        if (mDatabase != null){
            try {
                mDatabase.close();
            } catch (Exception e) {
            }
        }
        mDatabase = null;
        if (!TextUtils.isEmpty(historyDbPath)){
            File dataFile = new File(historyDbPath);
            if (dataFile.exists()){
                try {
                    // Reached only for a file that already exists, so this never creates a new
                    // database.
                    mDatabase = SQLiteDatabase.openOrCreateDatabase(dataFile, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    mDatabase = null;
                }
            }
        }
    }
}
