// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads.nativead;

import android.view.View;

import com.google.android.gms.ads.AdListener;

import standin.PlaceholderAdView;

/**
 * A loaded native ad. The app's template view shows it; its headline is the placeholder's text.
 * Its events go to the ad listener of the load that made it, once a {@link NativeAdView} shows it.
 */
public class NativeAd {
    private final AdListener adListener;

    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad · AdMob";
    }

    /** Reports opened when the view is first shown, and clicked on each tap on it. */
    void register(View view) {
        if (adListener == null) {
            return;
        }
        view.setOnClickListener(v -> PlaceholderAdView.runOnMain(adListener::onAdClicked));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                PlaceholderAdView.runOnMain(adListener::onAdOpened);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Told when a native ad has loaded. */
    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
