/*
 * Handles a tap on a native ad's close button. It reports onAdClosed with the owner's key, which
 * holds the name given to loadNativeAd, and then hides and empties the container.
 */
package cn.drabevex.adplus;

import android.view.View;
import android.view.ViewGroup;

class NativeCloseClickListener implements View.OnClickListener {
    final NativeLoadedListener owner;

    NativeCloseClickListener(NativeLoadedListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        this.owner.listener.onAdClosed(this.owner.key);
        ViewGroup container = this.owner.container;
        if (container != null) {
            container.setVisibility(View.GONE);
            this.owner.container.removeAllViews();
        }
    }
}
