package cn.drabevex.easyandroid.util.res;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.core.graphics.ColorUtils;

/**
 * Builds rounded colour backgrounds in code, plain or with pressed/selected/disabled states.
 */
public class DrawableUtils {
    private static final int[] STATE_DISABLED = {-android.R.attr.state_enabled};
    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    private static final int[] STATE_DEFAULT = {};

    /**
     * A rounded rectangle filled with the colour. With pressable it is a selector that shows the
     * colour 10% darker while pressed (for buttons and clickable rows); without, a plain fill (for
     * window and view backgrounds).
     */
    public static Drawable createDrawable(Context context, @ColorInt int color, boolean pressable, int radius) {
        if (!pressable) {
            return shape(color, 0, 0, radius, radius, radius, radius);
        }
        int pressed = ColorUtils.blendARGB(color, Color.BLACK, 0.1f);
        return createSelector(context, color, pressed, color, color, 0, 0, 0, 0, 0, radius, radius, radius, radius);
    }

    /**
     * A selector of rounded rectangles: fill colours for the normal, pressed, selected and disabled
     * states, a stroke width with a stroke colour for each of those states (width 0: no stroke), and
     * the corner radii top-left, top-right, bottom-right, bottom-left, all in pixels.
     */
    public static Drawable createSelector(Context context,
                                          @ColorInt int normalColor, @ColorInt int pressedColor,
                                          @ColorInt int selectedColor, @ColorInt int disabledColor,
                                          int strokeWidth,
                                          @ColorInt int normalStroke, @ColorInt int pressedStroke,
                                          @ColorInt int selectedStroke, @ColorInt int disabledStroke,
                                          int topLeft, int topRight, int bottomRight, int bottomLeft) {
        StateListDrawable selector = new StateListDrawable();
        selector.addState(STATE_DISABLED, shape(disabledColor, strokeWidth, disabledStroke, topLeft, topRight, bottomRight, bottomLeft));
        selector.addState(STATE_PRESSED, shape(pressedColor, strokeWidth, pressedStroke, topLeft, topRight, bottomRight, bottomLeft));
        selector.addState(STATE_SELECTED, shape(selectedColor, strokeWidth, selectedStroke, topLeft, topRight, bottomRight, bottomLeft));
        selector.addState(STATE_DEFAULT, shape(normalColor, strokeWidth, normalStroke, topLeft, topRight, bottomRight, bottomLeft));
        return selector;
    }

    private static GradientDrawable shape(int color, int strokeWidth, int strokeColor,
                                          int topLeft, int topRight, int bottomRight, int bottomLeft) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(color);
        if (strokeWidth > 0) {
            shape.setStroke(strokeWidth, strokeColor);
        }
        shape.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        return shape;
    }
}
