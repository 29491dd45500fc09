// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import androidx.annotation.Nullable;

import java.util.function.Consumer;
import java.util.function.Supplier;

import standin.PlaceholderAdView;

/**
 * Entry point of the SDK. The app id comes from the manifest meta-data
 * com.google.android.gms.ads.APPLICATION_ID, read when the SDK is initialised; a load is filled
 * only with that id and an ad unit id.
 */
public class MobileAds {

    /** Error code of a load that lacks the app id or the ad unit id. */
    public static final int ERROR_CODE_MISSING_ID = 1;
    /** Error code of a full-screen show on an activity that has no content view. */
    public static final int ERROR_CODE_NO_CONTENT = 2;

    private static volatile String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        String id = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                id = info.metaData.getString("com.google.android.gms.ads.APPLICATION_ID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no package info: no app id
        }
        appId = id;
        PlaceholderAdView.runOnMain(() -> {
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus() {
                });
            }
        });
    }

    /**
     * Stand-in's own check of a load: null when it can be filled, else the error to report.
     */
    public static LoadAdError checkRequest(String adUnitId) {
        if (TextUtils.isEmpty(appId)) {
            return new LoadAdError(ERROR_CODE_MISSING_ID, "No app id: MobileAds is not initialised or the manifest has no com.google.android.gms.ads.APPLICATION_ID");
        }
        if (TextUtils.isEmpty(adUnitId)) {
            return new LoadAdError(ERROR_CODE_MISSING_ID, "No ad unit id");
        }
        return null;
    }

    /**
     * Stand-in's own show of a full-screen ad: the placeholder over the activity's content, its
     * "complete" control running onComplete (left out when null), each event going to the callback
     * the ad holds at that moment; an activity without a content view fails the show.
     */
    public static void showFullScreen(Activity activity, Supplier<FullScreenContentCallback> callback, @Nullable Runnable onComplete) {
        Consumer<Consumer<FullScreenContentCallback>> report = event -> {
            FullScreenContentCallback current = callback.get();
            if (current != null) {
                event.accept(current);
            }
        };
        if (!new PlaceholderAdView(activity, "AdMob", null).showOver(activity, onComplete,
                () -> report.accept(FullScreenContentCallback::onAdDismissedFullScreenContent),
                () -> report.accept(FullScreenContentCallback::onAdShowedFullScreenContent))) {
            PlaceholderAdView.runOnMain(() -> report.accept(current -> current.onAdFailedToShowFullScreenContent(
                    new AdError(ERROR_CODE_NO_CONTENT, "The activity has no content view"))));
        }
    }
}
