// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.nativeAd;

/** Events of a native ad, by the one-letter names the app uses. */
public interface GMNativeAdListener {

    /** The ad was clicked. */
    void a();

    /** The ad is shown. */
    void b();
}
