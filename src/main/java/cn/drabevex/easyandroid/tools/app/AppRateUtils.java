package cn.drabevex.easyandroid.tools.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

/**
 * Opens an app's page in the app market, so the user can rate or install it.
 */
public class AppRateUtils {

    /**
     * Opens "market://details?id=&lt;packageName&gt;" in a market app; without one, the store's web
     * page in a browser. Returns false when nothing could open it.
     */
    public static boolean openMarket(Context context, String packageName) {
        if (context == null || packageName == null || packageName.isEmpty()) {
            return false;
        }
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        for (Intent intent : new Intent[]{market, web}) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            if (ActivityUtils.isIntentAvailable(context, intent)) {
                try {
                    context.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException | SecurityException e) {
                    // try the next one
                }
            }
        }
        return false;
    }
}
