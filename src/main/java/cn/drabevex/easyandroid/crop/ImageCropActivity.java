package cn.drabevex.easyandroid.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the image file of ImageCropper and finishes at once: RESULT_OK with the cropped JPEG
 * (in the cache dir) or RESULT_CANCELED when the image cannot be read or written. The longer
 * side of the result is at most MAX_SIZE pixels.
 */
public class ImageCropActivity extends Activity {
    private static final int MAX_SIZE = 1080;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String source = getIntent().getStringExtra(ImageCropper.EXTRA_SOURCE);
        boolean square = getIntent().getBooleanExtra(ImageCropper.EXTRA_SQUARE, false);
        File result = source != null ? crop(new File(source), square) : null;
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra(ImageCropper.EXTRA_RESULT, result.getAbsolutePath()));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private File crop(File source, boolean square) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int side = square ? Math.min(bounds.outWidth, bounds.outHeight) : Math.max(bounds.outWidth, bounds.outHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (side / (options.inSampleSize * 2) >= MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = square ? Math.min(width, height) : width;
        int cropHeight = square ? Math.min(width, height) : height;
        float scale = Math.min(1f, (float) MAX_SIZE / Math.max(cropWidth, cropHeight));
        int outWidth = Math.max(1, Math.round(cropWidth * scale));
        int outHeight = Math.max(1, Math.round(cropHeight * scale));
        Bitmap cropped = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        Bitmap output = Bitmap.createScaledBitmap(cropped, outWidth, outHeight, true);

        File dir = new File(getCacheDir(), "crop");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!output.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
