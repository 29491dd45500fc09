// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.AdError;

/** Events of a banner, by the one-letter names the app uses. */
public interface GMBannerAdListener {

    /** The banner was clicked. */
    void a();

    /** The banner was closed. */
    void b();

    /** The user left the app from the banner. */
    void c();

    /** The banner opened its landing page. */
    void d();

    /** The banner is shown. */
    void e();

    /** The banner could not be shown. */
    void f(AdError adError);
}
