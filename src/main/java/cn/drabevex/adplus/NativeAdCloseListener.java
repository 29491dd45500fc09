/*
 * Click handler for the native template's close control: it tells the listener the ad was closed,
 * then hides and empties the container it was shown in, if there is one.
 */
package cn.drabevex.adplus;

import android.view.View;

class NativeAdCloseListener implements View.OnClickListener {
    final NativeAdLoadListener loadListener;

    NativeAdCloseListener(NativeAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onClick(View v) {
        loadListener.listener.onAdClosed(loadListener.adBaseType);
        if (loadListener.container != null) {
            loadListener.container.setVisibility(View.GONE);
            loadListener.container.removeAllViews();
        }
    }

}
