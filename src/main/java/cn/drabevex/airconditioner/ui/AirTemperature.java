/*
 * Keeps a set temperature in shared preferences under the key "temperature", defaulting to 16, and
 * steps it by one within 16 to 31, writing back only when the value changes.
 */
package cn.drabevex.airconditioner.ui;

import android.content.Context;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

public class AirTemperature {
    public static int getTemperature(Context context) {
        return PreferenceUtils.getInt(context, "temperature", 16);
    }

    public static int increaseTemperature(Context context) {
        int temp = getTemperature(context);
        // At 31, or a stored value above it, nothing is written and 31 is returned.
        if (temp < 31) {
            temp++;
            PreferenceUtils.putInt(context, "temperature", temp);
            return temp;
        } else {
            return 31;
        }
    }

    public static int decreaseTemperature(Context context) {
        int temp = getTemperature(context);
        // Mirrors the upper bound: at 16 or below, nothing is stored and 16 comes back.
        if (temp > 16) {
            temp--;
            PreferenceUtils.putInt(context, "temperature", temp);
            return temp;
        } else {
            return 16;
        }
    }
}
