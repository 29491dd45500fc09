// Stand-in for the Huawei HMS Ads Kit (com.huawei.openalliance.ad.inter): not the vendor's code; written from this app's calls.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

/**
 * Kit-wide switches. The stand-in reports no user data and writes no log; it only keeps the
 * switches.
 */
public final class HiAd {
    private static final HiAd INSTANCE = new HiAd();

    private boolean userInfoEnabled;
    private boolean logEnabled;
    private int logLevel;

    private HiAd() {
    }

    public static HiAd getInstance(Context context) {
        return INSTANCE;
    }

    public void enableUserInfo(boolean enable) {
        this.userInfoEnabled = enable;
    }

    public void initLog(boolean enable, int level) {
        this.logEnabled = enable;
        this.logLevel = level;
    }
}
