// Stand-in for the Huawei HMS Ads Kit (com.huawei.hms.ads): not the vendor's code; written from this app's calls.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared parts of the Huawei ads stand-in (not in the vendor's API): the error codes, the
 * placeholder ad view and delivery of callbacks on the main thread. Huawei requests carry no app
 * id, so the slot id is the one id a request needs.
 */
public final class StandInAds {
    /** Error code for a request without a slot id. */
    public static final int ERROR_INVALID_REQUEST = 1;
    /** Error code for a show without a loaded, unshown ad. */
    public static final int ERROR_NOT_LOADED = 2;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    /** Runs the callback later on the main thread, in the order posted. */
    public static void post(Runnable callback) {
        MAIN.post(callback);
    }

    /**
     * Makes the placeholder: "Ad · Huawei", reporting onClick when tapped, with a "close" control
     * that removes the placeholder and reports onClose, and a one-shot "complete" control that
     * reports onComplete. A null callback leaves its control out.
     */
    public static FrameLayout placeholder(Context context, Runnable onClick, Runnable onClose, Runnable onComplete) {
        FrameLayout ad = new FrameLayout(context);
        ad.setBackgroundColor(Color.rgb(0xE8, 0xEA, 0xF0));
        ad.addView(label(context, "Ad \u00b7 Huawei", 24), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Clickable even without onClick, so that taps never reach what lies under an overlay.
        ad.setClickable(true);
        if (onClick != null) {
            ad.setOnClickListener(v -> post(onClick));
        }
        if (onClose != null) {
            TextView close = label(context, "close", 8);
            close.setOnClickListener(v -> {
                if (ad.getParent() instanceof ViewGroup) {
                    ((ViewGroup) ad.getParent()).removeView(ad);
                }
                post(onClose);
            });
            ad.addView(close, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        if (onComplete != null) {
            TextView complete = label(context, "complete", 8);
            complete.setOnClickListener(v -> {
                v.setOnClickListener(null);
                v.setEnabled(false);
                post(onComplete);
            });
            ad.addView(complete, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        return ad;
    }

    /** Lays the view over the activity's content, filling it. */
    public static void overlay(Activity activity, View view) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static TextView label(Context context, String text, int paddingDp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.rgb(0x20, 0x24, 0x30));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = Math.round(paddingDp * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }
}
