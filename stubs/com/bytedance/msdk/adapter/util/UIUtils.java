// Stand-in for the GroMore ad SDK (com.bytedance.msdk): not the vendor's code; written from this app's calls.
package com.bytedance.msdk.adapter.util;

import android.content.Context;

/** Screen sizes in pixels. */
public final class UIUtils {

    private UIUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
