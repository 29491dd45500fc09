/*
 * Receives play, pause and end events for a native ad's video and keeps a link to the listener
 * that rendered it; none of the callbacks takes any action.
 */
package cn.drabevex.adplus;

import com.huawei.hms.ads.VideoOperator;

class NativeVideoListener extends VideoOperator.VideoLifecycleListener {
    final NativeLoadedListener owner;

    NativeVideoListener(NativeLoadedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onVideoPlay() {
    }

    @Override
    public void onVideoPause() {
    }

    @Override
    public void onVideoEnd() {
    }
}
