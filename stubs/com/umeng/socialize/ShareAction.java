// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * One share. It goes out as Android's own text share (Intent.ACTION_SEND): {@link #open()} lets
 * the user choose the app, {@link #share()} sends it to the chosen platform's app. Android does
 * not say whether the user then shared, so the listener hears the start or an error, never a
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
        }
        return intent;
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
