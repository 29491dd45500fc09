package cn.drabevex.easyandroid.tools.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.drabevex.easyandroid.helper.activity.ActivityUtils;

/**
 * Opens an app's page in the app market, so the user can rate or install it.
 */
public class AppRateUtils {

    /**
     * Opens "market://details?id=&lt;packageName&gt;" in a market app. Returns false when there is
     * none.
     */
    public static boolean openMarket(Context context, String packageName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (!ActivityUtils.isIntentAvailable(context, market)) {
            return false;
        }
        context.startActivity(market);
        return true;
    }
}
