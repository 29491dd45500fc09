/*
 * Handles the splash load started by CsjAdapter.showSplashAd. Both error methods pass the SDK
 * error's code and message to the listener, and b reports the ad as loaded. d returns a -1 failure
 * when the activity is destroyed; otherwise it attaches a SplashInteractionListener and places the
 * splash view into the container. A missing ad or view is reported as a -1 failure.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

class SplashLoader implements TTAdNative.CSJSplashAdListener {
    final CsjAdapter adapter;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final Activity activity;
    final ViewGroup container;

    SplashLoader(CsjAdapter adapter, AdLoader2.AdListener2 listener, String adBaseType, Activity activity, ViewGroup container) {
        this.adapter = adapter;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.activity = activity;
        this.container = container;
    }

    public void a(@NonNull CSJAdError csjAdError) {
        listener.onAdFailed(adBaseType, csjAdError.getCode(), csjAdError.getMsg());
    }

    public void b() {
        listener.onAdLoaded(adBaseType);
    }

    public void c(CSJSplashAd splashAd, @NonNull CSJAdError csjAdError) {
        listener.onAdFailed(adBaseType, csjAdError.getCode(), csjAdError.getMsg());
    }

    public void d(final CSJSplashAd splashAd) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // The interaction listener is attached even when container is null, so clicks and closes
        // still reach the caller though no view is added here.
        if (splashAd != null && splashAd.getSplashView() != null) {
            splashAd.setSplashAdListener(new SplashInteractionListener(this));
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                // Clearing the container first leaves only this splash view in it.
                container.removeAllViews();
                container.addView(splashAd.getSplashView());
            }
        } else {
            listener.onAdFailed(adBaseType, -1, "splashAd view is null");
        }
    }
}
