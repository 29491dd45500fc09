// Stand-in for Google Mobile Ads (com.google.android.gms.ads): not the vendor's code; written from this app's calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

/**
 * The plain view that every stand-in ad of this SDK shows: "Ad · AdMob", with a "close" and a
 * "complete" control where the ad has them. Not part of the SDK's own surface.
 */
public class PlaceholderAdView extends FrameLayout {

    /**
     * @param onClick run when the placeholder itself is clicked; null for an ad that reports no
     *                clicks
     */
    public PlaceholderAdView(Context context, @Nullable Runnable onClick) {
        super(context);
        setBackgroundColor(0xFFECEFF1);
        // clickable even without onClick, so that a full-screen placeholder covers what lies under it
        setClickable(true);
        TextView label = new TextView(context);
        label.setText("Ad · AdMob");
        label.setTextColor(0xFF263238);
        label.setGravity(Gravity.CENTER);
        int pad = dp(24);
        label.setPadding(pad, pad, pad, pad);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (onClick != null) {
            setOnClickListener(v -> onClick.run());
        }
    }

    /** Adds a "close" control in the top corner. */
    public void addClose(Runnable onClose) {
        addControl("close", 0xFF546E7A, Gravity.TOP | Gravity.END).setOnClickListener(v -> onClose.run());
    }

    /** Adds a "complete" control at the bottom; it goes away after its one tap. */
    public void addComplete(Runnable onComplete) {
        TextView complete = addControl("complete", 0xFF2E7D32, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        complete.setOnClickListener(v -> {
            if (complete.getVisibility() != View.VISIBLE) {
                return;
            }
            complete.setVisibility(View.GONE);
            onComplete.run();
        });
    }

    /** Runs the action on the main looper once, after the view is first attached to a window. */
    public void onFirstAttach(Runnable action) {
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                removeOnAttachStateChangeListener(this);
                runOnMain(action);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** Covers the activity's content with this view; false when the activity has no content view. */
    public boolean showOver(Activity activity) {
        ViewGroup content = activity == null ? null : activity.findViewById(android.R.id.content);
        if (content == null) {
            return false;
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return true;
    }

    /** Takes the view out of its parent. */
    public void dismiss() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /** Posts the callback to the main looper. */
    public static void runOnMain(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private TextView addControl(String text, int color, int gravity) {
        TextView control = new TextView(getContext());
        control.setText(text);
        control.setTextColor(Color.WHITE);
        control.setBackgroundColor(color);
        control.setPadding(dp(12), dp(6), dp(12), dp(6));
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity);
        params.setMargins(dp(8), dp(8), dp(8), dp(8));
        addView(control, params);
        return control;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
