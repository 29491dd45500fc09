/*
 * Drives the app's SettingActivity under Robolectric and checks what each settings row shows and
 * does. Each test first arranges its inputs (row settings, sign-up, push token, installed apps,
 * prefs), then builds a fresh screen with open() and clicks rows or dialog items. Results are read
 * back in three places: Robolectric shadows (the next started intent, the latest dialog or toast),
 * PreferenceUtils values, and the records of the server the AppRule runs. Because the assertions
 * follow right after open() or a click, the settings have to be written before open(), and the
 * test has to idle after a click before it checks anything.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import cn.drabevex.AppRule;
import cn.drabevex.airconditioner.ui.SettingActivity;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.EasyColorPickDialogFragment;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.app.ActivityLauncher;
import cn.drabevex.easyandroid.tools.cache.CacheUtils;

/**
 * The settings screen (the app's SettingActivity): the rows the settings show and what each does.
 */
@RunWith(RobolectricTestRunner.class)
public class EasySettingActivityTest {
    /**
     * The row keys open() writes together: "1" for all seven with open(true), "0" with
     * open(false). rowsFollowSettingsSessionAndPushToken shows that with "0", and no session or
     * push token, every gated row stays hidden.
     */
    private static final String[] ROW_SETTINGS = {"setting_push_switch_layout_visible",
            "setting_push_personal_recommend_switch_layout_visible", "setting_goods_search_clipboard_dialog_switch_layout_visible",
            "setting_theme_color_layout_visible", "setting_button_color_layout_visible",
            "setting_view_background_layout_visible", "setting_activity_background_layout_visible"};

    /**
     * Every test gets its context, looper idling, sign-up, push token, fake installed apps and
     * server through this rule.
     */
    @Rule
    public AppRule app = new AppRule();

    /**
     * Each call builds a new activity through create, start, resume and visible (setup()). Earlier
     * activities are not destroyed, so a test can keep clicking views of an older screen after
     * opening a new one.
     */
    private Activity open(boolean rowsOn) {
        for (String key : ROW_SETTINGS) {
            SettingsUtils.putString(app.context, key, rowsOn ? "1" : "0");
        }
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * The app.idle call before the click lets the work queued during setup run first. The
     * app.idle(0) after it lets the click's posted work finish before the caller asserts.
     */
    private void tap(Activity activity, int id) {
        app.idle(600);
        activity.findViewById(id).performClick();
        app.idle(0);
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Gives the newest dialog Robolectric recorded, cast to the androidx AlertDialog. A dialog of
     * another kind fails with ClassCastException, and having no dialog gives null.
     */
    private AlertDialog dialog() {
        app.idle(0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the latest dialog, an android.app.AlertDialog. */
    private void press(int which) {
        // Idling first lets a dialog posted by the last click show before it is looked up.
        app.idle(0);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        app.idle(0);
    }

    private void choose(int which) {
        // The null view and the position passed again as the id reach the list's item-click
        // listener as if that row were tapped. Positions start at 0, so choose(2) picks the third
        // entry.
        dialog().getListView().performItemClick(null, which, which);
        app.idle(0);
    }

    /** Picks the colour in the colour-pick dialog that is showing. */
    private void pickColor(Activity activity, String color) {
        app.idle(0);
        // Only the activity's top-level support fragments are searched, and the first colour-pick
        // fragment found is the one used.
        for (Fragment fragment : ((SettingActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EasyColorPickDialogFragment) {
                android.app.Dialog d = ((DialogFragment) fragment).getDialog();
                ((EditText) d.findViewById(R.id.easy_color_pick_dialog_input_edit)).setText(color);
                // No idle follows this click, so callers assert on the stored colour and on
                // finishing straight after it.
                d.findViewById(R.id.easy_dialog_button_positive).performClick();
                return;
            }
        }
        // Reached when no colour-pick fragment is attached, so a test that expects the picker
        // fails here with that message.
        throw new AssertionError("no colour-pick dialog");
    }

    private String pref(String key) {
        // A missing key gives "", so an unwritten preference fails the equality checks instead of
        // throwing.
        return PreferenceUtils.getString(app.context, key, "");
    }

    @Test
    public void rowsFollowSettingsSessionAndPushToken() {
        Activity plain = open(false);
        // These rows appear only when the row settings are "1" and a signed-up session with a push
        // token exists. The account and feedback rows are in this list too, although no row
        // setting is written for them.
        int[] gated = {R.id.setting_account_setting, R.id.setting_push_switch, R.id.setting_push_personal_recommend_switch,
                R.id.setting_goods_search_clipboard_dialog_switch, R.id.setting_theme_color_layout, R.id.setting_button_color_layout,
                R.id.setting_view_background_layout, R.id.setting_activity_background_layout, R.id.setting_feedback};
        for (int id : gated) {
            // The resource entry name is the failure message, so a failing row is reported by its
            // id name.
            assertFalse(plain.getResources().getResourceEntryName(id), shown(plain, id));
        }
        int[] always = {R.id.setting_font_scale_layout, R.id.setting_check_update, R.id.setting_clear_cache,
                R.id.setting_share, R.id.setting_haoping, R.id.setting_about};
        for (int id : always) {
            assertTrue(shown(plain, id));
        }

        app.signUp("13800000001");
        app.pushToken();
        // hide_rate "1" is what hides the rate row (setting_haoping), which the "always" list
        // otherwise shows.
        SettingsUtils.putString(app.context, "hide_rate", "1");
        Activity full = open(true);
        for (int id : gated) {
            assertTrue(shown(full, id));
        }
        assertFalse(shown(full, R.id.setting_haoping));
    }

    @Test
    public void rowsOpenTheirScreens() {
        app.signUp("13800000002");
        app.pushToken();
        Activity activity = open(false);
        tap(activity, R.id.setting_account_setting);
        // getNextStartedActivity removes the intent it returns, so each later call checks only the
        // start caused by the following tap.
        assertEquals("cn.drabevex.android.user.UserAccountSettingActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(activity, R.id.setting_feedback);
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals("cn.drabevex.android.feedback.FeedbackActivity", feedback.getComponent().getClassName());
        assertEquals("from_setting_activity", feedback.getStringExtra("custom"));
        tap(activity, R.id.setting_about);
        assertEquals(EasyAboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Rating opens the app's page in the market, when a market is there.
        tap(activity, R.id.setting_haoping);
        // No market app is installed yet, so tapping the rate row starts nothing.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        app.installApp("com.android.vending", Intent.ACTION_VIEW, null, "market");
        tap(activity, R.id.setting_haoping);
        // After installApp with ACTION_VIEW and "market", the same tap starts a view intent for
        // the market details link of this package.
        assertEquals("market://details?id=" + app.context.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void pushSwitchFollowsSystemNotifications() {
        app.installApp("com.android.settings", Settings.ACTION_APP_NOTIFICATION_SETTINGS, null, null);
        Activity activity = open(true);
        CompoundButton push = activity.findViewById(R.id.setting_push_switch);
        // Notifications have not been turned off at this point, and the switch opens checked.
        assertTrue(push.isChecked());
        // Turning push off while notifications are on sends the user to the system setting.
        push.performClick();
        // Turning push off here does not just flip a flag: it opens the system notification
        // settings for this package.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.context.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Once notifications are disabled in the shadow NotificationManager, a new screen shows
        // the switch off, and clicking it also leads to the system notification settings.
        shadowOf((NotificationManager) app.context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        Activity again = open(true);
        push = again.findViewById(R.id.setting_push_switch);
        assertFalse(push.isChecked());
        push.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void personalRecommendSwitchIsStoredAndReported() {
        Activity activity = open(true);
        CompoundButton recommend = activity.findViewById(R.id.setting_push_personal_recommend_switch);
        assertTrue(recommend.isChecked());
        // No one is signed up in this test, so the server files the flag the screen reports under
        // the empty user id; its value at setup is "1".
        assertEquals("1", app.server.getPersonalRecommend(""));
        recommend.performClick();
        // The default of 1 makes a missing value fail, so the 0 must really have been written. The
        // same click also reports "0" to the server.
        assertEquals(0, PreferenceUtils.getInt(app.context, "personal_recommend_switch", 1));
        assertEquals("0", app.server.getPersonalRecommend(""));
        assertFalse(((CompoundButton) open(true).findViewById(R.id.setting_push_personal_recommend_switch)).isChecked());
    }

    @Test
    public void clipboardSwitchAsksForConsent() {
        Activity activity = open(true);
        CompoundButton clipboard = activity.findViewById(R.id.setting_goods_search_clipboard_dialog_switch);
        assertFalse(clipboard.isChecked());
        clipboard.performClick();
        // AlertDialog.BUTTON_NEGATIVE is the DialogInterface constant, so it also fits press(),
        // which casts to the platform AlertDialog.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(clipboard.isChecked());
        assertEquals(0, ActivityLauncher.getClipboardState(app.context));

        clipboard.performClick();
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(clipboard.isChecked());
        assertEquals("1", pref("goods_search_clipboard_dialog_enable"));
        assertEquals(1, ActivityLauncher.getClipboardState(app.context));
        // the screen opened again shows the choice without asking again
        ShadowDialog.reset();
        assertTrue(((CompoundButton) open(true).findViewById(R.id.setting_goods_search_clipboard_dialog_switch)).isChecked());
        app.idle(0);
        assertNull(ShadowDialog.getLatestDialog());

        // This clicks the first screen's switch, which is still on. Turning it off stores "0" and
        // clipboard state 0 without any consent dialog being pressed.
        clipboard.performClick();
        assertEquals("0", pref("goods_search_clipboard_dialog_enable"));
        assertEquals(0, ActivityLauncher.getClipboardState(app.context));
    }

    @Test
    public void colourRowsStoreTheChoiceAndClose() {
        Activity activity = open(true);
        tap(activity, R.id.setting_theme_color_layout);
        // A colour given with '#' is stored as typed. The screen also sets restart_app to 1 and
        // finishes itself.
        pickColor(activity, "#ff8800");
        assertEquals("#ff8800", pref("theme_color"));
        assertEquals(1, PreferenceUtils.getInt(app.context, "restart_app", 0));
        assertTrue(activity.isFinishing());

        activity = open(true);
        tap(activity, R.id.setting_button_color_layout);
        // A colour typed without '#', such as "123456", is stored with one added: "#123456".
        pickColor(activity, "123456");
        assertEquals("#123456", pref("button_color"));
        assertTrue(activity.isFinishing());

        activity = open(true);
        tap(activity, R.id.setting_view_background_layout);
        // The background list has seven entries; choose(2), the third, stores "#FAF9DE" and
        // finishes.
        assertEquals(7, dialog().getListView().getCount());
        choose(2);
        assertEquals("#FAF9DE", pref("view_background"));
        assertTrue(activity.isFinishing());

        activity = open(true);
        tap(activity, R.id.setting_activity_background_layout);
        // Entry 6, the last, does not finish the screen; it opens the colour-pick dialog, and only
        // the picked "#00ff00" is stored before the screen finishes.
        choose(6);
        assertFalse(activity.isFinishing());
        pickColor(activity, "#00ff00");
        assertEquals("#00ff00", pref("activity_background"));
        assertTrue(activity.isFinishing());

        // The next screen shows the page colour: its window is filled with it, and its layout does
        // not cover it.
        activity = open(true);
        // 0xFF00FF00 is the stored "#00ff00" with full alpha. The window's decor is filled with
        // it, and the content root's first child has no background of its own.
        assertEquals(0xFF00FF00, ((GradientDrawable) activity.getWindow().getDecorView().getBackground()).getColor().getDefaultColor());
        assertNull(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground());
    }

    @Test
    public void fontScaleIsChosenFromTheList() {
        Activity activity = open(false);
        tap(activity, R.id.setting_font_scale_layout);
        // The font list has five entries; entry 2 stores the name "大" with the value "1.15", shows
        // the name in the row, sets restart_app to 1 and finishes.
        assertEquals(5, dialog().getListView().getCount());
        choose(2);
        assertEquals("大", ((TextView) activity.findViewById(R.id.setting_font_scale)).getText().toString());
        assertEquals("大", pref("font_scale_name"));
        assertEquals("1.15", pref("font_scale_value"));
        assertEquals(1, PreferenceUtils.getInt(app.context, "restart_app", 0));
        assertTrue(activity.isFinishing());
        assertEquals("大", ((TextView) open(false).findViewById(R.id.setting_font_scale)).getText().toString());
    }

    @Test
    public void clearCacheEmptiesTheCacheFolder() throws Exception {
        // The file sits in a subfolder of the cache directory, so the check below proves that
        // nested files are removed too.
        File cached = new File(CacheUtils.getCacheDir(app.context), "images/a.png");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        Activity activity = open(false);
        tap(activity, R.id.setting_clear_cache);
        assertFalse(cached.exists());
        // After the clear, the toast shows the cache-cleared string.
        assertEquals(app.context.getString(R.string.tips_cache_clear_finish), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheShortUrlAndTheShareImage() throws Exception {
        PolicyState.setState(app.context, 1);
        SettingsUtils.putString(app.context, "share_url", "https://app.example/share");
        Activity activity = open(false);
        tap(activity, R.id.setting_share);
        // The first value in the server's short-URL table is the long share_url, which shows that
        // the screen asked for a short link.
        assertEquals("https://app.example/share", app.server.getShortUrls().values().iterator().next());
        // The expected link is built as server URL + "/s/" + id, the same form the server's
        // shortUrlCreate answers with.
        String shortUrl = app.server.getUrl() + "/s/" + app.server.getShortUrls().keySet().iterator().next();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(shortUrl));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is a content Uri read back through the resolver. It has to decode to a bitmap
        // at least 480 pixels wide.
        try (InputStream in = app.context.getContentResolver().openInputStream(image)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            assertNotNull(bitmap);
            assertTrue(bitmap.getWidth() >= 480);
        }

        // Without the short link the long one is shared.
        app.server.stop();
        tap(activity, R.id.setting_share);
        send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://app.example/share"));
    }
}
