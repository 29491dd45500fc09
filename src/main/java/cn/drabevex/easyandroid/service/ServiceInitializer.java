package cn.drabevex.easyandroid.service;

import android.content.Context;

import cn.drabevex.easyandroid.hms.HmsPush;

/**
 * The splash's step for the vendor's mobile services after consent: Huawei Mobile Services'
 * push channel ({@link HmsPush#register}).
 */
public class ServiceInitializer {

    public static void init(Context context) {
        HmsPush.register(context);
    }
}
