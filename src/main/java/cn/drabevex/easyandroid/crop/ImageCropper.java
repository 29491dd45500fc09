package cn.drabevex.easyandroid.crop;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

/**
 * Starts ImageCropActivity on an image file; the result comes back to the activity with
 * REQUEST_CODE, and getResultFile reads the cropped file from it.
 */
public class ImageCropper {
    public static final int REQUEST_CODE = 10021;
    static final String EXTRA_SOURCE = "crop_source";
    static final String EXTRA_SQUARE = "crop_square";
    static final String EXTRA_RESULT = "crop_result";

    private final File source;
    private boolean square;

    private ImageCropper(File source) {
        this.source = source;
    }

    public static ImageCropper of(Activity activity, File source) {
        return new ImageCropper(source);
    }

    /**
     * Crops the centred square of the image.
     */
    public ImageCropper square() {
        this.square = true;
        return this;
    }

    public void start(Activity activity) {
        Intent intent = new Intent(activity, ImageCropActivity.class)
                .putExtra(EXTRA_SOURCE, source.getAbsolutePath())
                .putExtra(EXTRA_SQUARE, square);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The cropped file of a RESULT_OK result, or null.
     */
    public static File getResultFile(Intent data) {
        String path = data != null ? data.getStringExtra(EXTRA_RESULT) : null;
        return path != null ? new File(path) : null;
    }
}
