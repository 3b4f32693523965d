/*
 * Runs as a foreground service whose only job is to show an ongoing download notification while
 * videos are downloading. onCreate builds the notification, first registering a notification
 * channel on Android 8.0 and later, and then calls startForeground. onStartCommand asks for a
 * sticky restart, and onBind returns null, so the service can be started but not bound.
 */
package com.pelvavex.live.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

public class ZGLDownloadNotiService extends Service {

    private static final String TAG = "ZGLDownloadNotiService";

    public static final String CHANNEL_ID = "zgl_download_nofi_service";

    public static final String NOTICE_TITLE = "下载服务";

    public static final String NOTICE_CONTENT = "应用正在下载视频";

    public static final int NOTICE_ID = 0x69;

    @Override
    public void onCreate() {
        super.onCreate();
        ZGLLogUtils.e(TAG, "onCreate()");
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(NOTICE_TITLE)
                .setContentText(NOTICE_CONTENT);

        // Notification channels exist only from API 26 on; on older versions the builder posts
        // without a channel ID.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID,
                    NOTICE_TITLE,
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.setShowBadge(false);
            notificationChannel.enableVibration(false);
            // VISIBILITY_SECRET hides the notification on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);

            NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);

            builder.setChannelId(CHANNEL_ID);
        }

        Notification notification = builder.build();
        startForeground(NOTICE_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, and onCreate then
        // posts the notification again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ZGLLogUtils.e(TAG, "onDestroy()");
    }
}
