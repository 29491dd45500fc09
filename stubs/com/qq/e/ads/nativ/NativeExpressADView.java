// Stand-in for the Tencent GDT ad SDK (com.qq.e): not the vendor's code; written from this app's calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import standin.PlaceholderAdView;

/**
 * One native express ad; render() fills it with the placeholder.
 */
public class NativeExpressADView extends FrameLayout {
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        setLayoutParams(new ViewGroup.LayoutParams(
                size.width == ADSize.FULL_WIDTH ? ViewGroup.LayoutParams.MATCH_PARENT : dp(size.width),
                size.height == ADSize.AUTO_HEIGHT ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(size.height)));
    }

    public void render() {
        PlaceholderAdView.runOnMain(() -> {
            removeAllViews();
            addView(PlaceholderAdView.posting(getContext(), "GDT", () -> listener.onADClicked(this), () -> listener.onADClosed(this), null),
                    new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onRenderSuccess(this);
        });
        PlaceholderAdView.runOnMain(() -> listener.onADExposure(this));
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }
}
