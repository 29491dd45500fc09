/*
 * Downloads a file on an io thread into the app's external downloads folder, or an internal
 * "download" folder when that is not available. While it runs, a progress notification shows, and
 * a result notification replaces it at the end; tapping a successful result sends an intent back
 * to this service, which opens the file. onStartCommand sorts each intent by its extras: an empty
 * "action" only stops the service when idle, type "file" opens that path, and anything else starts
 * a download. The running counter is changed only on the main thread and keeps the service alive
 * until every started download has reported back.
 */
package cn.drabevex.easyandroid.http.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.OkHttpUtils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a file into the app's download folder, with a progress notification on the update
 * channel, and opens it when done if asked. Started with newDownloadIntent()...start(context).
 * An intent with extra type "file" (the notification's tap) opens the file named by extra
 * "action" instead.
 */
public class DownloadService extends Service {
    /**
     * Completion is posted here, so running is read and changed on the main thread only.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Number of downloads started and not yet finished; stopIfIdle stops the service only when
     * this is zero.
     */
    private int running = 0;

    /**
     * A download to set up and start.
     */
    public static DownloadIntent newDownloadIntent() {
        return new DownloadIntent();
    }

    /**
     * What to download: the URL (absolute, or a path on the app's server), whether to open the
     * file when done (default true) and whether to show the notification (default true).
     */
    public static class DownloadIntent {
        private String url = "";
        private boolean autoOpen = true;
        private boolean showNotification = true;

        public DownloadIntent url(String url) {
            this.url = url;
            return this;
        }

        public DownloadIntent autoOpen(boolean autoOpen) {
            this.autoOpen = autoOpen;
            return this;
        }

        public DownloadIntent showNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public void start(@NonNull Context context) {
            // onStartCommand reads these extras back. Type "download" matters only in that it is
            // not "file".
            context.startService(new Intent(context, DownloadService.class)
                    .putExtra("type", "download")
                    .putExtra("action", url)
                    .putExtra("autoOpen", autoOpen)
                    .putExtra("showNotification", showNotification));
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without "action", has no work, but it must not stop a download
        // that is still running.
        String action = intent == null ? null : intent.getStringExtra("action");
        if (TextUtils.isEmpty(action)) {
            stopIfIdle();
        } else if (TextUtils.equals(intent.getStringExtra("type"), "file")) {
            String title = intent.getStringExtra("title");
            // This is the tap on a finished download's notification, which opens the file at the
            // path in "action".
            EasyTypeAction.runAction(getApplicationContext(), title == null ? "" : title, EasyTypeAction.TYPE_FILE, action);
            stopIfIdle();
        } else {
            // A relative path here is resolved against the server address before the work moves to
            // the io thread.
            final HttpUrl url = EasyHttp.getUrl(this, action);
            final boolean autoOpen = intent.getBooleanExtra("autoOpen", true);
            final boolean showNotification = intent.getBooleanExtra("showNotification", true);
            // The counter goes up before scheduling, so another intent's stopIfIdle cannot stop
            // the service while this download runs.
            running++;
            Schedulers.io().scheduleDirect(() -> download(url, autoOpen, showNotification));
        }
        // The service is not restarted after its process is killed, so an interrupted download is
        // lost.
        return START_NOT_STICKY;
    }

    private void stopIfIdle() {
        if (running == 0) {
            stopSelf();
        }
    }

    private void download(HttpUrl url, boolean autoOpen, boolean showNotification) {
        String opened = null;
        try {
            // fetch handles its own IOException. The finally block still releases the counter if
            // anything else is thrown, so the service can stop.
            opened = fetch(url, showNotification);
        } finally {
            // The file is opened only when autoOpen was asked for and fetch returned a path.
            final String path = autoOpen ? opened : null;
            mainHandler.post(() -> {
                running--;
                if (path != null) {
                    EasyTypeAction.runAction(getApplicationContext(), new File(path).getName(), EasyTypeAction.TYPE_FILE, path);
                }
                stopIfIdle();
            });
        }
    }

    /**
     * Downloads the file; gives its path, or null when the download failed.
     */
    private String fetch(HttpUrl url, boolean showNotification) {
        List<String> segments = url.pathSegments();
        String name = segments.get(segments.size() - 1);
        if (TextUtils.isEmpty(name)) {
            name = url.host();
        }
        // The URL's hash serves as both the notification id and the PendingIntent request code, so
        // a second download of the same URL reuses its notification.
        int id = url.toString().hashCode();
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(getFilesDir(), "download");
        }
        File file = new File(dir, name);
        if (showNotification) {
            NotificationUtils.createChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));
            notify(id, progressNotification(name, 0));
        }
        boolean done = false;
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = OkHttpUtils.getClient().newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // The folder is created only after the server has answered successfully.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot make " + dir);
            }
            long total = body.contentLength();
            long read = 0;
            int shownPercent = 0;
            // An existing file with the same name is overwritten.
            try (InputStream input = body.byteStream(); OutputStream output = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    read += count;
                    // For example, 4096 of 16384 bytes gives 25. When the length is unknown (-1),
                    // percent stays at 0 and the progress never updates.
                    int percent = total > 0 ? (int) (read * 100 / total) : 0;
                    // The notification is updated only when the whole-number percent rises, so at
                    // most about 100 updates are posted.
                    if (showNotification && percent > shownPercent) {
                        shownPercent = percent;
                        notify(id, progressNotification(name, percent));
                    }
                }
            }
            done = true;
        } catch (IOException e) {
            // A partial file is removed, so a failed download leaves nothing behind.
            file.delete();
        }
        if (showNotification) {
            // Posting with the same id replaces the progress notification with the result.
            notify(id, resultNotification(id, name, file.getAbsolutePath(), done));
        }
        return done ? file.getAbsolutePath() : null;
    }

    private NotificationCompat.Builder builder(String title) {
        return new NotificationCompat.Builder(this, getPackageName() + ".update").setContentTitle(title);
    }

    private Notification progressNotification(String title, int percent) {
        return builder(title)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentText(getString(R.string.download_running) + " " + percent + "%")
                .setProgress(100, percent, false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    private Notification resultNotification(int id, String title, String path, boolean success) {
        NotificationCompat.Builder builder = builder(title).setAutoCancel(true);
        if (!success) {
            return builder.setSmallIcon(android.R.drawable.stat_notify_error)
                    .setContentText(getString(R.string.download_fail))
                    .build();
        }
        Intent open = new Intent(this, DownloadService.class)
                .putExtra("title", title).putExtra("type", "file").putExtra("action", path).putExtra("args", "");
        // FLAG_IMMUTABLE exists from API 23, so it is added only there. FLAG_UPDATE_CURRENT
        // refreshes the extras of a PendingIntent already held for this request code.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        return builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(getString(title.endsWith("apk") ? R.string.download_click_to_install : R.string.download_click_to_open))
                .setContentIntent(PendingIntent.getService(this, id, open, flags))
                .build();
    }

    private void notify(int id, Notification notification) {
        NotificationManagerCompat.from(this).notify(id, notification);
    }
}
