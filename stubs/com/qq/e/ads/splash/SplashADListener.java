// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Splash callbacks: onADLoaded, onADPresent, onADExposure; onADClicked on a tap; onADDismissed on
 * "close". The placeholder has no countdown, so onADTick does not come.
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError error);

    void onADLoaded(long expireTimestamp);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();
}
