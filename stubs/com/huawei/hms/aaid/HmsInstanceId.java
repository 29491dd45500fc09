// Stand-in for the Huawei HMS push kit (com.huawei.hms.aaid): not the vendor's code; written from this app's calls.
package com.huawei.hms.aaid;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * This app's push identity on this device through HMS Core. The token is made from the app's
 * package and the device's id, so it stays the same for the app on one device and differs between
 * apps and devices. Nothing is ever delivered to it.
 */
public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /**
     * The push token; like the real call it may block, so it is asked for off the main thread.
     */
    public String getToken() {
        String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + "/" + device;
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
