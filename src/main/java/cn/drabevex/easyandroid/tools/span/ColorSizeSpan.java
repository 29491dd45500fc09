/*
 * Sets the text size from dp once, at construction. Measuring changes only the size, and drawing
 * sets size and colour.
 */
package cn.drabevex.easyandroid.tools.span;

import android.content.res.Resources;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * Gives text a size in dp and a colour in one span.
 */
public class ColorSizeSpan extends MetricAffectingSpan {
    private final float textSize;
    private final int color;

    public ColorSizeSpan(int sizeDp, @ColorInt int color) {
        // Uses the system display density, so 14 dp at density 3 gives 42 px.
        this.textSize = sizeDp * Resources.getSystem().getDisplayMetrics().density;
        this.color = color;
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint paint) {
        paint.setTextSize(textSize);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTextSize(textSize);
        paint.setColor(color);
    }
}
