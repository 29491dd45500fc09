// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.VideoOperator;

/**
 * The placeholder native ad: its title is "Ad · Huawei"; it has no media, source label, call to
 * action or video. Bound to a NativeView, it reports onAdOpened and, on a tap, onAdClicked.
 */
public class NativeAd {
    final AdListener listener;

    NativeAd(AdListener listener) {
        this.listener = listener;
    }

    public String getTitle() {
        return "Ad \u00b7 Huawei";
    }

    /** Null: the placeholder has no image or video. */
    public MediaContent getMediaContent() {
        return null;
    }

    /** Null: the title already names the platform. */
    public String getAdSource() {
        return null;
    }

    /** Null: the placeholder has no call to action. */
    public String getCallToAction() {
        return null;
    }

    public VideoOperator getVideoOperator() {
        return new VideoOperator() {
            @Override
            public boolean hasVideo() {
                return false;
            }

            @Override
            public void setVideoLifecycleListener(VideoLifecycleListener listener) {
            }
        };
    }

    /** Receives a loaded native ad. */
    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
