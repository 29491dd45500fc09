// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads;

import android.content.Context;

/** The size of a banner: its width in dp; the placeholder's height follows its content. */
public class AdSize {

    final int widthDp;

    private AdSize(int widthDp) {
        this.widthDp = widthDp;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        return new AdSize(widthDp);
    }
}
