/*
 * Runs SplashActivity through its start paths: without app.rooted() it finishes at once, and with
 * it the policy state decides the flow. With state 0 a consent dialog that cannot be cancelled
 * appears. Agreeing stores 1, creates the push channels and shows the permission rationale.
 * Declining stores 2, starts no SDK and goes on to MainActivity after at least three seconds. With
 * 1 stored, the preload runs and the splash ad is shown; with ads off, the splash image is shown
 * and a tap on it opens its action. RecordingSplash records two hooks that the tests read once the
 * async work has settled, and findText locates views inside the ad by their text.
 */
package cn.drabevex.airconditioner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.drabevex.AppRule;
import cn.drabevex.airconditioner.R;
import cn.drabevex.android.preload.Preload;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** The splash with its hooks recorded; its countdown waits a minute, for slow test starts. */
    public static class RecordingSplash extends SplashActivity {
        /**
         * Old and current version codes from the last onVersionUpgrade call; it stays null until
         * the hook fires, and tests poll for that.
         */
        long[] upgrade;
        /**
         * The url_policy setting as it stood when the preload result arrived, showing whether the
         * server's settings were saved before this hook ran.
         */
        String policyUrlAtPreload;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Assigned after super.onCreate, so any read of minShowSeconds inside super.onCreate
            // itself still sees the earlier value.
            minShowSeconds = 60;
        }

        @Override
        public void onVersionUpgrade(long oldVersionCode, long currentVersionCode) {
            upgrade = new long[]{oldVersionCode, currentVersionCode};
        }

        @Override
        public void onPreloadResult(PreloadResult<Preload> result) {
            policyUrlAtPreload = SettingsUtils.getString(this, "url_policy");
        }
    }

    /** The policy consent dialog, once the preload has answered; it cannot be cancelled. */
    private AlertDialog consentDialog(SplashActivity splash) {
        // The dialog fragment is looked up by its class name as the tag, so the same string works
        // for both the wait and the lookup.
        String tag = EasyAlertDialogFragment.class.getName();
        // waitUntil reports whether the condition came true, so a dialog that never appears fails
        // here rather than as a null later.
        assertTrue(app.waitUntil(() -> splash.getSupportFragmentManager().findFragmentByTag(tag) != null));
        // Runs pending main-looper work so the fragment's dialog exists before getDialog is
        // called.
        app.idle(0);
        DialogFragment fragment = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(tag);
        assertFalse(fragment.isCancelable());
        return (AlertDialog) fragment.getDialog();
    }

    private Intent nextStarted() {
        // The wait's result is not checked: on timeout, getNextStartedActivity returns null and
        // the caller's first use of the intent fails.
        app.waitUntil(() -> shadowOf(app.context).peekNextStartedActivity() != null);
        return shadowOf(app.context).getNextStartedActivity();
    }

    @Test
    public void plainDeviceClosesAtTheSignatureCheck() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Without app.rooted() the splash is already finishing once setup returns; the five-second
        // idle then shows that no delayed start or dialog follows.
        assertTrue(splash.isFinishing());
        app.idle(5000);
        assertNull(shadowOf(app.context).getNextStartedActivity());
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.class.getName()));
    }

    @Test
    public void agreeStartsTheSdksAndAsksForThePermissions() {
        app.rooted().realSchedulers();
        // The permission names and the rationale text are seeded into preferences, which is where
        // the rationale dialog checked below takes its message from.
        PreferenceUtils.putString(app.context, "app_required_permission", "android.permission.CAMERA");
        PreferenceUtils.putString(app.context, "app_required_permission_content", "The camera takes photos for feedback.");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = consentDialog(splash);
        // State 0 means no choice has been made yet; it becomes 1 on agree and 2 on decline.
        assertEquals(0, PolicyState.getState(app.context));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(0);

        assertEquals(1, PolicyState.getState(app.context));
        // register_push_agent is "1" in the server's settings: the push channels are made.
        NotificationManager notifications = app.context.getSystemService(NotificationManager.class);
        // One channel is named after the package and a second has ".update" appended; both exist
        // only after consent.
        assertNotNull(notifications.getNotificationChannel(app.context.getPackageName()));
        assertNotNull(notifications.getNotificationChannel(app.context.getPackageName() + ".update"));
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        assertEquals("The camera takes photos for feedback.",
                ((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
        // While the rationale is showing, the splash has not moved on to any other screen.
        assertNull(shadowOf(app.context).getNextStartedActivity());
    }

    @Test
    public void declineGoesOnToTheMainScreenWithoutAds() {
        app.rooted().realSchedulers();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AlertDialog dialog = consentDialog(splash);
        // Timestamp taken just before the tap; with real schedulers, the check below shows the
        // main screen starts no sooner than 3000 ms later.
        long declined = System.currentTimeMillis();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(0);
        assertEquals(2, PolicyState.getState(app.context));

        Intent main = nextStarted();
        assertTrue(System.currentTimeMillis() - declined >= 3000);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A declined start sends needPreload as false, and the default of true makes a missing
        // extra fail.
        assertFalse(main.getBooleanExtra("needPreload", true));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(main.hasExtra("splash_type"));
        assertTrue(splash.isFinishing());
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_ad_layout)).getChildCount());
        // The decline path still counts one app open.
        assertEquals(1, PreferenceUtils.getInt(app.context, "app_open_times", 0));
        // declined: no SDK starts, though the server's settings turn push on
        assertEquals("", UmengPush.getDeviceToken(app.context));
        assertNull(app.context.getSystemService(NotificationManager.class).getNotificationChannel(app.context.getPackageName()));
        List<BaseResult> answers = new ArrayList<>();
        PushApi.subscribeTopic(app.context, "brand", answers::add);
        // With push never started, subscribing to a topic answers with code -1.
        assertEquals(-1, answers.get(0).code);
    }

    @Test
    public void agreedStartRunsThePreloadAndShowsTheSplashAd() {
        app.rooted().realSchedulers();
        // State 1 stands for an earlier agreement, so no consent dialog is expected and the
        // preload starts straight away.
        PolicyState.setState(app.context, 1);
        RecordingSplash splash = Robolectric.buildActivity(RecordingSplash.class).setup().get();

        ViewGroup ad = splash.findViewById(R.id.splash_ad_layout);
        // The ad layout gains children only after the preload and the ad load finish, so the test
        // polls instead of checking once.
        assertTrue(app.waitUntil(() -> ad.getChildCount() > 0));
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.class.getName()));
        assertNotNull(findText(ad, "Ad · CSJ"));
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_image).getVisibility());
        // No logo is configured or bundled: the app-name block stands in for it.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_logo).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.splash_logo1_layout).getVisibility());
        assertEquals("https://app.example/policy", splash.policyUrlAtPreload);
        // An old code of 0 with current 1043 is what the first run on this install reports.
        assertEquals(0, splash.upgrade[0]);
        assertEquals(1043, splash.upgrade[1]);
        assertNull(shadowOf(app.context).getNextStartedActivity());

        // Closing the ad leaves at once.
        findText(ad, "close").performClick();
        // The intent is read at once with no idle or wait, so closing the ad must start
        // MainActivity synchronously.
        assertEquals(MainActivity.class.getName(), shadowOf(app.context).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    private static View findText(View view, String text) {
        // contentEquals compares the characters of any CharSequence, so styled or spanned text
        // matches its plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Depth-first search in child order; the loop condition stops at once for views that are
        // not ViewGroups, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void withoutAdsTheSplashImageShowsAndATapOpensItsAction() {
        app.rooted().realSchedulers();
        app.server.setSetting("show_ad", "0");
        // State 2 stands for an earlier decline; with show_ad "0" as well, the splash falls back
        // to the image.
        PolicyState.setState(app.context, 2);
        RecordingSplash splash = Robolectric.buildActivity(RecordingSplash.class).setup().get();
        ImageView image = splash.findViewById(R.id.splash_image);
        // The bundled image, which opens nothing.
        assertTrue(app.waitUntil(() -> splash.upgrade != null && image.getDrawable() != null));
        assertTrue(image.isShown());
        assertFalse(image.hasOnClickListeners());
        assertEquals(View.GONE, splash.findViewById(R.id.splash_ad_layout).getVisibility());

        // The server's image opens the server's action.
        PreferenceUtils.putString(app.context, "splash_image", app.server.getUrl() + "/files/splash.png");
        PreferenceUtils.putString(app.context, "splash_title", "Offer");
        PreferenceUtils.putString(app.context, "splash_type", "url");
        PreferenceUtils.putString(app.context, "splash_action", "https://app.example/offer");
        RecordingSplash next = Robolectric.buildActivity(RecordingSplash.class).setup().get();
        ImageView tapped = next.findViewById(R.id.splash_image);
        assertTrue(app.waitUntil(() -> next.upgrade != null && tapped.hasOnClickListeners()));
        assertTrue(tapped.isShown());
        // Lets 600 ms pass after the listener is set before tapping.
        app.idle(600);
        tapped.performClick();
        Intent main = shadowOf(app.context).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Offer", main.getStringExtra("splash_title"));
        assertEquals("url", main.getStringExtra("splash_type"));
        assertEquals("https://app.example/offer", main.getStringExtra("splash_action"));
        // No splash_args was stored, so the extra comes through as an empty string rather than
        // missing.
        assertEquals("", main.getStringExtra("splash_args"));
        assertTrue(next.isFinishing());
    }
}
