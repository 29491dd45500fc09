// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * Interstitial callbacks: onADReceive after a load; onADOpened then onADExposure on show;
 * onADClicked on a tap; onADClosed on "close".
 */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onADOpened();

    void onRenderSuccess();

    void onRenderFail();
}
