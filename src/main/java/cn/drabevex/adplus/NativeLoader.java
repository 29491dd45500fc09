/*
 * Receives the native express load result for one CsjAdapter.loadNativeAd call and keeps the first
 * ad in the adapter's nativeAd field. On success it reports loaded, attaches a
 * NativeDislikeCallback and a NativeInteractionListener that point back to this loader, and starts
 * rendering. The view reaches the listener and the container only when the render result arrives.
 * Each other path reports a failure.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

class NativeLoader implements TTAdNative.NativeExpressAdListener {
    final CsjAdapter adapter;
    final AdLoader2.AdListener2 listener;
    final String adBaseType;
    final Activity activity;
    final ViewGroup container;

    NativeLoader(CsjAdapter adapter, AdLoader2.AdListener2 listener, String adBaseType, Activity activity, ViewGroup container) {
        this.adapter = adapter;
        this.listener = listener;
        this.adBaseType = adBaseType;
        this.activity = activity;
        this.container = container;
    }

    public void a(int i, String s) {
        listener.onAdFailed(adBaseType, i, s);
    }

    public void b(List<TTNativeExpressAd> ads) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(adBaseType, -1, "Activity is Destroyed");
            return;
        }
        // A null or empty list fails. When several ads arrive, only index 0 is used.
        if (ads != null && ads.size() != 0) {//请求成功
            adapter.nativeAd = ads.get(0);
            if (adapter.nativeAd == null || adapter.nativeAd.getExpressAdView() == null) {
                listener.onAdFailed(adBaseType, -1, "NativeExpressAd size is null");
                return;
            }
            listener.onAdLoaded(adBaseType);

            adapter.nativeAd.setDislikeCallback(activity, new NativeDislikeCallback(this));

            adapter.nativeAd.setExpressInteractionListener(new NativeInteractionListener(this));

            adapter.nativeAd.render();
        } else {
            listener.onAdFailed(adBaseType, -1, "NativeExpressAd size is null");
        }
    }
}
