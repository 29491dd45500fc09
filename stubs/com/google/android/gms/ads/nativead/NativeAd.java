// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad. The app's template view shows it; its headline is the placeholder's text.
 */
public class NativeAd {

    public NativeAd() {
    }

    public String getHeadline() {
        return "Ad · AdMob";
    }

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
