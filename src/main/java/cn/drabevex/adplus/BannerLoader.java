package cn.drabevex.adplus;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

class BannerLoader implements TTAdNative.NativeExpressAdListener {
    final CsjAdapter adapter;
    final AdLoader2.AdListener2 listener;
    final String unitId;
    final Activity activity;
    final ViewGroup container;

    BannerLoader(CsjAdapter adapter, AdLoader2.AdListener2 listener, String unitId, Activity activity, ViewGroup container) {
        this.adapter = adapter;
        this.listener = listener;
        this.unitId = unitId;
        this.activity = activity;
        this.container = container;
    }

    public void a(int i, String s) {
        listener.onAdFailed(unitId, i, s);
    }

    /**
     * Only the first ad of the list is used. A null or empty list, a null first ad or a null
     * express view fails with -1. An ad whose view is null is still kept in bannerAd.
     */
    public void b(List<TTNativeExpressAd> ads) {
        if (ActivityUtils.isDestroyed(activity)) {
            listener.onAdFailed(unitId, -1, "Activity is Destroyed");
            return;
        }
        if (ads != null && ads.size() != 0) {//请求成功
            adapter.bannerAd = ads.get(0);
            if (adapter.bannerAd == null || adapter.bannerAd.getExpressAdView() == null) {
                listener.onAdFailed(unitId, -1, "BannerExpressAd is null");
                return;
            }
            // Loaded is reported before render. The container is filled only when render succeeds,
            // in BannerInteractionListener.
            listener.onAdLoaded(unitId);

            // Both callbacks are set before render() so they receive its outcome.
            adapter.bannerAd.setDislikeCallback(activity, new BannerDislikeCallback(this));

            adapter.bannerAd.setExpressInteractionListener(new BannerInteractionListener(this));

            adapter.bannerAd.render();
        } else {
            listener.onAdFailed(unitId, -1, "BannerExpressAd size is null");
        }
    }
}
