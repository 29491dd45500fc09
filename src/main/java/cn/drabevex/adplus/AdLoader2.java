/*
 * Loads and shows six kinds of ad (rewarded, splash, banner, interstitial, full-screen
 * interstitial and native) through one of five platform providers. Each provider callback is sent
 * as an analytics event, logged and passed on to the caller. Most kinds run a chain: the plain
 * entry uses an empty position, ByType picks a platform by weight and hands over the exclude list,
 * ByUnit looks up the app and unit ids, and Core runs gate checks, gets a provider from
 * createAdBase, calls init, then shows or loads. With retryOnFail set, a failing type joins
 * excludeAdBaseTypes and ByType runs again.
 */
package cn.drabevex.adplus;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps state between calls: the last provider, the caller listener of the newest Core call, and
 * the exclude list, which nothing in this class empties. Reusing one instance for several ad kinds
 * therefore carries over every type excluded by earlier failures of any kind.
 */
public class AdLoader2 {
    /**
     * Type strings for the five providers. createAdBase matches them ignoring case, but isExcluded
     * compares exactly, so "csj" and "CSJ" are separate exclusion entries while both build the
     * same provider. getAdType returns these exact spellings.
     */
    public static final String gromoreType = "GROMORE";
    public static final String csjType = "CSJ";
    public static final String gdtType = "GDT";
    public static final String huaweiType = "HUAWEI";
    public static final String admobType = "ADMOB";

    /**
     * Provider from the latest createAdBase call. Every Core call that passes its gate checks
     * overwrites it, with null when the type matches no available platform. onPause, onResume,
     * release, getAdType and loadRewardAdByType all act on whatever it holds at that moment.
     */
    protected AdPlusAdProvider adBase;
    /**
     * Caller listener of the latest Core call, never null after the first one. Wrappers read this
     * field when a callback arrives rather than capturing it, so starting another load on this
     * instance sends the callbacks of an earlier, still pending ad to the newer listener.
     */
    protected AdListener2 listener;

    /**
     * Types that already failed on this instance. It is filled only by addExcludeAdBaseType and
     * handed to the weighted selection of every ByType step.
     */
    protected List<String> excludeAdBaseTypes = new ArrayList<>();
    /**
     * Gates log output only.
     */
    protected boolean debug = false;
    /**
     * When true, a type that is excluded, unavailable or has no unit id triggers another weighted
     * attempt, and so does a provider failure, after that type is excluded. Gate refusals such as
     * policy, VIP, the show-ad flag, a destroyed activity or the interstitial interval never
     * retry.
     */
    protected boolean retryOnFail = true;
    /**
     * Consulted by splash, banner, interstitial, full-screen interstitial and native loads. The
     * rewarded path has no VIP check at all.
     */
    protected boolean skipForVip = true;
    /**
     * Read only in the banner and native onAdClosed wrappers, which then pass the ad container to
     * inflateVipGetView.
     */
    protected boolean removeViewOnClose = false;

    /**
     * Uses adBaseType as given, with no weighted choice. The app id and reward unit id are looked
     * up for that type and position before Core runs, even when Core then refuses.
     */
    public void loadRewardAd(Activity activity, String rewardType, float rewardAmount, boolean cacheOnly, String adPosition, String adBaseType, AdListener2 listener) {
        loadRewardAdCore(activity, rewardType, rewardAmount, cacheOnly, adPosition, adBaseType, AdPlusHelper.getAppId(activity, adBaseType), AdPlusHelper.getRewardId(activity, adPosition, adBaseType), listener);
    }

    /**
     * Rewarded Core checks, in order, a destroyed activity, the policy state, the show-ad flag, an
     * empty type and exclusion. Unlike the other kinds it checks neither a container nor VIP
     * status. Each refusal calls onAdFailed with code -1 and returns.
     */
    public void loadRewardAdCore(final Activity activity, final String rewardType, final float rewardAmount, final boolean cacheOnly, final String adPosition, final String adBaseType, final String appId, final String positionId, AdListener2 listener) {
        // Assigned before any check, so even a refused call replaces the listener that earlier
        // pending ads report to. A null listener becomes an empty one, so no callback site needs a
        // null check.
        this.listener = listener != null ? listener : AdPlusHelper.createEmptyAdListener();
        if (ActivityUtils.isDestroyed(activity)) {
            log("loadRewardAd activity is destroyed " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "activity is destroyed");
            return;
        }
        // Any policy state other than 1 refuses the load.
        if (PolicyState.getState(activity) != 1) {
            log("loadRewardAd policy is not allow " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "policy is not allow");
            return;
        }
        if (!AppStateUtils.isShowAd(activity)) {
            log("loadRewardAd show ad is 0 " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "show ad is 0");
            return;
        }
        // This branch never retries, so a retry whose weighted choice comes back empty ends the
        // chain here with one more onAdFailed.
        if (TextUtils.isEmpty(adBaseType)) {
            log("loadRewardAd adBaseType is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBaseType is null");
            return;
        }
        // The caller hears a failure for the excluded type first, and only then does the retry
        // start. A caller may therefore see several onAdFailed calls before one onAdLoaded.
        if (isExcluded(adBaseType)) {
            log("loadRewardAd is in exclude list " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "is exclude list");
            if (retryOnFail) {
                log("loadRewardAd ready to retry, excludeAdBaseType " + adBaseType);
                // addExcludeAdBaseType returns this, so the retry runs on the same instance. The
                // type is already listed, so adding it again changes nothing. Passing the field
                // keeps the same caller listener for the retry.
                addExcludeAdBaseType(adBaseType).loadRewardAdByType(activity, rewardType, rewardAmount, cacheOnly, adPosition, this.listener);
            }
            return;
        }

        // Reuses the current provider when it already has the requested class, so a provider set
        // up by an earlier load of any kind is kept. An unknown or unavailable type stores null
        // here.
        adBase = createAdBase(activity, adBaseType);

        // A missing provider and an empty unit id are handled alike: the type is excluded and,
        // with retryOnFail set, another type is drawn through loadRewardAdByType.
        if (adBase == null || TextUtils.isEmpty(positionId)) {
            log("loadRewardAd adBase is null or unitId is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBase is null or unitId is null " + adBaseType);
            if (retryOnFail) {
                log("loadRewardAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadRewardAdByType(activity, rewardType, rewardAmount, cacheOnly, adPosition, this.listener);
            }
        } else {
            // init runs before every show, also on a reused provider.
            adBase.init(activity, adBaseType, appId);
            // Wrapper that adds loading-dialog handling, an analytics event and a log line to each
            // callback before forwarding it. cacheOnly reaches the provider unchanged.
            adBase.showRewardedAd(activity, rewardType, rewardAmount, cacheOnly, adPosition, adBaseType, appId, positionId, new AdListener2() {
                @Override
                public void onAdClicked(String adType) {
                    // Every rewarded callback except onAdStarted dismisses the loading dialog that
                    // onAdStarted shows unless the caller's cacheOnly flag is set.
                    AdPlusHelper.dismissLoadingDialog(activity);
                    UmengAnalytics.onEvent(activity, "ON_AD_CLICKED", adType);
                    log("loadRewardAd onAdClicked " + adType);
                    AdLoader2.this.listener.onAdClicked(adType);
                }

                @Override
                public void onAdLoaded(String adType) {
                    AdPlusHelper.dismissLoadingDialog(activity);
                    UmengAnalytics.onEvent(activity, "ON_AD_LOADED", adType);
                    log("loadRewardAd onAdLoaded " + adType);
                    AdLoader2.this.listener.onAdLoaded(adType);
                }

                @Override
                public void onAdFailed(String adType, int code, String msg) {
                    AdPlusHelper.dismissLoadingDialog(activity);
                    // The analytics value joins type and code; for example, type "GDT" with code 3
                    // gives "GDT_3".
                    UmengAnalytics.onEvent(activity, "ON_AD_FAILED", adType + "_" + code);
                    log("loadRewardAd onAdFailed " + adType + " " + code + " " + msg);
                    AdLoader2.this.listener.onAdFailed(adType, code, msg);
                    // The type excluded is the one the provider reports, not adBaseType, and the
                    // caller has already been told of the failure when the retry begins.
                    if (retryOnFail) {
                        log("loadRewardAd ready to retry, excludeAdBaseType " + adType);
                        // The retry goes through loadRewardAdByType, which first asks the stored
                        // provider whether a rewarded ad is ready.
                        addExcludeAdBaseType(adType).loadRewardAdByType(activity, rewardType, rewardAmount, cacheOnly, adPosition, AdLoader2.this.listener);
                    }
                }

                @Override
                public void onAdStarted(String adType) {
                    AdPlusHelper.showVideoAdLoadingDialog(activity, cacheOnly);
                    UmengAnalytics.onEvent(activity, "ON_AD_STARTED", adType);
                    log("loadRewardAd onAdStarted " + adType);
                    AdLoader2.this.listener.onAdStarted(adType);
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    AdPlusHelper.dismissLoadingDialog(activity);
                    UmengAnalytics.onEvent(activity, "ON_AD_RENDER_SUCCESS", adType);
                    log("loadRewardAd onRenderSuccess " + adType);
                    AdLoader2.this.listener.onRenderSuccess(adType, view);
                }

                @Override
                public void onAdOpened(String adType) {
                    AdPlusHelper.dismissLoadingDialog(activity);
                    UmengAnalytics.onEvent(activity, "ON_AD_OPENED", adType);
                    log("loadRewardAd onAdOpened " + adType);
                    AdLoader2.this.listener.onAdOpened(adType);
                }

                @Override
                public void onReward(String adType, String type, float count) {
                    AdPlusHelper.dismissLoadingDialog(activity);
                    UmengAnalytics.onEvent(activity, "ON_AD_REWARD", adType);
                    log("loadRewardAd onReward " + adType);
                    AdLoader2.this.listener.onReward(adType, type, count);
                }

                @Override
                public void onAdClosed(String adType) {
                    AdPlusHelper.dismissLoadingDialog(activity);
                    UmengAnalytics.onEvent(activity, "ON_AD_CLOSED", adType);
                    log("loadRewardAd onAdClosed " + adType);
                    AdLoader2.this.listener.onAdClosed(adType);
                }
            });
        }
    }

    /**
     * Splash with an empty position and a platform chosen by weight.
     */
    public void loadSplashAd(Activity activity, ViewGroup adContainer, AdListener2 listener) {
        loadSplashAdByType(activity, adContainer, "", listener);
    }

    public void loadSplashAdByType(Activity activity, ViewGroup adContainer, String adPosition, AdListener2 listener) {
        // "splash_ad" names the weight set for splash. The exclude list is passed so that earlier
        // failures on this instance take part in the choice.
        loadSplashAdByUnit(activity, adContainer, adPosition, AdPlusHelper.selectWeightedAdPlatform(activity, "splash_ad", excludeAdBaseTypes), listener);
    }

    public void loadSplashAdByUnit(Activity activity, ViewGroup adContainer, String adPosition, String adBaseType, AdListener2 listener) {
        // The app id and splash unit id are both looked up for the chosen type, before Core checks
        // that the type is not empty.
        loadSplashAdCore(activity, adContainer, adPosition, adBaseType, AdPlusHelper.getAppId(activity, adBaseType), AdPlusHelper.getSplashId(activity, adPosition, adBaseType), listener);
    }

    /**
     * Splash Core checks the container first, then VIP status (only when skipForVip is set), a
     * destroyed activity, policy, the show-ad flag, an empty type and exclusion. Each refusal
     * reports code -1 through onAdFailed and returns.
     */
    public void loadSplashAdCore(final Activity activity, final ViewGroup adContainer, final String adPosition, final String adBaseType, final String appId, final String positionId, AdListener2 listener) {
        this.listener = listener != null ? listener : AdPlusHelper.createEmptyAdListener();
        // Checked before all other gates, so even a VIP user with no container gets "parent view
        // is null".
        if (adContainer == null) {
            log("loadSplashAd parent view is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "parent view is null");
            return;
        }
        // A VIP refusal comes before the destroyed-activity check and never retries, whatever
        // retryOnFail says.
        if (skipForVip && UserSession.isVip(activity)) {
            log("loadSplashAd user is svip " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "user is svip");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            log("loadSplashAd activity is destroyed " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "activity is destroyed");
            return;
        }
        if (PolicyState.getState(activity) != 1) {
            log("loadSplashAd policy is not allow " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "policy is not allow");
            return;
        }
        if (!AppStateUtils.isShowAd(activity)) {
            log("loadSplashAd show ad is 0 " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "show ad is 0");
            return;
        }
        if (TextUtils.isEmpty(adBaseType)) {
            log("loadSplashAd adBaseType is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBaseType is null");
            return;
        }
        // Retries go back through loadSplashAdByType with the same container and position, so a
        // new weighted choice is made.
        if (isExcluded(adBaseType)) {
            log("loadSplashAd is in exclude list " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "is exclude list");
            if (retryOnFail) {
                log("loadSplashAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadSplashAdByType(activity, adContainer, adPosition, this.listener);
            }
            return;
        }

        // Same reuse rule as the other kinds: a splash load on a platform whose provider class is
        // already stored, for instance after a banner load, keeps that instance.
        adBase = createAdBase(activity, adBaseType);

        if (adBase == null || TextUtils.isEmpty(positionId)) {
            log("loadSplashAd adBase is null or unitId is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBase is null or unitId is null " + adBaseType);
            if (retryOnFail) {
                log("loadSplashAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadSplashAdByType(activity, adContainer, adPosition, this.listener);
            }
        } else {
            adBase.init(activity, adBaseType, appId);
            // Unlike the rewarded wrapper this one touches no loading dialog. It only sends the
            // analytics event, logs and forwards.
            adBase.showSplashAd(activity, adContainer, adPosition, adBaseType, appId, positionId, new AdListener2() {
                @Override
                public void onAdClicked(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLICKED", adType);
                    log("loadSplashAd onAdClicked " + adType);
                    AdLoader2.this.listener.onAdClicked(adType);
                }

                @Override
                public void onAdLoaded(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_LOADED", adType);
                    log("loadSplashAd onAdLoaded " + adType);
                    AdLoader2.this.listener.onAdLoaded(adType);
                }

                @Override
                public void onAdFailed(String adType, int code, String msg) {
                    // Uses the same type_code analytics value as the rewarded wrapper.
                    UmengAnalytics.onEvent(activity, "ON_AD_FAILED", adType + "_" + code);
                    log("loadSplashAd onAdFailed " + adType + " " + code + " " + msg);
                    AdLoader2.this.listener.onAdFailed(adType, code, msg);
                    // A provider failure excludes the reported type and reruns the weighted choice
                    // for splash, with the same container.
                    if (retryOnFail) {
                        log("loadSplashAd ready to retry, excludeAdBaseType " + adType);
                        addExcludeAdBaseType(adType).loadSplashAdByType(activity, adContainer, adPosition, AdLoader2.this.listener);
                    }
                }

                @Override
                public void onAdStarted(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_STARTED", adType);
                    log("loadSplashAd onAdStarted " + adType);
                    AdLoader2.this.listener.onAdStarted(adType);
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    UmengAnalytics.onEvent(activity, "ON_AD_RENDER_SUCCESS", adType);
                    log("loadSplashAd onRenderSuccess " + adType);
                    AdLoader2.this.listener.onRenderSuccess(adType, view);
                }

                @Override
                public void onAdOpened(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_OPENED", adType);
                    log("loadSplashAd onAdOpened " + adType);
                    AdLoader2.this.listener.onAdOpened(adType);
                }

                @Override
                public void onReward(String adType, String type, float count) {
                    UmengAnalytics.onEvent(activity, "ON_AD_REWARD", adType);
                    log("loadSplashAd onReward " + adType);
                    AdLoader2.this.listener.onReward(adType, type, count);
                }

                @Override
                public void onAdClosed(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLOSED", adType);
                    log("loadSplashAd onAdClosed " + adType);
                    AdLoader2.this.listener.onAdClosed(adType);
                }
            });
        }
    }

    /**
     * Returns a provider for the type, or null. The constants are tried in a fixed order, and a
     * type matches only if isAdPlatformAvailable agrees. When adBase already has the matching
     * class the same instance comes back; otherwise a new one is made. Example: with a CsjAdapter
     * stored and adBaseType "csj", the stored adapter is returned; "XYZ", or an unavailable
     * platform, yields null.
     */
    public AdPlusAdProvider createAdBase(Activity activity, String adBaseType) {
        AdPlusAdProvider adProvider = null;
        // Calling equalsIgnoreCase on the constant means a null adBaseType does not throw; it
        // matches nothing and yields null.
        if (gromoreType.equalsIgnoreCase(adBaseType) && AdPlusHelper.isAdPlatformAvailable(adBaseType)) {
            if (adBase instanceof GromoreAdPlatform) {
                adProvider = adBase;
            } else {
                adProvider = new GromoreAdPlatform();
            }
        } else if (csjType.equalsIgnoreCase(adBaseType) && AdPlusHelper.isAdPlatformAvailable(adBaseType)) {
            if (adBase instanceof CsjAdapter) {
                adProvider = adBase;
            } else {
                adProvider = new CsjAdapter();
            }
        } else if (gdtType.equalsIgnoreCase(adBaseType) && AdPlusHelper.isAdPlatformAvailable(adBaseType)) {
            if (adBase instanceof GdtAdProvider) {
                adProvider = adBase;
            } else {
                adProvider = new GdtAdProvider();
            }
        } else if (huaweiType.equalsIgnoreCase(adBaseType) && AdPlusHelper.isAdPlatformAvailable(adBaseType)) {
            if (adBase instanceof HuaweiAdProvider) {
                adProvider = adBase;
            } else {
                adProvider = new HuaweiAdProvider();
            }
        } else if (admobType.equalsIgnoreCase(adBaseType) && AdPlusHelper.isAdPlatformAvailable(adBaseType)) {
            if (adBase instanceof AdmobAdapter) {
                adProvider = adBase;
            } else {
                adProvider = new AdmobAdapter();
            }
        }

        return adProvider;
    }

    /**
     * Forwards to the current provider, and does nothing before a provider has been stored.
     */
    public void onPause() {
        if (adBase != null) {
            adBase.pause();
        }
    }

    /**
     * Forwards to the current provider, and does nothing before a provider has been stored.
     */
    public void onResume() {
        if (adBase != null) {
            adBase.resume();
        }
    }

    // 是否在加载失败后重试
    public AdLoader2 setRetryOnFail(boolean retryOnFail) {
        this.retryOnFail = retryOnFail;
        return this;
    }

    /**
     * Affects only banner and native ads, at their onAdClosed.
     */
    public AdLoader2 setRemoveViewOnClose(boolean removeViewOnClose) {
        this.removeViewOnClose = removeViewOnClose;
        return this;
    }

    /**
     * Has no effect on rewarded loads, which never check VIP status.
     */
    public AdLoader2 setSkipForVip(boolean skipForVip) {
        this.skipForVip = skipForVip;
        return this;
    }

    public AdPlusAdProvider getAdBase() {
        return adBase;
    }

    /**
     * Maps the stored provider's class back to its type constant. Returns "" when no provider is
     * stored or its class is none of the five.
     */
    public String getAdType() {
        if (adBase != null && adBase instanceof GromoreAdPlatform) {
            return gromoreType;
        } else if (adBase != null && adBase instanceof CsjAdapter) {
            return csjType;
        } else if (adBase != null && adBase instanceof GdtAdProvider) {
            return gdtType;
        } else if (adBase != null && adBase instanceof HuaweiAdProvider) {
            return huaweiType;
        }  else if (adBase != null && adBase instanceof AdmobAdapter) {
            return admobType;
        }
        return "";
    }

    public AdLoader2 setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /**
     * Output reaches LogUtils only after setDebug(true).
     */
    public void log(String log) {
        if (this.debug) {
            LogUtils.log(log);
        }
    }

    /**
     * Destroys the current provider but leaves it in adBase. getAdType still reports its type, and
     * createAdBase returns that same instance for a later load whose type matches its class.
     */
    public void release(){
        if(adBase != null){
            adBase.destroy();
        }
    }

    /**
     * Appends each given type not already present and returns this for chaining; a null or empty
     * array changes nothing. Example: with ["CSJ"] stored, passing ("CSJ", "GDT") leaves ["CSJ",
     * "GDT"].
     */
    public AdLoader2 addExcludeAdBaseType(String... excludeTypes) {
        if (excludeTypes != null && excludeTypes.length > 0) {
            for (String type : excludeTypes) {
                if (excludeAdBaseTypes != null && !excludeAdBaseTypes.contains(type)) {
                    excludeAdBaseTypes.add(type);
                }
            }
        }
        return this;
    }

    /**
     * Returns the list itself, so changes the caller makes, such as clearing it, affect the next
     * weighted choice and isExcluded.
     */
    public List<String> getExcludeAdBaseTypes() {
        return excludeAdBaseTypes;
    }

    /**
     * Null or empty is never excluded, and matching is exact and case-sensitive.
     */
    public boolean isExcluded(String adType) {
        return !TextUtils.isEmpty(adType) && excludeAdBaseTypes != null && excludeAdBaseTypes.contains(adType);
    }

    /**
     * Banner with an empty position and a platform chosen by weight.
     */
    public void loadBannerAd(Activity activity, ViewGroup adContainer, AdListener2 listener) {
        loadBannerAdByType(activity, adContainer, "", listener);
    }

    public void loadBannerAdByType(Activity activity, ViewGroup adContainer, String adPosition, AdListener2 listener) {
        // "banner_ad" names the weight set for banners.
        loadBannerAdByUnit(activity, adContainer, adPosition, AdPlusHelper.selectWeightedAdPlatform(activity, "banner_ad", excludeAdBaseTypes), listener);
    }

    public void loadBannerAdByUnit(Activity activity, ViewGroup adContainer, String adPosition, String adBaseType, AdListener2 listener) {
        loadBannerAdCore(activity, adContainer, adPosition, adBaseType, AdPlusHelper.getAppId(activity, adBaseType), AdPlusHelper.getBannerId(activity, adPosition, adBaseType), listener);
    }

    /**
     * Banner Core uses the same check order as splash: the container, VIP status when skipForVip
     * is set, a destroyed activity, policy, the show-ad flag, an empty type, then exclusion.
     */
    public void loadBannerAdCore(final Activity activity, final ViewGroup adContainer, final String adPosition, final String adBaseType, final String appId, final String positionId, AdListener2 listener) {
        this.listener = listener != null ? listener : AdPlusHelper.createEmptyAdListener();
        if (adContainer == null) {
            log("loadBannerAd parent view is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "parent view is null");
            return;
        }
        if (skipForVip && UserSession.isVip(activity)) {
            log("loadBannerAd user is vip " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "user is vip");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            log("loadBannerAd activity is destroyed " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "activity is destroyed");
            return;
        }
        if (PolicyState.getState(activity) != 1) {
            log("loadBannerAd policy is not allow " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "policy is not allow");
            return;
        }
        if (!AppStateUtils.isShowAd(activity)) {
            log("loadBannerAd show ad is 0 " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "show ad is 0");
            return;
        }
        if (TextUtils.isEmpty(adBaseType)) {
            log("loadBannerAd adBaseType is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBaseType is null");
            return;
        }
        // Retries reuse the same container and position through loadBannerAdByType.
        if (isExcluded(adBaseType)) {
            log("loadBannerAd is in exclude list " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "is exclude list");
            if (retryOnFail) {
                log("loadBannerAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadBannerAdByType(activity, adContainer, adPosition, this.listener);
            }
            return;
        }

        // adBase is replaced here, so onPause, onResume and release now act on the banner's
        // provider.
        adBase = createAdBase(activity, adBaseType);

        if (adBase == null || TextUtils.isEmpty(positionId)) {
            log("loadBannerAd adBase is null or unitId is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBase is null or unitId is null " + adBaseType);
            if (retryOnFail) {
                log("loadBannerAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadBannerAdByType(activity, adContainer, adPosition, this.listener);
            }
        } else {
            adBase.init(activity, adBaseType, appId);
            // Wrapper that sends an analytics event, logs and forwards each callback, with an
            // extra step at close.
            adBase.loadBanner(activity, adContainer, adPosition, adBaseType, appId, positionId, new AdListener2() {
                @Override
                public void onAdClicked(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLICKED", adType);
                    log("loadBannerAd onAdClicked " + adType);
                    AdLoader2.this.listener.onAdClicked(adType);
                }

                @Override
                public void onAdLoaded(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_LOADED", adType);
                    log("loadBannerAd onAdLoaded " + adType);
                    AdLoader2.this.listener.onAdLoaded(adType);
                }

                @Override
                public void onAdFailed(String adType, int code, String msg) {
                    UmengAnalytics.onEvent(activity, "ON_AD_FAILED", adType + "_" + code);
                    log("loadBannerAd onAdFailed " + adType + " " + code + " " + msg);
                    AdLoader2.this.listener.onAdFailed(adType, code, msg);
                    if (retryOnFail) {
                        log("loadBannerAd ready to retry, excludeAdBaseType " + adType);
                        // A provider failure excludes the reported type and draws a new banner
                        // platform by weight.
                        addExcludeAdBaseType(adType).loadBannerAdByType(activity, adContainer, adPosition, AdLoader2.this.listener);
                    }
                }

                @Override
                public void onAdStarted(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_STARTED", adType);
                    log("loadBannerAd onAdStarted " + adType);
                    AdLoader2.this.listener.onAdStarted(adType);
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    UmengAnalytics.onEvent(activity, "ON_AD_RENDER_SUCCESS", adType);
                    log("loadBannerAd onRenderSuccess " + adType);
                    AdLoader2.this.listener.onRenderSuccess(adType, view);
                }

                @Override
                public void onAdOpened(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_OPENED", adType);
                    log("loadBannerAd onAdOpened " + adType);
                    AdLoader2.this.listener.onAdOpened(adType);
                }

                @Override
                public void onReward(String adType, String type, float count) {
                    UmengAnalytics.onEvent(activity, "ON_AD_REWARD", adType);
                    log("loadBannerAd onReward " + adType);
                    AdLoader2.this.listener.onReward(adType, type, count);
                }

                @Override
                public void onAdClosed(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLOSED", adType);
                    log("loadBannerAd onAdClosed " + adType);
                    AdLoader2.this.listener.onAdClosed(adType);

                    // The caller's onAdClosed has already run when the container is handed to
                    // inflateVipGetView.
                    if (removeViewOnClose) {
                        AdPlusHelper.inflateVipGetView(activity, adContainer);
                    }
                }
            });
        }
    }

    /**
     * Interstitial ad shown once loaded, with an empty position and a platform chosen by weight.
     */
    public void loadInterstitialAd(Activity activity, AdListener2 listener) {
        // cacheOnly is false, which is passed down to showInterstitial.
        loadInterstitialAdByType(activity, false, "", listener);
    }

    public void loadInterstitialAdByType(Activity activity, boolean cacheOnly, String adPosition, AdListener2 listener) {
        // "interstitial_ad" is the weight set. The full-screen path also uses it when
        // "interstitial_as_full" is "1".
        loadInterstitialAdByUnit(activity, cacheOnly, adPosition, AdPlusHelper.selectWeightedAdPlatform(activity, "interstitial_ad", excludeAdBaseTypes), listener);
    }

    public void loadInterstitialAdByUnit(Activity activity, boolean cacheOnly, String adPosition, String adBaseType, AdListener2 listener) {
        loadInterstitialAdCore(activity, cacheOnly, adPosition, adBaseType, AdPlusHelper.getAppId(activity, adBaseType), AdPlusHelper.getInterstitialId(activity, adPosition, adBaseType), listener);
    }

    /**
     * Interstitial Core first enforces a minimum gap between attempts. It then runs the same gates
     * as the other kinds: VIP when skipForVip is set, a destroyed activity, policy, the show-ad
     * flag, an empty type, then exclusion.
     */
    public void loadInterstitialAdCore(final Activity activity, final boolean cacheOnly, final String adPosition, final String adBaseType, final String appId, final String positionId, AdListener2 listener) {
        this.listener = listener != null ? listener : AdPlusHelper.createEmptyAdListener();
        // The gap is in milliseconds, since it is compared against currentTimeMillis. 10 * 1000 =
        // 10,000 ms applies when the preference is absent.
        int showInterval = PreferenceUtils.getInt(activity, "interstitial_ad_interval_time", 10 * 1000);
        // Refused while last + gap is later than now. Example: last 1,000,000, gap 10,000, now
        // 1,005,000 gives 1,010,000 > 1,005,000, so the load is refused; at now 1,010,000 the sum
        // is no longer greater and the load goes on. This refusal never retries. A stored 0 gives
        // 0 + 10,000, which lies below any current clock.
        if(PreferenceUtils.getLong(activity, "interstitial_ad_last_show_time", 0) + showInterval > System.currentTimeMillis()){
            log("loadInterstitialAd interval time is to short " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "interval time is to short");
            return;
        }
        // The time is recorded before the VIP, activity, policy and type checks, so an attempt
        // refused by any of them also starts a new interval. A retry clears it first, so that it
        // passes the interval check when it re-enters this method.
        PreferenceUtils.putLong(activity, "interstitial_ad_last_show_time", System.currentTimeMillis());
        if (skipForVip && UserSession.isVip(activity)) {
            log("loadInterstitialAd user is vip " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "user is vip");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            log("loadInterstitialAd activity is destroyed " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "activity is destroyed");
            return;
        }
        if (PolicyState.getState(activity) != 1) {
            log("loadInterstitialAd policy is not allow " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "policy is not allow");
            return;
        }
        if (!AppStateUtils.isShowAd(activity)) {
            log("loadInterstitialAd show ad is 0 " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "show ad is 0");
            return;
        }
        if (TextUtils.isEmpty(adBaseType)) {
            log("loadInterstitialAd adBaseType is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBaseType is null");
            return;
        }
        if (isExcluded(adBaseType)) {
            log("loadInterstitialAd is in exclude list " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "is exclude list");
            if (retryOnFail) {
                log("loadInterstitialAd ready to retry, excludeAdBaseType " + adBaseType);
                PreferenceUtils.putLong(activity, "interstitial_ad_last_show_time", 0);
                addExcludeAdBaseType(adBaseType).loadInterstitialAdByType(activity, cacheOnly, adPosition, this.listener);
            }
            return;
        }

        adBase = createAdBase(activity, adBaseType);

        if (adBase == null || TextUtils.isEmpty(positionId)) {
            log("loadInterstitialAd adBase is null or unitId is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBase is null or unitId is null " + adBaseType);
            if (retryOnFail) {
                log("loadInterstitialAd ready to retry, excludeAdBaseType " + adBaseType);
                PreferenceUtils.putLong(activity, "interstitial_ad_last_show_time", 0);
                addExcludeAdBaseType(adBaseType).loadInterstitialAdByType(activity, cacheOnly, adPosition, this.listener);
            }
        } else {
            // init runs again on every attempt, also when createAdBase handed back the stored
            // provider.
            adBase.init(activity, adBaseType, appId);

            // Retries from this wrapper also pass through the interval check at the top of this
            // method, after clearing the time this attempt wrote.
            adBase.showInterstitial(activity, cacheOnly, adPosition, adBaseType, appId, positionId, new AdListener2() {
                @Override
                public void onAdClicked(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLICKED", adType);
                    log("loadInterstitialAd onAdClicked " + adType);
                    AdLoader2.this.listener.onAdClicked(adType);
                }

                @Override
                public void onAdLoaded(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_LOADED", adType);
                    log("loadInterstitialAd onAdLoaded " + adType);
                    AdLoader2.this.listener.onAdLoaded(adType);
                }

                @Override
                public void onAdFailed(String adType, int code, String msg) {
                    // Uses the same type_code analytics value as the other wrappers.
                    UmengAnalytics.onEvent(activity, "ON_AD_FAILED", adType + "_" + code);
                    log("loadInterstitialAd onAdFailed " + adType + " " + code + " " + msg);
                    AdLoader2.this.listener.onAdFailed(adType, code, msg);
                    if (retryOnFail) {
                        log("loadInterstitialAd ready to retry, excludeAdBaseType " + adType);
                        PreferenceUtils.putLong(activity, "interstitial_ad_last_show_time", 0);
                        addExcludeAdBaseType(adType).loadInterstitialAdByType(activity, cacheOnly, adPosition, AdLoader2.this.listener);
                    }
                }

                @Override
                public void onAdStarted(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_STARTED", adType);
                    log("loadInterstitialAd onAdStarted " + adType);
                    AdLoader2.this.listener.onAdStarted(adType);
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    UmengAnalytics.onEvent(activity, "ON_AD_RENDER_SUCCESS", adType);
                    log("loadInterstitialAd onRenderSuccess " + adType);
                    AdLoader2.this.listener.onRenderSuccess(adType, view);
                }

                @Override
                public void onAdOpened(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_OPENED", adType);
                    log("loadInterstitialAd onAdOpened " + adType);
                    AdLoader2.this.listener.onAdOpened(adType);
                }

                @Override
                public void onReward(String adType, String type, float count) {
                    UmengAnalytics.onEvent(activity, "ON_AD_REWARD", adType);
                    log("loadInterstitialAd onReward " + adType);
                    AdLoader2.this.listener.onReward(adType, type, count);
                }

                @Override
                public void onAdClosed(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLOSED", adType);
                    log("loadInterstitialAd onAdClosed " + adType);
                    AdLoader2.this.listener.onAdClosed(adType);
                }
            });
        }
    }

    /**
     * Full-screen interstitial shown once loaded, with an empty position and a platform chosen by
     * weight.
     */
    public void loadInterstitialFullAd(Activity activity, AdListener2 listener) {
        loadInterstitialFullAdByType(activity, false, "", listener);
    }

    public void loadInterstitialFullAdByType(Activity activity, boolean cacheOnly, String adPosition, AdListener2 listener) {
        loadInterstitialFullAdByUnit(activity, cacheOnly, adPosition, AdPlusHelper.selectWeightedAdPlatform(activity, "interstitial_full_ad", excludeAdBaseTypes), listener);
    }

    public void loadInterstitialFullAdByUnit(Activity activity, boolean cacheOnly, String adPosition, String adBaseType, AdListener2 listener) {
        loadInterstitialFullAdCore(activity, cacheOnly, adPosition, adBaseType, AdPlusHelper.getAppId(activity, adBaseType), AdPlusHelper.getFullScreenInterstitialId(activity, adPosition, adBaseType), listener);
    }

    /**
     * Full-screen Core. When the setting "interstitial_as_full" is "1" the request goes to the
     * plain interstitial chain before any other check, so the interval rule and the
     * "interstitial_ad" weights apply, and the adBaseType, appId and positionId given here are
     * dropped. Otherwise it checks VIP status when skipForVip is set, a destroyed activity,
     * policy, the show-ad flag, an empty type and exclusion, with no interval check.
     */
    public void loadInterstitialFullAdCore(final Activity activity, final boolean cacheOnly, final String adPosition, final String adBaseType, final String appId, final String positionId, AdListener2 listener) {
        this.listener = listener != null ? listener : AdPlusHelper.createEmptyAdListener();
        // TextUtils.equals accepts null, so a missing setting simply takes the normal full-screen
        // path.
        if(TextUtils.equals(SettingsUtils.getString(activity, "interstitial_as_full"), "1")){
            log("loadInterstitialFullAd use interstitial as full " + adBaseType);
            loadInterstitialAdByType(activity, cacheOnly, adPosition, this.listener);
            return;
        }
        if (skipForVip && UserSession.isVip(activity)) {
            log("loadInterstitialFullAd user is vip " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "user is vip");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            log("loadInterstitialFullAd activity is destroyed " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "activity is destroyed");
            return;
        }

        if (PolicyState.getState(activity) != 1) {
            log("loadInterstitialFullAd policy is not allow " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "policy is not allow");
            return;
        }
        if (!AppStateUtils.isShowAd(activity)) {
            log("loadInterstitialFullAd show ad is 0 " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "show ad is 0");
            return;
        }
        if (TextUtils.isEmpty(adBaseType)) {
            log("loadInterstitialFullAd adBaseType is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBaseType is null");
            return;
        }
        if (isExcluded(adBaseType)) {
            log("loadInterstitialFullAd is in exclude list " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "is exclude list");
            if (retryOnFail) {
                log("loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType);
                // The retry re-enters through loadInterstitialFullAdByType, so
                // "interstitial_as_full" is read again on each attempt.
                addExcludeAdBaseType(adBaseType).loadInterstitialFullAdByType(activity, cacheOnly, adPosition, this.listener);
            }
            return;
        }

        adBase = createAdBase(activity, adBaseType);

        if (adBase == null || TextUtils.isEmpty(positionId)) {
            log("loadInterstitialFullAd adBase is null or unitId is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBase is null or unitId is null " + adBaseType);
            if (retryOnFail) {
                log("loadInterstitialFullAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadInterstitialFullAdByType(activity, cacheOnly, adPosition, this.listener);
            }
        } else {
            adBase.init(activity, adBaseType, appId);
            // No interval time is written on this path, so full-screen loads neither wait for nor
            // start the interstitial gap.
            adBase.showSecondInterstitial(activity, cacheOnly, adPosition, adBaseType, appId, positionId, new AdListener2() {
                @Override
                public void onAdClicked(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLICKED", adType);
                    log("loadInterstitialFullAd onAdClicked " + adType);
                    AdLoader2.this.listener.onAdClicked(adType);
                }

                @Override
                public void onAdLoaded(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_LOADED", adType);
                    log("loadInterstitialFullAd onAdLoaded " + adType);
                    AdLoader2.this.listener.onAdLoaded(adType);
                }

                @Override
                public void onAdFailed(String adType, int code, String msg) {
                    UmengAnalytics.onEvent(activity, "ON_AD_FAILED", adType + "_" + code);
                    log("loadInterstitialFullAd onAdFailed " + adType + " " + code + " " + msg);
                    AdLoader2.this.listener.onAdFailed(adType, code, msg);
                    if (retryOnFail) {
                        log("loadInterstitialFullAd ready to retry, excludeAdBaseType " + adType);
                        // A provider failure excludes the reported type and draws a new
                        // full-screen platform by weight.
                        addExcludeAdBaseType(adType).loadInterstitialFullAdByType(activity, cacheOnly, adPosition, AdLoader2.this.listener);
                    }
                }

                @Override
                public void onAdStarted(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_STARTED", adType);
                    log("loadInterstitialFullAd onAdStarted " + adType);
                    AdLoader2.this.listener.onAdStarted(adType);
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    UmengAnalytics.onEvent(activity, "ON_AD_RENDER_SUCCESS", adType);
                    log("loadInterstitialFullAd onRenderSuccess " + adType);
                    AdLoader2.this.listener.onRenderSuccess(adType, view);
                }

                @Override
                public void onAdOpened(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_OPENED", adType);
                    log("loadInterstitialFullAd onAdOpened " + adType);
                    AdLoader2.this.listener.onAdOpened(adType);
                }

                @Override
                public void onReward(String adType, String type, float count) {
                    UmengAnalytics.onEvent(activity, "ON_AD_REWARD", adType);
                    log("loadInterstitialFullAd onReward " + adType);
                    AdLoader2.this.listener.onReward(adType, type, count);
                }

                @Override
                public void onAdClosed(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLOSED", adType);
                    log("loadInterstitialFullAd onAdClosed " + adType);
                    AdLoader2.this.listener.onAdClosed(adType);
                }
            });
        }
    }

    /**
     * Native ad with an empty position and a platform chosen by weight.
     */
    public void loadNativeAd(Activity activity, ViewGroup adContainer, AdListener2 listener) {
        loadNativeAdByType(activity, adContainer, "", listener);
    }

    public void loadNativeAdByType(Activity activity, ViewGroup adContainer, String adPosition, AdListener2 listener) {
        // "native_ad" names the weight set for native ads.
        loadNativeAdByUnit(activity, adContainer, adPosition, AdPlusHelper.selectWeightedAdPlatform(activity, "native_ad", excludeAdBaseTypes), listener);
    }

    public void loadNativeAdByUnit(Activity activity, ViewGroup adContainer, String adPosition, String adBaseType, AdListener2 listener) {
        loadNativeAdCore(activity, adContainer, adPosition, adBaseType, AdPlusHelper.getAppId(activity, adBaseType), AdPlusHelper.getNativeId(activity, adPosition, adBaseType), listener);
    }

    /**
     * Native Core has no container check, so adContainer reaches the provider as given, null
     * included. Its gates are VIP status when skipForVip is set, a destroyed activity, policy, the
     * show-ad flag, an empty type and exclusion.
     */
    public void loadNativeAdCore(final Activity activity, final ViewGroup adContainer, final String adPosition, final String adBaseType, final String appId, final String positionId, AdListener2 listener) {
        this.listener = listener != null ? listener : AdPlusHelper.createEmptyAdListener();
        if (skipForVip && UserSession.isVip(activity)) {
            log("loadNativeAd user is vip " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "user is vip");
            return;
        }
        if (ActivityUtils.isDestroyed(activity)) {
            log("loadNativeAd activity is destroyed " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "activity is destroyed");
            return;
        }
        if (PolicyState.getState(activity) != 1) {
            log("loadNativeAd policy is not allow " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "policy is not allow");
            return;
        }
        if (!AppStateUtils.isShowAd(activity)) {
            log("loadNativeAd show ad is 0 " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "show ad is 0");
            return;
        }
        if (TextUtils.isEmpty(adBaseType)) {
            log("loadNativeAd adBaseType is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBaseType is null");
            return;
        }
        if (isExcluded(adBaseType)) {
            log("loadNativeAd is in exclude list " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "is exclude list");
            if (retryOnFail) {
                log("loadNativeAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadNativeAdByType(activity, adContainer, adPosition, this.listener);
            }
            return;
        }

        adBase = createAdBase(activity, adBaseType);

        // Handled like the other kinds: the type is excluded and, with retryOnFail set, a new one
        // is drawn through loadNativeAdByType.
        if (adBase == null || TextUtils.isEmpty(positionId)) {
            log("loadNativeAd adBase is null or unitId is null " + adBaseType);
            this.listener.onAdFailed(adBaseType, -1, "adBase is null or unitId is null " + adBaseType);
            if (retryOnFail) {
                log("loadNativeAd ready to retry, excludeAdBaseType " + adBaseType);
                addExcludeAdBaseType(adBaseType).loadNativeAdByType(activity, adContainer, adPosition, this.listener);
            }
        } else {
            adBase.init(activity, adBaseType, appId);
            adBase.loadNativeAd(activity, adContainer, adPosition, adBaseType, appId, positionId, new AdListener2() {
                @Override
                public void onAdClicked(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLICKED", adType);
                    log("loadNativeAd onAdClicked " + adType);
                    AdLoader2.this.listener.onAdClicked(adType);
                }

                @Override
                public void onAdLoaded(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_LOADED", adType);
                    log("loadNativeAd onAdLoaded " + adType);
                    AdLoader2.this.listener.onAdLoaded(adType);
                }

                @Override
                public void onAdFailed(String adType, int code, String msg) {
                    UmengAnalytics.onEvent(activity, "ON_AD_FAILED", adType + "_" + code);
                    log("loadNativeAd onAdFailed " + adType + " " + code + " " + msg);
                    AdLoader2.this.listener.onAdFailed(adType, code, msg);
                    if (retryOnFail) {
                        log("loadNativeAd ready to retry, excludeAdBaseType " + adType);
                        // A provider failure excludes the reported type and retries with the same
                        // container and position.
                        addExcludeAdBaseType(adType).loadNativeAdByType(activity, adContainer, adPosition, AdLoader2.this.listener);
                    }
                }

                @Override
                public void onAdStarted(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_STARTED", adType);
                    log("loadNativeAd onAdStarted " + adType);
                    AdLoader2.this.listener.onAdStarted(adType);
                }

                @Override
                public void onRenderSuccess(String adType, View view) {
                    UmengAnalytics.onEvent(activity, "ON_AD_RENDER_SUCCESS", adType);
                    log("loadNativeAd onRenderSuccess " + adType);
                    AdLoader2.this.listener.onRenderSuccess(adType, view);
                }

                @Override
                public void onAdOpened(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_OPENED", adType);
                    log("loadNativeAd onAdOpened " + adType);
                    AdLoader2.this.listener.onAdOpened(adType);
                }

                @Override
                public void onReward(String adType, String type, float count) {
                    UmengAnalytics.onEvent(activity, "ON_AD_REWARD", adType);
                    log("loadNativeAd onReward " + adType);
                    AdLoader2.this.listener.onReward(adType, type, count);
                }

                @Override
                public void onAdClosed(String adType) {
                    UmengAnalytics.onEvent(activity, "ON_AD_CLOSED", adType);
                    log("loadNativeAd onAdClosed " + adType);
                    AdLoader2.this.listener.onAdClosed(adType);

                    // The caller's onAdClosed has already run when the container is handed to
                    // inflateVipGetView.
                    if (removeViewOnClose) {
                        AdPlusHelper.inflateVipGetView(activity, adContainer);
                    }
                }
            });
        }
    }

    /**
     * Rewarded load with reward type "no_ad", reward amount 100, shown once loaded, and an empty
     * position.
     */
    public void loadDefaultRewardAd(Activity activity, AdListener2 listener) {
        // Goes through loadRewardAdByType, so an ad already ready on the stored provider is
        // preferred over a new weighted choice.
        loadRewardAdByType(activity, "no_ad", 100, false, "", listener);
    }

    public void loadRewardAdByType(Activity activity, String rewardType, float rewardAmount, boolean cacheOnly, String adPosition, AdListener2 listener) {
        // 当前广告已就绪且未被排除时沿用其类型,否则按权重重新选择广告类型
        String adType = null;
        // isRewardedReady is asked of whichever provider is stored, even one created for another
        // ad kind. Its getPlatformName becomes the type. When that name matches a type constant,
        // ignoring case, createAdBase returns the same instance and the ready ad is kept.
        if (adBase != null && adBase.isRewardedReady(activity) && !isExcluded(adBase.getPlatformName())) {
            adType = adBase.getPlatformName();
        } else {
            // "reward_ad" names the weight set for rewarded ads.
            adType = AdPlusHelper.selectWeightedAdPlatform(activity, "reward_ad", excludeAdBaseTypes);
        }
        // loadRewardAd looks up the app and unit ids for the chosen type, then runs the rewarded
        // Core.
        loadRewardAd(activity, rewardType, rewardAmount, cacheOnly, adPosition, adType, listener);
    }

    /**
     * Callbacks a caller receives. The wrappers in this class forward each one with the type the
     * provider reported, while refusals made by this class itself arrive through onAdFailed with
     * code -1 and the requested type.
     */
    public interface AdListener2 {
        void onAdClicked(String adType);

        void onAdLoaded(String adType);

        void onAdFailed(String adType, int errorCode, String message);

        void onAdStarted(String adType);

        void onRenderSuccess(String adType, View adView);

        void onAdOpened(String adType);

        void onReward(String adType, String rewardType, float rewardCount);

        void onAdClosed(String adType);
    }
}
