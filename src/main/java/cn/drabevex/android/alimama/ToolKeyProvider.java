package cn.drabevex.android.alimama;

import android.content.Context;

import cn.drabevex.easyandroid.helper.SettingsUtils;

/**
 * The shopping tool key that the app sends along as the cookie "toolKey".
 */
public class ToolKeyProvider {

    /**
     * The setting "tool_key" from the server's preload, or "" when it has none.
     */
    public static String getToolKey(Context context) {
        return SettingsUtils.getString(context, "tool_key");
    }
}
