/*
 * Builds the app's message-centre notification. It makes sure the channel exists on Android 8 and
 * later, fills in the title, text and tap action, and posts the notification under a constant id.
 * Because the id is constant, a repeat call updates the shown entry instead of adding a second
 * one.
 */
package cn.drabevex.android.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.drabevex.android.R;

/**
 * The app's own notifications.
 */
public class NotificationHelper {
    /**
     * Serves both as the notification id and as the PendingIntent request code, so every call
     * reuses one entry and one pending intent.
     */
    private static final int INFO_NOTIFICATION_ID = 20100;

    /**
     * Shows the lasting message-centre notification on the default channel (id = package name):
     * the app's name and a line of text; tapping it opens the app. Nothing shows while the user
     * has notifications off.
     */
    public static void showInfoNotification(Context context) {
        Context appContext = context.getApplicationContext();
        NotificationManagerCompat manager = NotificationManagerCompat.from(appContext);
        if (!manager.areNotificationsEnabled()) {
            return;
        }
        String channelId = appContext.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager system = appContext.getSystemService(NotificationManager.class);
            // The channel is created only when absent. Later calls leave the existing channel, and
            // any importance the user gave it, untouched.
            if (system != null && system.getNotificationChannel(channelId) == null) {
                system.createNotificationChannel(new NotificationChannel(channelId,
                        appContext.getString(R.string.notification_channel_default), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, channelId)
                .setSmallIcon(appContext.getApplicationInfo().icon)
                .setContentTitle(appContext.getApplicationInfo().loadLabel(appContext.getPackageManager()))
                .setContentText(appContext.getString(R.string.notification_info_text))
                .setOngoing(true)
                .setShowWhen(false);
        // This is null when the package has no launcher activity, and the notification is then
        // posted without a tap action.
        Intent launch = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        if (launch != null) {
            // Android 12 demands an explicit mutability flag. FLAG_UPDATE_CURRENT makes the shared
            // request code carry the newest launch intent.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
            builder.setContentIntent(PendingIntent.getActivity(appContext, INFO_NOTIFICATION_ID, launch, flags));
        }
        try {
            manager.notify(INFO_NOTIFICATION_ID, builder.build());
        } catch (SecurityException e) {
            // Android 13+ without the notification permission: nothing is shown.
        }
    }
}
