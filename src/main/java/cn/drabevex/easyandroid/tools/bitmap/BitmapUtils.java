/*
 * Builds a share picture in two passes. The title and link are first laid out with StaticLayout,
 * only to measure their heights, so the bitmap's full size is known before anything is drawn. Then
 * the white canvas gets the scaled background on top, and both layouts are drawn below it by
 * moving the canvas.
 */
package cn.drabevex.easyandroid.tools.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

/**
 * Makes share pictures.
 */
public class BitmapUtils {
    /**
     * Floor for the picture width; a narrower background is scaled up to it.
     */
    private static final int MIN_WIDTH = 480;

    /**
     * A share picture: the background image across the top at the picture's width (at least
     * 480 px), and below it on white the title (bold, when not empty) and the link. Without a
     * background, only the text band.
     */
    public static Bitmap createBitmap(Context context, String title, String url, Bitmap background) {
        float density = context.getResources().getDisplayMetrics().density;
        int width = Math.max(MIN_WIDTH, background != null ? background.getWidth() : 0);
        // The background height is scaled by the same factor as its width, so a 240x160 image at
        // width 480 becomes 480x320; a zero-width background skips the image and avoids dividing
        // by zero.
        int imageHeight = background != null && background.getWidth() > 0
                ? Math.round(background.getHeight() * (width / (float) background.getWidth())) : 0;
        // At density 3 the padding is 48 px, which leaves 480 - 96 = 384 px for text at the
        // minimum width.
        int padding = Math.round(16 * density);
        int textWidth = width - 2 * padding;

        TextPaint titlePaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        titlePaint.setColor(Color.BLACK);
        titlePaint.setTextSize(18 * density);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        TextPaint urlPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        urlPaint.setColor(Color.DKGRAY);
        urlPaint.setTextSize(14 * density);

        StaticLayout titleLayout = TextUtils.isEmpty(title) ? null : layout(title, titlePaint, textWidth);
        StaticLayout urlLayout = TextUtils.isEmpty(url) ? null : layout(url, urlPaint, textWidth);
        int textHeight = (titleLayout != null ? titleLayout.getHeight() + padding / 2 : 0)
                + (urlLayout != null ? urlLayout.getHeight() : 0);
        // When both texts are empty there is no band at all, and the picture is just the image.
        int bandHeight = textHeight > 0 ? textHeight + 2 * padding : 0;

        // The height is at least 1 px because a bitmap cannot be zero high; with no background and
        // no text the result is a blank 480x1 picture.
        Bitmap result = Bitmap.createBitmap(width, Math.max(1, imageHeight + bandHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        if (imageHeight > 0) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, imageHeight), null);
        }
        canvas.translate(padding, imageHeight + padding);
        if (titleLayout != null) {
            titleLayout.draw(canvas);
            canvas.translate(0, titleLayout.getHeight() + padding / 2f);
        }
        if (urlLayout != null) {
            urlLayout.draw(canvas);
        }
        return result;
    }

    private static StaticLayout layout(CharSequence text, TextPaint paint, int width) {
        return new StaticLayout(text, paint, Math.max(1, width), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
    }
}
