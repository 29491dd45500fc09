/*
 * Reads and steps the saved set temperature, stored under the key temperature, with a default and
 * floor of 16 and a ceiling of 31.
 */
package cn.drabevex.airconditioner.ui;

import android.content.Context;

import cn.drabevex.easyandroid.tools.PreferenceUtils;

// 保存当前空调的配置信息
public class AirConditionerUtils {
    public static int temperature(Context context) {
        return PreferenceUtils.getInt(context, "temperature", 16);
    }

    /**
     * Writes only when the value changes: a stored 20 becomes 21 and is saved, while a stored 31
     * returns 31 with no write.
     */
    public static int temperatureIncrease(Context context) {
        int temperature = temperature(context);
        if (temperature < 31) {
            temperature++;
            PreferenceUtils.putInt(context, "temperature", temperature);
            return temperature;
        } else {
            return 31;
        }
    }

    public static int temperatureReduce(Context context) {
        int temperature = temperature(context);
        if (temperature > 16) {
            temperature--;
            PreferenceUtils.putInt(context, "temperature", temperature);
            return temperature;
        } else {
            return 16;
        }
    }
}
