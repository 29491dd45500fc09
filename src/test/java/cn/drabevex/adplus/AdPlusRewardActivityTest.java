/*
 * Checks the result AdPlusRewardActivity hands back to the screen that started it. RESULT_OK with
 * platform, type and amount comes once the reward ad was completed and closed; RESULT_CANCELED
 * with a message comes when it is closed early or there is no network. setUp weights GDT alone and
 * has a host start the screen, and each test builds the screen from the intent the host recorded.
 */
package cn.drabevex.adplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.drabevex.AppRule;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;

/**
 * AdPlusRewardActivity started for result (request code 20092) by another screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdPlusRewardActivityTest {
    @Rule public AppRule app = new AppRule();
    /**
     * The start the host recorded, with its request code and intent.
     */
    private ShadowActivity.IntentForResult asked;

    @Before
    public void setUp() {
        PolicyState.setState(app.context, 1);
        SettingsUtils.putString(app.context, "ad_plus_ad_percent", "GDT:100");
        SettingsUtils.putString(app.context, "ad_plus_app_id_GDT", "app-GDT");
        SettingsUtils.putString(app.context, "ad_plus_reward_id_GDT", "reward-GDT");
        AdHost host = Robolectric.buildActivity(AdHost.class).setup().get();
        // The type "no_ad" and amount 50 go in as extras, and the OK result carries them back.
        host.startActivityForResult(new Intent(host, AdPlusRewardActivity.class)
                .putExtra("rewardType", "no_ad").putExtra("rewardAmount", 50F), AdPlusRewardActivity.REWARD_REQUEST_CODE);
        // Robolectric does not launch the started screen: the start is taken from the host's
        // record, and tests build the screen from its intent themselves.
        asked = shadowOf(host).getNextStartedActivityForResult();
    }

    @Test
    public void returnsTheRewardOnceTheAdIsCompleteAndClosed() {
        assertEquals(20092, asked.requestCode);
        Activity screen = Robolectric.buildActivity(AdPlusRewardActivity.class, asked.intent).setup().get();
        app.idle(100);
        View content = screen.findViewById(android.R.id.content);
        // "complete" alone leaves the screen open; only "close" after it finishes the screen.
        AdHost.tap(content, "complete");
        app.idle(100);
        assertFalse(screen.isFinishing());
        AdHost.tap(content, "close");
        app.idle(100);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // GDT is the only weighted platform, and 50F reads back as "50.0".
        assertEquals("GDT no_ad 50.0", result.getStringExtra("adBaseType") + " " + result.getStringExtra("rewardType")
                + " " + result.getFloatExtra("rewardAmount", 0));
    }

    @Test
    public void closingTheAdBeforeTheRewardCancels() {
        Activity screen = Robolectric.buildActivity(AdPlusRewardActivity.class, asked.intent).setup().get();
        app.idle(100);
        // The ad is closed without "complete" first.
        AdHost.tap(screen.findViewById(android.R.id.content), "close");
        app.idle(100);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals("reward fail", shadowOf(screen).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void withoutANetworkItCancels() {
        // No active network before the screen is built: it finishes already during setup, with no
        // idle, and returns the no-network text.
        shadowOf((ConnectivityManager) app.context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity screen = Robolectric.buildActivity(AdPlusRewardActivity.class, asked.intent).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertEquals(screen.getString(cn.drabevex.android.R.string.tips_no_network),
                shadowOf(screen).getResultIntent().getStringExtra("message"));
    }
}
