// Stand-in for the ad SDKs (Google Mobile Ads, Pangle/CSJ, GroMore, Tencent GDT, Huawei HMS ads): not the vendor's code; written from this app's calls.
package standin;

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
 * The plain view that every stand-in ad shows: "Ad · " and the platform's name, with a "close" and
 * a "complete" control where the ad has them, and the stand-ins' delivery of callbacks on the main
 * thread. Shared by the ad stand-ins; not part of any SDK's own surface.
 */
public class PlaceholderAdView extends FrameLayout {

    /**
     * @param platform the platform's name that the placeholder shows
     * @param onClick run when the placeholder itself is clicked; null for an ad that reports no
     *                clicks
     */
    public PlaceholderAdView(Context context, String platform, @Nullable Runnable onClick) {
        super(context);
        setBackgroundColor(0xFFECEFF1);
        // clickable even without onClick, so that a full-screen placeholder covers what lies under it
        setClickable(true);
        TextView label = new TextView(context);
        label.setText("Ad · " + platform);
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

    /**
     * Covers the activity's content as a full-screen ad: a "complete" control running onComplete
     * (left out when it is null), a "close" control that takes the view away and runs onClose, and
     * onShown once shown. False when the activity has no content view (nothing is shown).
     */
    public boolean showOver(Activity activity, @Nullable Runnable onComplete, Runnable onClose, Runnable onShown) {
        if (onComplete != null) {
            addComplete(onComplete);
        }
        addClose(() -> {
            dismiss();
            onClose.run();
        });
        onFirstAttach(onShown);
        return showOver(activity);
    }

    /** Takes the view out of its parent. */
    public void dismiss() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
    }

    /**
     * Makes the placeholder whose callbacks come posted to the main looper: onClick on a tap, a
     * "close" control that takes the view away before onClose, and a one-shot "complete" control
     * for onComplete. A null callback leaves its control out.
     */
    public static PlaceholderAdView posting(Context context, String platform, @Nullable Runnable onClick,
                                            @Nullable Runnable onClose, @Nullable Runnable onComplete) {
        PlaceholderAdView ad = new PlaceholderAdView(context, platform, onClick == null ? null : () -> runOnMain(onClick));
        if (onClose != null) {
            ad.addClose(() -> {
                ad.dismiss();
                runOnMain(onClose);
            });
        }
        if (onComplete != null) {
            ad.addComplete(() -> runOnMain(onComplete));
        }
        return ad;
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
