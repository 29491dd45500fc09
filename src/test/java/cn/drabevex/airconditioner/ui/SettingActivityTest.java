/*
 * Checks when the settings screen shows its two "AD" recommendation rows and its update-check row,
 * depending on the UMENG_CHANNEL meta-data and the app_state_enable setting. Each case writes the
 * channel or setting first and then builds a fresh SettingActivity, so the new state is in place
 * before that screen lays out its rows. The last case also installs an app that handles "market"
 * links, so a tap on a row has somewhere to go; the resulting intent is read back as the
 * activity's next started activity.
 */
package cn.drabevex.airconditioner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.drabevex.AppRule;
import cn.drabevex.airconditioner.R;
import cn.drabevex.easyandroid.helper.SettingsUtils;

/**
 * The app's settings screen: the two "AD" rows on the google channel.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Sets the channel by writing UMENG_CHANNEL into the meta-data of this app's package info,
     * held by Robolectric's shadow package manager; only activities built afterwards can see it.
     */
    private void channel(String channel) throws Exception {
        PackageManager packageManager = app.context.getPackageManager();
        shadowOf(packageManager).getInternalMutablePackageInfo(app.context.getPackageName()).applicationInfo.metaData.putString("UMENG_CHANNEL", channel);
    }

    @Test
    public void adRowsShowOnlyOnTheGoogleChannelWhenEnabled() throws Exception {
        // No channel has been set yet: even with ads enabled, the muyu row stays hidden and the
        // update row stays shown off the google channel.
        SettingsUtils.putString(app.context, "app_state_enable", "1");
        Activity official = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, official.findViewById(R.id.setting_recommend_muyu).getVisibility());
        assertEquals(View.VISIBLE, official.findViewById(R.id.setting_check_update).getVisibility());

        // From here on the channel stays "Google" for the rest of the test, since nothing resets
        // the meta-data.
        channel("Google");
        // "0" turns the rows off even on the google channel, so only the channel's effect on the
        // update row is left to see.
        SettingsUtils.putString(app.context, "app_state_enable", "0");
        Activity off = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, off.findViewById(R.id.setting_recommend_kuaidi).getVisibility());
        // The update check belongs to the store on this channel.
        assertEquals(View.GONE, off.findViewById(R.id.setting_check_update).getVisibility());

        SettingsUtils.putString(app.context, "app_state_enable", "1");
        // Registers an app for ACTION_VIEW on the "market" scheme, so the rows' store links have
        // an activity that can take them.
        app.installApp("com.android.vending", Intent.ACTION_VIEW, null, "market");
        Activity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView muyu = activity.findViewById(R.id.setting_recommend_muyu);
        assertEquals(View.VISIBLE, muyu.getVisibility());
        // The row's text is its string resource with "AD " in front.
        assertEquals("AD " + app.context.getString(R.string.setting_recommend_muyu), muyu.getText().toString());
        muyu.performClick();
        // The click opens the store page for the advertised package, read back from the intent the
        // tap started.
        assertEquals("market://details?id=com.example.muyu", shadowOf(activity).getNextStartedActivity().getDataString());
        TextView kuaidi = activity.findViewById(R.id.setting_recommend_kuaidi);
        assertTrue(kuaidi.getText().toString().startsWith("AD "));
        kuaidi.performClick();
        assertEquals("market://details?id=com.example.kuaidi", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
