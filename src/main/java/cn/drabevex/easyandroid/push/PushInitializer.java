package cn.drabevex.easyandroid.push;

import android.content.Context;

/**
 * The splash's push step after consent; the same job as {@link PushRegistrar#register}.
 */
public class PushInitializer {

    public static void init(Context context) {
        PushRegistrar.register(context);
    }
}
