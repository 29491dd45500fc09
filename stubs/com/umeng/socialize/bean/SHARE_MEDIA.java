// Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code; written from this app's calls.
package com.umeng.socialize.bean;

/**
 * The platforms this app names.
 */
public enum SHARE_MEDIA {
    QQ, WEIXIN, SINA, FACEBOOK, TWITTER
}
