/*
 * Asks the small-class call manager for a classroom snapshot every 30 seconds, on a
 * java.util.Timer background thread, with the first run immediately. Calling startTimer again
 * restarts the cycle, because it cancels any running task and timer before creating new ones;
 * stopTimer ends the cycle.
 */
package com.pelvavex.live.util;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

public class ZGLPicLiveTimer {

    private static final String TAG = ZGLPicLiveTimer.class.getSimpleName();

    private PicLiveTimerTask mPicLiveTask;
    private Timer mTimer;
    private Context mContext;
    /* 执行周期 */
    private long defaultPeriod =  1000 * 30;


    /** 构造方法
     * @param context 上下文
     */
    public ZGLPicLiveTimer(Context context) {
        this.mContext=context;
    }

    /** 开启课堂实况定时任务*/
    public void startTimer(){
        ZGLLogUtils.eas(TAG,"开启课堂实况任务");

        // Any exception while cancelling or scheduling is caught and ignored.
        try {

            if(mPicLiveTask!=null){
                mPicLiveTask.cancel();
            }
            if(mTimer!=null){
                mTimer.cancel();
            }
            mTimer=new Timer();
            mPicLiveTask=new PicLiveTimerTask(mContext);
            //立即执行，之后按周期重复
            mTimer.schedule(mPicLiveTask,0,defaultPeriod);

        }catch (Exception e){

        }
    }
    /** 关闭课堂实况定时任务*/
    public void stopTimer(){
        ZGLLogUtils.eas(TAG, "关闭课堂实况任务");
        if(mTimer!=null){
            mTimer.cancel();
            // purge drops cancelled tasks from the queue; setting the field to null lets the next
            // startTimer skip its own cancel.
            mTimer.purge();
            mTimer=null;
        }
        if(mPicLiveTask!=null){
            mPicLiveTask.cancel();
        }

    }


    public static class PicLiveTimerTask extends TimerTask{

        private Context mContext;

        public PicLiveTimerTask(Context context) {
            this.mContext = context;
        }


        @Override
        public void run() {
            // Runs on the Timer thread, not the main thread, so getPicLiveBitmap is invoked off
            // the UI thread.
            ZGLLogUtils.eas(TAG,"开启课堂实况任务 PicLiveTimerTask");
            if (mContext != null) {
                ZGLSmallClassCallManager.getInstance(mContext).getPicLiveBitmap();
            }

        }
    }

}
