package cn.drabevex.adplus;

import android.view.View;

import cn.drabevex.easyandroid.EasyActivity;

/**
 * Stands in a list of AdPlusNativeAdapter for the native ad that is still loading. It is an empty
 * view, so the ad delegate shows nothing until the loaded ad view replaces it.
 */
public class AdPlusPlaceholderItem extends View {

    public AdPlusPlaceholderItem(EasyActivity activity) {
        super(activity);
    }
}
