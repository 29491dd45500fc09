/*
 * Holds the single look setting a NativeAdTemplateView reads. The Builder writes into one
 * instance, and build() returns it, so a background that is never set stays null.
 */
package cn.drabevex.adplus.template;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

/**
 * Look of a NativeAdTemplateView; made with its Builder.
 */
public class NativeTemplateStyle {
    private Drawable mainBackground;

    @Nullable
    public Drawable getMainBackground() {
        return mainBackground;
    }

    /**
     * Builds a NativeTemplateStyle.
     */
    public static class Builder {
        private final NativeTemplateStyle style = new NativeTemplateStyle();

        public Builder setMainBackground(Drawable mainBackground) {
            style.mainBackground = mainBackground;
            return this;
        }

        public NativeTemplateStyle build() {
            // Returns the same instance on every call, so Builder calls made after build() still
            // change styles already handed out.
            return style;
        }
    }
}
