// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

/**
 * Video controls of an ad. The placeholder ads carry no video.
 */
public interface VideoOperator {
    boolean hasVideo();

    void setVideoLifecycleListener(VideoLifecycleListener listener);

    /** Video play events, all empty by default. */
    abstract class VideoLifecycleListener {
        public void onVideoPlay() {
        }

        public void onVideoPause() {
        }

        public void onVideoEnd() {
        }
    }
}
