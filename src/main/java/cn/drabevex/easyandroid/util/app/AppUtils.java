package cn.drabevex.easyandroid.util.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.pm.PackageInfoCompat;

/**
 * Facts about this app and other installed apps: manifest meta-data, version, launch intents,
 * permissions.
 */
public class AppUtils {

    /**
     * The manifest meta-data value under the key as a string (e.g. "UMENG_CHANNEL"), or null when
     * there is none.
     */
    @Nullable
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * This app's package info; an empty one if the package manager does not know it.
     */
    @NonNull
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return new PackageInfo();
        }
    }

    /**
     * This app's version code, 0 when unknown.
     */
    public static long getVersionCode(Context context) {
        return PackageInfoCompat.getLongVersionCode(getPackageInfo(context));
    }

    /**
     * The launcher intent of an installed app, or null when it has none or is not installed.
     */
    @Nullable
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return null;
        }
        return context.getPackageManager().getLaunchIntentForPackage(packageName);
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * True when the package is installed (and visible to this app).
     */
    public static boolean hasInstall(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
