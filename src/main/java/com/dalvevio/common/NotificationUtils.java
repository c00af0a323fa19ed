/*
 * Posts a status-bar notification through NotificationManager, built with a channel on API 26 and
 * later and without one on older systems. The id given to notify decides whether the call adds a
 * new entry or replaces the one already shown under that id.
 */
package com.dalvevio.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * 类描述：通知栏消息。
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "message";

    /**
     * Shows (or replaces, for the same id) a notification that opens pendingIntent when tapped and is
     * then cleared.
     */
    public static void publishNotification(Context context, int icon, PendingIntent pendingIntent,
                                           String title, String text, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            // From API 26 each notification must name a channel; creating it again with the same
            // id does not add a second one, and the channel name shown in the system settings is
            // this call's title.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(text)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(id, builder.build());
    }
}
