package cn.drabevex.easyandroid.util.res;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Colour helpers: colour ints as hex strings, and light/dark tests.
 */
public class ColorUtils2 {

    /**
     * "#aarrggbb" in lower case, e.g. 0xFFE91E63 gives "#ffe91e63"; Color.parseColor reads it
     * back.
     */
    public static String toHexString(@ColorInt int color) {
        return String.format("#%08x", color);
    }

    /**
     * True for a light colour (luminance above one half), on which dark text and icons read
     * better.
     */
    public static boolean isLightColor(@ColorInt int color) {
        return ColorUtils.calculateLuminance(ColorUtils.setAlphaComponent(color, 255)) > 0.5;
    }
}
