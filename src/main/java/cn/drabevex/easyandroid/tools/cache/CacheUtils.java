package cn.drabevex.easyandroid.tools.cache;

import android.content.Context;

import java.io.File;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * The app's cache: its directories, deleting their contents, and the stored values that steer it
 * (how long cached images stay fresh, the cache's version).
 */
public class CacheUtils {
    /** Seconds a cached image stays fresh when no value is stored: one day. */
    public static final long DEFAULT_CACHE_TIME = 86400;

    /**
     * The app's internal cache directory.
     */
    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * The directory where {@code ImageLoader} keeps downloaded images, inside the cache directory
     * (so clearing the cache clears it too). Made when missing.
     */
    public static String getImageCacheDir(Context context) {
        File dir = new File(getCacheDir(context), "image");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Deletes what is inside the directory, keeping the directory itself: every file last changed
     * more than keepSeconds ago, or every file when keepSeconds is negative. Emptied
     * sub-directories go too. Returns the number of files deleted.
     */
    public static int delete(Context context, File dir, long keepSeconds) {
        if (dir == null || !dir.isDirectory()) {
            return 0;
        }
        long before = keepSeconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() - keepSeconds * 1000;
        return deleteContents(dir, before);
    }

    private static int deleteContents(File dir, long before) {
        int count = 0;
        File[] children = dir.listFiles();
        if (children == null) {
            return 0;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                count += deleteContents(child, before);
                String[] left = child.list();
                if (left != null && left.length == 0) {
                    child.delete();
                }
            } else if (child.lastModified() < before && child.delete()) {
                count++;
            }
        }
        return count;
    }

    /**
     * The key of how long (seconds) cached images stay fresh; 0 or less: they never go stale.
     */
    public static String getTimeKey(Context context) {
        return context.getPackageName() + ".cache_time";
    }

    /**
     * The key of the cache's version number.
     */
    public static String getVersionKey(Context context) {
        return context.getPackageName() + ".cache_version";
    }

    public static void setCacheValue(Context context, String key, long value) {
        PreferenceUtils.putLong(context, key, value);
    }

    public static long getCacheValue(Context context, String key, long defValue) {
        return PreferenceUtils.getLong(context, key, defValue);
    }
}
