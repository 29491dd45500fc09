package cn.drabevex.easyandroid.util.res;

import android.content.Context;

import androidx.annotation.StringRes;

/**
 * Looks up the app's resources by name. An id of 0 means there is no such resource.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        if (context == null || name == null || name.isEmpty()) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * A view id by name, or {@code defValue} when there is none.
     */
    public static int getId(Context context, String name, int defValue) {
        int id = getIdentifier(context, name, "id");
        return id != 0 ? id : defValue;
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    /**
     * A drawable by name, or else a mipmap of that name.
     */
    public static int getDrawableId(Context context, String name) {
        int id = getIdentifier(context, name, "drawable");
        return id != 0 ? id : getIdentifier(context, name, "mipmap");
    }

    /**
     * The string resource with that name, or else the string {@code defResId}.
     */
    public static String getStringByName(Context context, String name, @StringRes int defResId) {
        int id = getStringId(context, name);
        return context.getString(id != 0 ? id : defResId);
    }
}
