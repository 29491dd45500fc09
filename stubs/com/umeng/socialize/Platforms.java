// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The app package behind each platform.
 */
final class Platforms {
    private Platforms() {
    }

    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
                return "com.tencent.mobileqq";
            case WEIXIN:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            case FACEBOOK:
                return "com.facebook.katana";
            default:
                return "com.twitter.android";
        }
    }
}
