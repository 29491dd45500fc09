// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

/** Events of a shown splash ad, by the one-letter names the app uses. */
public interface GMSplashAdListener {

    /** The ad was clicked. */
    void a();

    /** The ad was dismissed. */
    void b();

    /** The ad is shown. */
    void c();

    /** The ad could not be shown. */
    void d(AdError adError);

    /** The ad was skipped. */
    void e();
}
