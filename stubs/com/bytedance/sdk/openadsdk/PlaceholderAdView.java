// Stand-in for the Pangle/CSJ ad SDK (com.bytedance.sdk.openadsdk): not the vendor's code; written from this app's calls.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * The shared placeholder ({@link standin.PlaceholderAdView}) as CSJ ads show it: "Ad · CSJ". Its
 * own type, so that a CSJ ad on the screen can be told apart. Not part of the SDK's own surface.
 */
public class PlaceholderAdView extends standin.PlaceholderAdView {

    /** @param onClick run when the placeholder is clicked; null for an ad that reports no clicks */
    public PlaceholderAdView(Context context, @Nullable Runnable onClick) {
        super(context, "CSJ", onClick);
    }
}
