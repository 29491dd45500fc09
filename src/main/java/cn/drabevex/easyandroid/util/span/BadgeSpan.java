package cn.drabevex.easyandroid.util.span;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Draws its text as a badge: white text on a rounded rectangle of the given colour (e.g. a red
 * "AD" label in front of a row's title).
 */
public class BadgeSpan extends ReplacementSpan {
    private final float radius;
    private final float padding;
    private final int backgroundColor;

    /**
     * @param radiusDp        corner radius in dp
     * @param backgroundColor the badge's colour
     */
    public BadgeSpan(int radiusDp, @ColorInt int backgroundColor) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        this.radius = radiusDp * density;
        this.padding = 4 * density;
        this.backgroundColor = backgroundColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        if (fm != null) {
            paint.getFontMetricsInt(fm);
        }
        return Math.round(paint.measureText(text, start, end) + 2 * padding);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float width = paint.measureText(text, start, end) + 2 * padding;
        RectF rect = new RectF(x, y + metrics.ascent, x + width, y + metrics.descent);
        float r = Math.min(radius, rect.height() / 2);
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, start, end, x + padding, y, paint);
        paint.setColor(oldColor);
    }
}
