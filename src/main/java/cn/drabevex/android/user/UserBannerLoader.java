package cn.drabevex.android.user;

import android.app.Activity;
import android.view.ViewGroup;

import cn.drabevex.adplus.AdLoader2;

/**
 * The banner of the account tab.
 */
public class UserBannerLoader {

    /**
     * Loads a banner ad into the activity's view containerId; {@link AdLoader2} leaves it empty
     * when ads are off or the view is missing.
     */
    public static void load(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        new AdLoader2().loadBannerAd(activity, container, null);
    }
}
