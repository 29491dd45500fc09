/*
 * Abstract base that each ad platform integration extends: a subclass names its platform, is
 * initialised with an activity, ad base type and app id, and then loads or shows banner,
 * interstitial, second interstitial, splash, native and rewarded ads, reporting each outcome
 * through an AdLoader2.AdListener2. Readiness queries exist for interstitial, second interstitial
 * and rewarded ads only.
 */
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
    public void destroy() {

    }

    /**
     * 初始化
     */
    public abstract void init(Activity activity, final String adBaseType, final String appId);

    /**
     * Abstract, so every concrete provider must report whether an interstitial can be shown right
     * now.
     */
    public abstract boolean isInterstitialReady(Context context);

    /**
     * Same contract as the interstitial check, but for rewarded ads.
     */
    public abstract boolean isRewardedReady(Context context);

    /**
     * 加载横幅广告
     */
    public abstract void loadBanner(final Activity activity, final ViewGroup parentView, String adPosition, String adBaseType, String appId, String unitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载插屏广告
     */
    public abstract void showInterstitial(final Activity activity, boolean cacheOnly, String adPosition, String adBaseType, String appId, String unitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载开屏广告
     */
    public abstract void showSplashAd(final Activity activity, final ViewGroup parentView, String adPosition, String adBaseType, String appId, String unitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载原生广告
     */
    public abstract void loadNativeAd(final Activity activity, final ViewGroup parentView, String adPosition, String adBaseType, String appId, String unitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载激励广告
     */
    public abstract void showRewardedAd(final Activity activity, String rewardType, float rewardAmount, boolean cacheOnly, String adPosition, String adBaseType, String appId, String unitId, AdLoader2.AdListener2 adListener);

    /**
     * 加载第二插屏（全屏插屏）广告
     */
    public abstract void showSecondInterstitial(final Activity activity, boolean cacheOnly, String adPosition, String adBaseType, String appId, String unitId, AdLoader2.AdListener2 adListener);

    /**
     * Lifecycle hooks, like destroy above, default to doing nothing, so providers override only
     * the ones they need.
     */
    public void resume() {
    }

    public void pause() {
    }

    /**
     * 第二插屏（全屏插屏）广告是否已就绪
     */
    public abstract boolean isSecondInterstitialReady(Context context);

}
