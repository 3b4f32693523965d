/*
 * Turns system connectivity broadcasts into app events and listener calls. On each connectivity
 * change it first posts an error-clear event, and it ends any small-class call when the network is
 * down or absent. Three seconds later it posts a WIFI, MOBILE or off event. mLastType remembers
 * the last network type seen, so repeated broadcasts for the same type post nothing. The listener
 * is called only on the path where an active network was present.
 */
package com.pelvavex.live.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import common.EventBus2;
import common.EventMessage;

public class ZGLNetworkChangeReceiver extends BroadcastReceiver {

    private OnNetChangeListener mOnNetChangeListener;

    public void setOnNetChangeListener(OnNetChangeListener onNetChangeListener) {
        mOnNetChangeListener = onNetChangeListener;
    }

    public interface OnNetChangeListener {
        void onConnected();
        void onDisconnected();
    }

    /**
     * -3 means nothing seen yet and -1 means no active network; other values are
     * ConnectivityManager type constants. Because only the type is compared, moving from one Wi-Fi
     * network to another posts no new event.
     */
    private int mLastType = -3;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {

            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_On_Error_No));

            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is active, which selects the
            // second branch below.
            final NetworkInfo info = connectivityManager.getActiveNetworkInfo();

            if (info != null) {

                if (!info.isConnectedOrConnecting()) {
                    ZGLSmallClassCallManager.getInstance(context).callOver();
                }

                // A repeat of the last type is dropped before any delayed work, so two broadcasts
                // for the same mobile network produce one event.
                if (mLastType == info.getType()) {
                    return;
                }
                mLastType = info.getType();

                // The Handler binds to the looper of the thread running onReceive. Three seconds
                // later, the runnable checks the info snapshot taken now rather than querying
                // again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A connected type other than Wi-Fi or mobile posts no network event but
                        // still calls onConnected.
                        if (info.isConnectedOrConnecting()) {

                            //发送事件
                            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                EventMessage<Integer> eventMessage = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Net_WIFI);
                                EventBus2.post(eventMessage);
                                //mobile 3G Data Network
                            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                EventMessage<Integer> eventMessage = new EventMessage<>(ZGLConstants.EventCode.Event_Net_MOBILE);
                                EventBus2.post(eventMessage);
                            }

                            if (mOnNetChangeListener != null) {
                                mOnNetChangeListener.onConnected();
                            }
                        } else {

                            EventBus2.post(new EventMessage<>(ZGLConstants.EventCode.Event_Net_Off));

                            if (mOnNetChangeListener != null) {
                                mOnNetChangeListener.onDisconnected();
                            }
                        }
                    }
                }, 3000);
            } else {
                // With no active network the call is ended at once, and the network state is
                // queried again after the delay.
                ZGLSmallClassCallManager.getInstance(context).callOver();
                // 稍延后再检查当前网络状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo info = connectivityManager.getActiveNetworkInfo();

                        EventMessage eventMessage = null;

                        if (info == null) {
                            // Off is posted once per loss; later null results while mLastType is
                            // -1 return early.
                            if (mLastType == -1) {
                                return;
                            }
                            mLastType = -1;

                            eventMessage = new EventMessage<>(ZGLConstants.EventCode.Event_Net_Off);
                        } else {
                            if (mLastType == info.getType()) {
                                return;
                            }
                            // The type is recorded before the connected check, so a network that
                            // is neither Wi-Fi nor mobile returns without an event but still
                            // suppresses the next broadcast of that type.
                            mLastType = info.getType();

                            if (info.isConnectedOrConnecting()) {
                                mLastType = info.getType();

                                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                    eventMessage = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Net_WIFI);
                                }
                                //mobile 3G Data Network
                                else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                    eventMessage = new EventMessage<Integer>(ZGLConstants.EventCode.Event_Net_MOBILE);
                                } else {
                                   return;
                                }
                            } else {
                                eventMessage = new EventMessage<>(ZGLConstants.EventCode.Event_Net_Off);
                            }

                        }

                        // This branch never calls the listener; only EventBus2 subscribers learn
                        // of the change.
                        EventBus2.post(eventMessage);
                    }
                }, 3000);
            }
        }
    }

}
