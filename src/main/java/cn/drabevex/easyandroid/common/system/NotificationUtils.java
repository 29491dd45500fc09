package cn.drabevex.easyandroid.common.system;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Notification channels, the "are notifications on" check, and a small builder that posts a
 * notification on a channel.
 */
public class NotificationUtils {

    /**
     * Creates the channel (default importance) if it does not exist yet; does nothing before API 26.
     */
    public static void createChannel(Context context, String id, String name) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TextUtils.isEmpty(id)) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && manager.getNotificationChannel(id) == null) {
            manager.createNotificationChannel(new NotificationChannel(id, TextUtils.isEmpty(name) ? id : name,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    /**
     * True when the app's notifications are on and, if a channel id is given and that channel
     * exists, the channel is not switched off.
     */
    public static boolean isNotificationEnabled(Context context, String channelId) {
        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(channelId)) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Collects a notification's parts; {@link #show()} posts it under its tag.
     */
    public static class Builder {
        private final Context context;
        private String tag;
        private String title;
        private String content;
        private int progressMax = -1;
        private int progress;
        private PendingIntent contentIntent;
        private NotificationCompat.Action[] actions;
        private String channel;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder progress(int max, int progress) {
            this.progressMax = max;
            this.progress = progress;
            return this;
        }

        public Builder contentIntent(PendingIntent contentIntent) {
            this.contentIntent = contentIntent;
            return this;
        }

        public Builder actions(NotificationCompat.Action[] actions) {
            this.actions = actions;
            return this;
        }

        /**
         * The channel id; without one the package name is used.
         */
        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        /**
         * Posts the notification, creating its channel (named after the channel id) when it does
         * not exist yet. A later call with the same tag replaces it.
         */
        public void show() {
            String channelId = TextUtils.isEmpty(channel) ? context.getPackageName() : channel;
            createChannel(context, channelId, channelId);
            int icon = context.getApplicationInfo().icon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_download_done)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setAutoCancel(true);
            if (progressMax >= 0) {
                builder.setProgress(progressMax, progress, false);
            }
            if (contentIntent != null) {
                builder.setContentIntent(contentIntent);
            }
            if (actions != null) {
                for (NotificationCompat.Action action : actions) {
                    if (action != null) {
                        builder.addAction(action);
                    }
                }
            }
            NotificationManagerCompat.from(context).notify(tag, 0, builder.build());
        }
    }
}
