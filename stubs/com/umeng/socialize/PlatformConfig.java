// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app ids and keys of each platform, as the app sets them.
 */
public final class PlatformConfig {
    private static final Map<SHARE_MEDIA, String> appIds = new EnumMap<>(SHARE_MEDIA.class);

    private PlatformConfig() {
    }

    public static void setQQZone(String appId, String appKey) {
        set(SHARE_MEDIA.QQ, appId);
    }

    public static void setWeixin(String appId, String appSecret) {
        set(SHARE_MEDIA.WEIXIN, appId);
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
        set(SHARE_MEDIA.SINA, appKey);
    }

    static synchronized String getAppId(SHARE_MEDIA platform) {
        return appIds.get(platform);
    }

    private static synchronized void set(SHARE_MEDIA platform, String appId) {
        appIds.put(platform, appId);
    }
}
