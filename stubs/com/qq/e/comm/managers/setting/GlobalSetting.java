// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

/**
 * Global switches. The stand-in reads no device data whatever the switches say; it only keeps them.
 */
public final class GlobalSetting {
    private static final Map<String, Boolean> agreeReadPrivacyInfo = new HashMap<>();

    private GlobalSetting() {
    }

    public static synchronized void setAgreeReadPrivacyInfo(Map<String, Boolean> agree) {
        agreeReadPrivacyInfo.clear();
        if (agree != null) {
            agreeReadPrivacyInfo.putAll(agree);
        }
    }
}
