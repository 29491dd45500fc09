// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.splash;

import com.bytedance.msdk.api.AdError;

/** Outcome of a splash load, by the one-letter names the app uses. */
public interface GMSplashAdLoadCallback {

    /** The load timed out. */
    void a();

    /** The load failed. */
    void b(AdError adError);

    /** The ad loaded and can be shown. */
    void c();
}
