/*
 * Retrofit callback that re-sends a failed call up to a limit, waiting two seconds between
 * attempts, and passes the final outcome to onSuccess or onFailure(int, String). Network failures
 * and non-200 responses share one counter. Each retry enqueues a clone of the original call with
 * this same callback, so the count carries across attempts.
 */
package com.pelvavex.live.util;

import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class ZGLCallbackWithRetry<T> implements Callback<T> {

    private static final String TAG = ZGLCallbackWithRetry.class.getSimpleName();

    private final Call<T> call;
    /**
     * Counts attempts, not extra retries. With 3, the call is sent at most three times: failures
     * one and two retry, and failure three reports.
     */
    private int TOTAL_RETRIES = 3;
    /**
     * Delay in milliseconds before each retry.
     */
    private int RETRY_INTERVAL = 2000;
    private int retryCount = 0;


    public ZGLCallbackWithRetry(Call<T> call) {
        this.call = call;
    }

    public ZGLCallbackWithRetry(Call<T> call,int totalTimes) {
        this.call = call;
        this.TOTAL_RETRIES = totalTimes;
    }



    private Timer timer;

    /**
     * A clone is enqueued because a Retrofit Call can run only once. The timer is cancelled and
     * dropped after it fires, which ends its thread, and the next retry creates a new one.
     */
    private void retry() {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                synchronized (ZGLCallbackWithRetry.this){
                    timer.cancel();
                    timer = null;
                    call.clone().enqueue(ZGLCallbackWithRetry.this);
                }
            }
        };
        synchronized (this) {
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(task, RETRY_INTERVAL);
        }
    }


    @Override public void onFailure(Call<T> call, Throwable t) {
        ZGLLogUtils.e(TAG, "onFailure "+t.getLocalizedMessage());
        retryCount++;
        if (retryCount < TOTAL_RETRIES) {
            ZGLLogUtils.e(TAG, "Retrying... (" + retryCount + " out of " + TOTAL_RETRIES + ")");
            retry();
        }else{
            // Code 0 marks a failure with no HTTP status; a null response takes the same path with
            // an empty message.
            onFailure(0,t.toString());
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if(response == null){
            onFailure(0,"");
            return ;
        }
        ZGLLogUtils.e(TAG, "onResponse "+response.toString());
        // Got bad response, e.g. 404, attempt retry
        if(response.code() == 200){
            onSuccess(response);
        }else{
            retryCount++;
            if (retryCount < TOTAL_RETRIES) {
                ZGLLogUtils.e(TAG, "Retrying... (" + retryCount + " out of " + TOTAL_RETRIES + ")");
                retry();
            } else {
                onFailure(response.code(),response.message());
            }
        }
    }

    public abstract void onFailure(int i,String message);

    public abstract void onSuccess(Response<T> response);


}
