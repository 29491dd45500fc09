/*
 * Drives the update check through the settings screen's check-update row against the stub server,
 * with the app at version code 1043. check builds or reuses a SettingActivity, clicks the row and
 * runs pending work. The tests then read the latest toast and dialog, and press a button with
 * press. A newer version offers a download, either through DownloadService or, with browser
 * updates on and a browser installed, as a browser link. A version code in store_vercode or a
 * failed request gives a toast only. A minimum version above 1043 gives a dialog that cannot be
 * cancelled; refusing it, or accepting it with a browser, finishes the screen.
 */
package cn.drabevex.android.autoupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.drabevex.AppRule;
import cn.drabevex.airconditioner.ui.SettingActivity;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.http.download.DownloadService;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

/**
 * The update check, as the settings screen's "check update" row runs it against the stub
 * server's update info (the app is version 1043).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * The link the stub server's update info offers; it reaches either DownloadService's "action"
     * extra or a browser intent's data.
     */
    private static final String DOWNLOAD_URL = "https://app.example/download/airconditioner.apk";

    @Rule
    public AppRule app = new AppRule();

    /**
     * Passing null builds a new SettingActivity; passing an activity repeats the check on that
     * same screen.
     */
    private FragmentActivity check(FragmentActivity activity) {
        if (activity == null) {
            activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        }
        // Idling 600 ms before the click spaces a repeated check on the same screen well apart
        // from the previous tap.
        app.idle(600);
        activity.findViewById(R.id.setting_check_update).performClick();
        // Runs the work the click posted, so any toast or dialog it produces is there when the
        // caller looks.
        app.idle(0);
        return activity;
    }

    private AlertDialog dialog() {
        // Robolectric's latest dialog in this test, which can be one an earlier check left behind.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(int which) {
        dialog().getButton(which).performClick();
        app.idle(0);
    }

    @Test
    public void newerVersionOffersTheDownload() {
        app.server.setUpdateInfo("verCode", 1044);
        app.server.setUpdateInfo("verName", "1.0.44");
        FragmentActivity activity = check(null);
        // The "checking" toast appears first; the dialog follows once the server's answer has
        // arrived.
        assertEquals(app.context.getString(R.string.tips_check_update_begin), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog().isShowing());
        assertEquals(app.context.getString(R.string.tips_check_update_dialog_find_version_title) + " 1.0.44",
                ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("1. 新增制热模式的按键音\n2. 修正温度显示", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent download = shadowOf(app.context).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals(DOWNLOAD_URL, download.getStringExtra("action"));
        // Downloading in the background leaves the settings screen open.
        assertFalse(activity.isFinishing());

        // With "update by browser" and a browser, the browser gets the link instead.
        PreferenceUtils.putString(app.context, "auto_update_by_browser", "1");
        // A browser is an app that takes ACTION_VIEW on the "https" scheme.
        app.installApp("com.example.browser", Intent.ACTION_VIEW, null, "https");
        check(activity);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DOWNLOAD_URL, shadowOf(activity).getNextStartedActivity().getDataString());
        // In browser mode no download service is started at all.
        assertNull(shadowOf(app.context).getNextStartedService());
    }

    @Test
    public void noNewerVersionShowsNoDialog() {
        FragmentActivity activity = check(null);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.context.getString(R.string.tips_check_update_begin), ShadowToast.getTextOfLatestToast());

        // The version the store has is this one: the user is told so, without asking the server.
        PreferenceUtils.putString(app.context, "store_vercode", "1043");
        app.server.setUpdateInfo("verCode", 1044);
        check(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.context.getString(R.string.tips_check_update_dialog_no_update), ShadowToast.getTextOfLatestToast());

        // A failed check says so.
        PreferenceUtils.putString(app.context, "store_vercode", "");
        app.server.stop();
        check(activity);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(app.context.getString(R.string.tips_check_update_no), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionBelowTheMinimumMustUpdate() {
        app.server.setUpdateInfo("verCode", 1045);
        // 1043 is below the minimum of 1044, so the dialog asks for a required update rather than
        // offering one.
        app.server.setUpdateInfo("minVerCode", 1044);
        FragmentActivity activity = check(null);
        // The forced-update dialog is checked through its fragment, since cancelability is a
        // fragment property.
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(EasyAlertDialogFragment.class.getName());
        assertFalse(fragment.isCancelable());
        assertEquals(app.context.getString(R.string.tips_check_update_dialog_find_version_to_low),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // Without a browser: the download, and the app stays.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DOWNLOAD_URL, shadowOf(app.context).getNextStartedService().getStringExtra("action"));
        assertFalse(activity.isFinishing());
        // Refusing leaves the screen.
        check(activity);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Refusing a required update finishes the settings screen.
        assertTrue(activity.isFinishing());

        // With a browser: the browser gets the link and the screen closes.
        app.installApp("com.example.browser", Intent.ACTION_VIEW, null, "https");
        // A new screen, as the previous one is already finishing.
        Activity other = check(null);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(DOWNLOAD_URL, shadowOf(other).getNextStartedActivity().getDataString());
        assertTrue(other.isFinishing());
    }
}
