package cn.drabevex.easyandroid.util.file;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtils {

    /**
     * The authority of the app's FileProvider: "&lt;packageName&gt;.fileprovider".
     */
    private static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    /**
     * A content:// Uri that other apps may be granted (for the camera's output, for opening a file),
     * through the app's FileProvider. Where the manifest declares no provider, or the file lies
     * outside the provider's paths, a file:// Uri.
     */
    public static Uri getUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        } catch (IllegalArgumentException | NullPointerException e) {
            return Uri.fromFile(file);
        }
    }
}
