// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StandInAds;

import standin.PlaceholderAdView;

/**
 * Native ad request: a load hands one placeholder NativeAd to the loaded listener, or an error
 * code to the AdListener.
 */
public class NativeAdLoader {
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    NativeAdLoader(Builder builder) {
        this.adId = builder.adId;
        this.loadedListener = builder.loadedListener;
        this.adListener = builder.adListener;
    }

    public void loadAd(AdParam param) {
        if (TextUtils.isEmpty(adId)) {
            PlaceholderAdView.runOnMain(() -> adListener.onAdFailed(StandInAds.ERROR_INVALID_REQUEST));
            return;
        }
        PlaceholderAdView.runOnMain(() -> {
            if (loadedListener != null) {
                loadedListener.onNativeAdLoaded(new NativeAd(adListener));
            }
        });
    }

    public static class Builder {
        final String adId;
        NativeAd.NativeAdLoadedListener loadedListener;
        AdListener adListener = new AdListener();

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            this.loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        /** The placeholder shows no ad-choices icon. */
        public Builder setNativeAdOptions(NativeAdConfiguration configuration) {
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
