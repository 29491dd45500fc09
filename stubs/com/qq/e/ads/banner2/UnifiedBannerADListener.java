// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * Banner callbacks: onADReceive then onADExposure, onADClicked on a tap, onADClosed on "close".
 */
public interface UnifiedBannerADListener {
    void onNoAD(AdError error);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();
}
