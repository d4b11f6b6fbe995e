package com.evrania.sdk.common.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Posts the SDK's push notifications on its own channel, with the app's icon.
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "r2sdk_push";
    private static final String CHANNEL_NAME = "Notifications";

    private final Context mContext;
    private final NotificationManager mManager;

    public NotificationUtils(Context context) {
        mContext = context;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * Each notification gets its own id, so a new one does not replace an earlier one. A tap
     * opens the content intent and removes the notification.
     */
    public void sendNotification(String title, String body, PendingIntent contentIntent) {
        int iconId = mContext.getResources().getIdentifier("app_icon", "mipmap", mContext.getPackageName());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        mManager.notify((int) (System.currentTimeMillis() & 0x7fffffff), builder.build());
    }
}
