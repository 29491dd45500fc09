/*
 * Drives AdLoader2 for each ad kind (native, splash, interstitial, reward, banner) and checks
 * three things: what lands in the host's container, what is laid over the window content, and
 * which events the shared recorder hears. setUp gives every platform an app id and per-kind ids
 * but weights CSJ alone, so each test starts from a CSJ-only draw and changes settings through set
 * before its loads. Each load is followed by idle so posted main-looper work runs before the
 * checks. Overlays are closed with a "close" tap before the next load, so the next lists start
 * clean.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import cn.drabevex.AppRule;
import cn.drabevex.android.user.UserBase;
import cn.drabevex.android.user.UserSession;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

import com.google.gson.Gson;

/**
 * The ads as the app asks AdLoader2 for them (MainActivity.onStart, EasySplashActivity,
 * EasyMainActivity, UserVipInfoActivity), on a plain host screen, with the SDK stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdLoader2Test {
    /**
     * Supplies the stub server, RxJava on the calling thread, and idle to run the main looper.
     */
    @Rule public AppRule app = new AppRule();
    private AdHost host;
    /**
     * One recorder for the whole test, so entries pile up across loads: later checks read by
     * index, filter, or clear it first.
     */
    private final AdHost.Events events = new AdHost.Events();

    @Before
    public void setUp() {
        // State 1 is the consent the ads need; noAdForAVipBeforeConsentOrWhenAdsAreOff turns it to
        // 0 to see the refusal.
        PolicyState.setState(app.context, 1);
        // Each platform gets app id "app-TYPE" and ids such as "splash-GDT" for every kind, so a
        // platform fails only where a test blanks one of them.
        for (String type : new String[]{"CSJ", "GDT", "HUAWEI", "GROMORE"}) {
            set("ad_plus_app_id_" + type, "app-" + type);
            for (String kind : new String[]{"native", "splash", "interstitial", "reward"}) {
                set("ad_plus_" + kind + "_id_" + type, kind + "-" + type);
            }
        }
        set("ad_plus_ad_percent", "CSJ:100");
        host = Robolectric.buildActivity(AdHost.class).setup().get();
    }

    @Test
    public void admobNativeReportsOpenedOnceShownAndClickedOnATap() {
        set("ad_plus_app_id_ADMOB", "app-ADMOB");
        set("ad_plus_native_id_ADMOB", "native-ADMOB");
        set("ad_plus_ad_percent", "ADMOB:100");
        // AdMob gets no id from setUp, so its app id and native id are set just before this load.
        new AdLoader2().loadNativeAd(host, host.box, events);
        app.idle(100);
        assertTrue(AdHost.texts(host.box).contains("Ad · AdMob"));
        // These four events in this order and nothing else yet; in particular, no click before the
        // tap.
        assertEquals(List.of("started ADMOB", "loaded ADMOB", "rendered ADMOB", "opened ADMOB"), events);
        // The ad view is the container's first child; tapping it adds the click as the fifth event
        // and hides the container.
        host.box.getChildAt(0).performClick();
        app.idle(100);
        assertEquals("clicked ADMOB", events.get(4));
        assertEquals(View.GONE, host.box.getVisibility());
    }

    @Test
    public void interstitialCoversTheScreenOncePerInterval() {
        // No listener here, since only the overlay is checked.
        new AdLoader2().loadInterstitialAd(host, null);
        app.idle(100);
        assertEquals(List.of("Ad · CSJ", "complete", "close"), overlays());
        // The next load comes at once, inside the interval the first showing started, so it is
        // refused with exactly this message.
        AdHost.tap(content(), "close");
        new AdLoader2().loadInterstitialAd(host, events);
        app.idle(100);
        assertEquals(List.of(), overlays());
        assertEquals(List.of("failed CSJ interval time is to short"), events);
        // A stored interval of 0 lifts the wait, so the third load shows again.
        PreferenceUtils.putInt(app.context, "interstitial_ad_interval_time", 0);
        new AdLoader2().loadInterstitialAd(host, null);
        app.idle(100);
        assertEquals(List.of("Ad · CSJ", "complete", "close"), overlays());
    }

    @Test
    public void weightsChooseThePlatformAndAFailingOneHandsOver() {
        // the weights for the kind of ad win over the general ones
        set("ad_plus_ad_percent_native_ad", "GDT:100");
        // The native weights say GDT while the general ones still say CSJ, and GDT serves.
        new AdLoader2().loadNativeAd(host, host.box, null);
        app.idle(100);
        assertEquals("Ad · GDT", AdHost.texts(host.box).get(0));
        // without native ids GDT, Huawei and GroMore each fail in turn (in whatever order drawn),
        // then CSJ serves
        set("ad_plus_ad_percent_native_ad", "GDT:1000000;HUAWEI:1000000;GROMORE:1000000;CSJ:1");
        // The three heavy platforms lose their native ids, so each one fails. CSJ, with weight 1
        // against 3,000,000, is what remains once they have all failed.
        for (String type : new String[]{"GDT", "HUAWEI", "GROMORE"}) {
            set("ad_plus_native_id_" + type, "");
        }
        new AdLoader2().loadNativeAd(host, host.box, events);
        app.idle(100);
        assertEquals("Ad · CSJ", AdHost.texts(host.box).get(0));
        // The second word of "failed TYPE msg" is the platform; it is collected into a set because
        // the draw order is not fixed.
        assertEquals(Set.of("GDT", "HUAWEI", "GROMORE"), events.stream().filter(e -> e.startsWith("failed "))
                .map(e -> e.split(" ")[1]).collect(Collectors.toSet()));
        // a failing interstitial hands over too, although the attempt started a new interval
        set("ad_plus_ad_percent_interstitial_ad", "GDT:1000000;CSJ:1");
        set("ad_plus_interstitial_id_GDT", "");
        // GDT's interstitial id is blank, so GDT fails and CSJ shows the overlay.
        new AdLoader2().loadInterstitialAd(host, null);
        app.idle(100);
        assertEquals("Ad · CSJ", overlays().get(0));
        AdHost.tap(content(), "close");
        // a platform without an app id is never drawn
        events.clear();
        set("ad_plus_ad_percent_splash_ad", "GDT:1000000;CSJ:1");
        set("ad_plus_app_id_GDT", "");
        // GDT keeps its splash id but has no app id. The events show CSJ only, with no "failed
        // GDT", so GDT was skipped rather than tried.
        new AdLoader2().loadSplashAd(host, host.box, events);
        app.idle(100);
        assertEquals(List.of("started CSJ", "loaded CSJ", "opened CSJ"), events);
    }

    @Test
    public void aCacheLoadThatFailedIsNotShownAsReadyLater() {
        // Each pair is the platform key and the name its ad label shows, e.g. "Ad · GroMore" for
        // GROMORE.
        for (String[] platform : new String[][]{{"GDT", "GDT"}, {"GROMORE", "GroMore"}}) {
            set("ad_plus_ad_percent", platform[0] + ":100");
            // One loader for both the cache loads and the shows, so the show sees whatever the
            // failed loads left in it.
            AdLoader2 loader = new AdLoader2().setRetryOnFail(false);
            // the cache loads fail (no app id), then the ads are asked for to be shown
            loader.loadRewardAdCore(host, "no_ad", 100.0F, true, "", platform[0], "", "reward-" + platform[0], events);
            app.idle(100);
            loader.loadRewardAdByType(host, "no_ad", 100.0F, false, "", events);
            app.idle(100);
            // The show still produces the platform's ad, so the failed cache load was not taken as
            // a ready ad.
            assertEquals("Ad · " + platform[1], overlays().get(0));
            AdHost.tap(content(), "close");
            // The same for a full-screen interstitial: a cache load with no app id, then a show
            // with "app-TYPE".
            loader.loadInterstitialFullAdCore(host, true, "", platform[0], "", "full-" + platform[0], events);
            app.idle(100);
            loader.loadInterstitialFullAdCore(host, false, "", platform[0], "app-" + platform[0], "full-" + platform[0], events);
            app.idle(100);
            assertEquals("Ad · " + platform[1], overlays().get(0));
            AdHost.tap(content(), "close");
        }
    }

    @Test
    public void admobBannersLoadedTogetherEachFillTheirOwnBox() {
        set("ad_plus_app_id_ADMOB", "app-ADMOB");
        set("ad_plus_banner_id_ADMOB", "banner-ADMOB");
        set("ad_plus_ad_percent", "ADMOB:100");
        FrameLayout first = new FrameLayout(host);
        FrameLayout second = new FrameLayout(host);
        // One loader for both banners; each box must get its own ad rather than the second call
        // taking over the first box.
        AdLoader2 loader = new AdLoader2();
        // The boxes are never attached to the host, so texts reads only their own subtrees.
        loader.loadBannerAd(host, first, null);
        loader.loadBannerAd(host, second, null);
        app.idle(100);
        assertTrue(AdHost.texts(first).contains("Ad · AdMob"));
        assertTrue(AdHost.texts(second).contains("Ad · AdMob"));
    }

    @Test
    public void noAdForAVipBeforeConsentOrWhenAdsAreOff() {
        // Interval 0, so an interstitial can be refused only for the reasons tested here.
        PreferenceUtils.putInt(app.context, "interstitial_ad_interval_time", 0);
        // A logged-in user of type 20. The first three events show that native and interstitial
        // report "vip" for this user and the splash reports "svip".
        UserSession.saveUser(app.context, new Gson().fromJson("{token: 't1', userId: 'u1', userType: 20}", UserBase.class));
        loadNativeSplashAndInterstitial();
        // The second round has no user and no consent; the third has consent but the "show_ad"
        // setting at "0".
        UserSession.clearLogin(app.context);
        PolicyState.setState(app.context, 0);
        loadNativeSplashAndInterstitial();
        PolicyState.setState(app.context, 1);
        set("show_ad", "0");
        loadNativeSplashAndInterstitial();
        app.idle(100);
        // Nine loads and none shown: three refusals per round, in load order native, splash,
        // interstitial.
        assertEquals(List.of(), overlays());
        assertEquals(List.of("failed CSJ user is vip", "failed CSJ user is svip", "failed CSJ user is vip",
                "failed CSJ policy is not allow", "failed CSJ policy is not allow", "failed CSJ policy is not allow",
                "failed CSJ show ad is 0", "failed CSJ show ad is 0", "failed CSJ show ad is 0"), events);
    }

    @Test
    public void gdtHuaweiAndGroMoreServeWhenTheWeightsChooseThem() {
        // Interval 0, so no loop's interstitial is refused after the previous loop's one.
        PreferenceUtils.putInt(app.context, "interstitial_ad_interval_time", 0);
        String[][] platforms = {{"GDT", "GDT"}, {"HUAWEI", "Huawei"}, {"GROMORE", "GroMore"}};
        for (String[] platform : platforms) {
            set("ad_plus_ad_percent", platform[0] + ":100");
            FrameLayout nativeBox = new FrameLayout(host);
            FrameLayout splashBox = new FrameLayout(host);
            // Both boxes go into the host's container, which is emptied after the checks so the
            // next platform starts with it empty.
            host.box.addView(nativeBox);
            host.box.addView(splashBox);
            new AdLoader2().loadNativeAd(host, nativeBox, null);
            new AdLoader2().loadSplashAd(host, splashBox, null);
            app.idle(100);
            assertTrue(AdHost.texts(nativeBox).contains("Ad · " + platform[1]));
            assertTrue(AdHost.texts(splashBox).contains("Ad · " + platform[1]));
            host.box.removeAllViews();
            // The interstitial and reward part is skipped for HUAWEI.
            if (platform[0].equals("HUAWEI")) {
                continue;
            }
            new AdLoader2().loadInterstitialAd(host, null);
            app.idle(100);
            assertEquals("Ad · " + platform[1], overlays().get(0));
            AdHost.tap(content(), "close");
            // The reward overlay takes two taps, "complete" then "close". After them the reward
            // event carries "no_ad" and 100.0, and no overlay remains.
            new AdLoader2().loadRewardAdByType(host, "no_ad", 100.0F, false, "", events);
            app.idle(100);
            AdHost.tap(content(), "complete");
            AdHost.tap(content(), "close");
            app.idle(100);
            // The recorder is never cleared between loops, so each platform's entry is checked by
            // content.
            assertTrue(events.contains("reward " + platform[0] + " no_ad 100.0"));
            assertEquals(List.of(), overlays());
        }
    }

    @Test
    public void huaweiChannelOnAHuaweiDevicePicksHuawei() {
        // Sets the app's UMENG_CHANNEL meta-data to "huawei" in the package manager's copy of the
        // app info.
        shadowOf(app.context.getPackageManager()).getInternalMutablePackageInfo(app.context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "huawei");
        ShadowBuild.setBrand("HUAWEI");
        ShadowBuild.setManufacturer("HUAWEI");
        // The weights still say CSJ:100, yet Huawei serves on this channel with a HUAWEI brand.
        new AdLoader2().loadNativeAd(host, host.box, null);
        app.idle(100);
        assertTrue(AdHost.texts(host.box).contains("Ad · Huawei"));
        // another brand on the same channel keeps the weights
        ShadowBuild.setBrand("Pixel");
        // Only the brand changes (the manufacturer stays HUAWEI), and the weights apply again.
        new AdLoader2().loadNativeAd(host, host.box, null);
        app.idle(100);
        assertEquals("Ad · CSJ", AdHost.texts(host.box).get(0));
    }

    private void loadNativeSplashAndInterstitial() {
        // A fresh loader for each call; when all are refused, the recorder gets one event per
        // call.
        new AdLoader2().loadNativeAd(host, host.box, events);
        new AdLoader2().loadSplashAd(host, host.box, events);
        new AdLoader2().loadInterstitialAd(host, events);
    }

    private View content() {
        // The window's content frame; the host's container is one child, and ads laid over the
        // screen are its other children.
        return host.findViewById(android.R.id.content);
    }

    /** What the ads laid over the screen's content show (the host's container is emptied first). */
    private List<String> overlays() {
        // Emptying the container drops any native or splash views, so only overlay texts remain;
        // callers use this only once those views need no more checks.
        host.box.removeAllViews();
        return AdHost.texts(content());
    }

    private void set(String key, String value) {
        // Ad ids, weights and switches all go into SettingsUtils, the store that every key in
        // these tests is set in.
        SettingsUtils.putString(app.context, key, value);
    }
}
