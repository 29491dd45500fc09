package cn.drabevex.adplus;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

/**
 * 广告提供商抽象基类
 */
public abstract class AdPlusAdProvider {

    /**
     * 获取提供商名称
     */
    public abstract String getPlatformName();

    /**
     * 释放资源
     */
    public void release() {

    }

    /**
     * 初始化
     */
    public abstract void init(Activity activity, final String adPlatformId, final String adPlatformKey);

    public abstract boolean isSupported(Context context);

    public abstract boolean isReady(Context context);

    /**
     * 加载横幅广告
     */
    public abstract void loadBanner(final Activity activity, final ViewGroup parentView, String adPlatformId, String layoutAdPlatformId, String layoutAdPlatformKey, String layoutAdUnitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载插屏广告
     */
    public abstract void loadInterstitial(final Activity activity, boolean cacheOnly, String adPlatformId, String layoutAdPlatformId, String layoutAdPlatformKey, String layoutAdUnitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载开屏广告
     */
    public abstract void loadSplash(final Activity activity, boolean cacheOnly, String adPlatformId, String layoutAdPlatformId, String layoutAdPlatformKey, String layoutAdUnitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载原生广告
     */
    public abstract void loadNativeAd(final Activity activity, final ViewGroup parentView, String adPlatformId, String layoutAdPlatformId, String layoutAdPlatformKey, String layoutAdUnitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载激励广告
     */
    public abstract void loadRewardVideo(final Activity activity, String rewardId, float rewardAmount, boolean cacheOnly, String adPlatformId, String layoutAdPlatformId, String layoutAdPlatformKey, String layoutAdUnitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载信息流广告
     */
    public abstract void loadFeedAd(final Activity activity, final ViewGroup parentView,String adPlatformId, String layoutAdPlatformId, String layoutAdPlatformKey, String layoutAdUnitId, AdLoader2.AdListener2 adListener);

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * 判断SDK是否已经安装
     */
    public abstract boolean isInstalled(Context context);

}
