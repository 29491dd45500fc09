package cn.drabevex.easyandroid.tools.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * Applies the font scale chosen in the settings screen (preference "font_scale_value") to a
 * screen's resources.
 */
public class ThemeInitializer {

    /**
     * Does nothing when no scale is stored, or it is not a positive number.
     */
    @SuppressWarnings("deprecation")
    public static void apply(Context context) {
        if (context == null) {
            return;
        }
        String value = PreferenceUtils.getString(context, "font_scale_value", "");
        if (TextUtils.isEmpty(value)) {
            return;
        }
        float scale;
        try {
            scale = Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        if (scale > 0 && configuration.fontScale != scale) {
            configuration.fontScale = scale;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
