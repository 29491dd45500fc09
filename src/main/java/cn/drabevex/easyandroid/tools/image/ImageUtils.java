package cn.drabevex.easyandroid.tools.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

/**
 * Decodes images into bitmaps no larger than needed.
 */
public class ImageUtils {

    /**
     * The image resource decoded at the largest power-of-two reduction that still covers
     * reqWidth x reqHeight (a 4000x3000 image for 1080x1920 is read at half size). A resource that
     * is no bitmap (a vector or shape) is drawn at its own size. Null when it cannot be read.
     */
    @Nullable
    public static Bitmap decodeResource(Context context, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            options.inSampleSize = calculateInSampleSize(options.outWidth, options.outHeight, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            if (bitmap != null) {
                return bitmap;
            }
        }
        Drawable drawable;
        try {
            drawable = ContextCompat.getDrawable(context, resId);
        } catch (RuntimeException e) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : Math.max(1, reqWidth);
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : Math.max(1, reqHeight);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * The largest power of two by which width x height can be divided while both stay at least
     * reqWidth x reqHeight; 1 when a requested size is 0 or less.
     */
    static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sampleSize;
        }
        while (width / (sampleSize * 2) >= reqWidth && height / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        return sampleSize;
    }
}
