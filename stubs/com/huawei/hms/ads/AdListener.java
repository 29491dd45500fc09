// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

/**
 * Ad callbacks, all empty by default: onAdLoaded, then onAdOpened when shown, onAdClicked on a
 * tap, onAdClosed on "close"; onAdFailed with an error code instead of onAdLoaded.
 */
public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailed(int errorCode) {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }

    public void onAdOpened() {
    }
}
