// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One share. It goes out as Android's own share (Intent.ACTION_SEND) of the text, with the
 * thumbnail bitmap as a PNG (EXTRA_STREAM, through the app's FileProvider
 * "&lt;package&gt;.fileprovider") when there is one: {@link #open()} lets the user choose the
 * app, {@link #share()} sends it to the chosen platform's app. Android does not say whether the
 * user then shared, so the listener hears the start or an error, never a
 * result.
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        send(Intent.createChooser(sendIntent(), web == null ? null : web.getTitle()));
    }

    public void share() {
        Intent intent = sendIntent();
        if (platform != null) {
            intent.setPackage(Platforms.packageOf(platform));
        }
        send(intent);
    }

    private Intent sendIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain");
        if (web != null) {
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, web.toText());
            Uri image = saveImage(web.getThumbBitmap());
            if (image != null) {
                intent.setType("image/png").putExtra(Intent.EXTRA_STREAM, image).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        return intent;
    }

    /**
     * The bitmap as cache/share/share_image.png; null without a bitmap or when it cannot be kept.
     */
    private Uri saveImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(activity.getCacheDir(), "share/share_image.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private void send(Intent intent) {
        Handler handler = new Handler(Looper.getMainLooper());
        try {
            activity.startActivity(intent);
            if (listener != null) {
                handler.post(() -> listener.onStart(platform));
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                handler.post(() -> listener.onError(platform, e));
            }
        }
    }
}
