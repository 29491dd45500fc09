package cn.drabevex.easyandroid.util.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The app's own directories, made when missing.
 */
public class FilePathUtils {

    /**
     * The directory for pictures the app takes (camera output): the app's external Pictures
     * directory, or "images" in its internal files when there is no external storage.
     */
    public static String getImageDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "images");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
