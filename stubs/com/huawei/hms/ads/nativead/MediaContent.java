// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads.nativead;

/**
 * Image or video of a native ad. The placeholder has none (NativeAd.getMediaContent is null).
 */
public interface MediaContent {
}
