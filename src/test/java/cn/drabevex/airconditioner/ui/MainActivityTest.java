/*
 * Drives MainActivity through its controls, players, dialogs and start-up popups. launch marks the
 * device rooted, builds a new screen and runs the looper's due tasks. Each call is therefore a
 * fresh start of the screen, while preferences, settings and the stub server keep what earlier
 * starts and the test wrote; tests that launch several times rely on that. The helpers read the
 * showing DialogFragments from the fragment manager and the views laid over the screen's own
 * layout. play advances the clock for the video players.
 */
package cn.drabevex.airconditioner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.Player;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.drabevex.AppRule;
import cn.drabevex.airconditioner.R;
import cn.drabevex.android.feedback.FeedbackActivity;
import cn.drabevex.android.preload.PreloadLoader;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.dialog.EasyTypeDialogFragment;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private MainActivity launch(Intent intent) {
        // Set before the build, so the screen starts past the app-signature check, which the app
        // skips on a rooted device.
        app.rooted();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Runs the tasks the start posted without moving the clock, so dialogs and ads posted
        // during the start are in place.
        app.idle(0);
        return main;
    }

    /** The main screen once its first-run tip was acknowledged. */
    private MainActivity launch() {
        // "1" marks the tip as acknowledged, the same value
        // theFirstRunTipShowsUntilItsButtonIsPressed stores by pressing the button.
        PreferenceUtils.putString(app.context, "first_dialog_tips", "1");
        return launch(null);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The dialogs the screen shows. */
    private static List<DialogFragment> dialogs(MainActivity main) {
        List<DialogFragment> dialogs = new ArrayList<>();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only dialogs still showing count, since a dismissed fragment may still be in the
            // manager's list.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        return dialogs;
    }

    private static String message(DialogFragment dialog) {
        // The standard message view of an AlertDialog.
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static AlertDialog onlyDialog(MainActivity main, int messageId) {
        List<DialogFragment> dialogs = dialogs(main);
        // Exactly one dialog, with this message; the cast gives access to its buttons.
        assertEquals(1, dialogs.size());
        assertEquals(main.getString(messageId), message(dialogs.get(0)));
        return (AlertDialog) dialogs.get(0).getDialog();
    }

    /** Whether a view laid over the screen's own layout shows the text. */
    private static boolean overlayShows(MainActivity main, String text) {
        ViewGroup content = main.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        // Child 0 is skipped as the screen's own layout; anything at index 1 or later was added
        // over it.
        for (int i = 1; i < content.getChildCount(); i++) {
            content.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        }
        return !found.isEmpty();
    }

    /** Lets the players work: the clock moves on in small steps, with real time for their threads. */
    private void play(BooleanSupplier until) throws InterruptedException {
        // At most 100 steps of 100 simulated ms, about 10 s of clock, each with 20 ms of real
        // sleep for the players' own threads.
        for (int i = 0; i < 100 && !until.getAsBoolean(); i++) {
            app.idle(100);
            Thread.sleep(20);
        }
        assertTrue(until.getAsBoolean());
    }

    @Test
    public void buttonsChangeTheTemperatureAndTheModeWithAClick() {
        PreferenceUtils.putInt(app.context, "temperature", 30);
        MainActivity main = launch();
        // The stored 30 shows as "30°c".
        assertEquals("30°c", text(main, R.id.main_air_conditioner_temperature));

        main.findViewById(R.id.control_increase).performClick();
        assertEquals("31°c", text(main, R.id.main_air_conditioner_temperature));
        main.findViewById(R.id.control_increase).performClick();
        // 31 is the top, so a second increase keeps it there.
        assertEquals("31°c", text(main, R.id.main_air_conditioner_temperature));
        main.findViewById(R.id.control_reduce).performClick();
        assertEquals("30°c", text(main, R.id.main_air_conditioner_temperature));
        // The temperature is saved on each change, so 30 is stored after the reduce.
        assertEquals(30, PreferenceUtils.getInt(app.context, "temperature", 0));

        ImageView state = main.findViewById(R.id.main_air_conditioner_state);
        main.findViewById(R.id.control_heating).performClick();
        // The state icon is checked by the resource it was made from.
        assertEquals(R.drawable.state_heat, shadowOf(state.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.control_cooling).performClick();
        assertEquals(R.drawable.state_cool, shadowOf(state.getDrawable()).getCreatedFromResId());

        // Five clicks, five "di" plays: two increases (including the one that hit the top), one
        // reduce, heating and cooling.
        assertEquals(5, shadowOf(main.soundPool).getResourcePlaybacks(R.raw.di).size());
    }

    @Test
    public void powerPlaysTheStartClipThenTheFanOnRepeatUntilSwitchedOff() throws Exception {
        MainActivity main = launch();
        TextView power = main.findViewById(R.id.control_turn_on);
        power.performClick();
        assertTrue(power.isSelected());
        assertEquals(R.drawable.control_state_on_background, shadowOf(power.getBackground()).getCreatedFromResId());
        Player start = main.primaryVideoView.getPlayer();
        // The start clip is the raw resource ac_work, played once.
        assertEquals("rawresource:///" + R.raw.ac_work, start.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(Player.REPEAT_MODE_OFF, start.getRepeatMode());

        // The fan player appears on the secondary view only after the start clip, which by then
        // has ended.
        play(() -> main.secondaryVideoView.getPlayer() != null && main.secondaryVideoView.getPlayer().isPlaying());
        Player fan = main.secondaryVideoView.getPlayer();
        assertEquals(Player.STATE_ENDED, start.getPlaybackState());
        assertEquals("rawresource:///" + R.raw.air_extractor_fan, fan.getCurrentMediaItem().localConfiguration.uri.toString());
        // The fan repeats its one clip while the power stays on.
        assertEquals(Player.REPEAT_MODE_ONE, fan.getRepeatMode());

        // Off: the fan clip plays to its end, once.
        power.performClick();
        assertFalse(power.isSelected());
        assertEquals(R.drawable.control_state_off_background, shadowOf(power.getBackground()).getCreatedFromResId());
        // Switching off only ends the repeat: the clip is not stopped, and play waits for it to
        // end.
        assertEquals(Player.REPEAT_MODE_OFF, fan.getRepeatMode());
        play(() -> fan.getPlaybackState() == Player.STATE_ENDED);
    }

    @Test
    public void theFirstRunTipShowsUntilItsButtonIsPressed() {
        AlertDialog tip = onlyDialog(launch(null), R.string.first_dialog_content);
        // Dismissed without its button, the tip is not stored, so the next start shows it again.
        tip.dismiss();
        app.idle(0);
        tip = onlyDialog(launch(null), R.string.first_dialog_content);
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(0);
        // Only the positive button stores "1", and the third start then shows no dialog.
        assertEquals("1", PreferenceUtils.getString(app.context, "first_dialog_tips", ""));
        assertTrue(dialogs(launch(null)).isEmpty());
    }

    @Test
    public void theNativeAdShowsUnderThePanel() {
        // The preload fetches the server's settings; with consent, the ad loads into the panel's
        // ad layout at start.
        PreloadLoader.load(app.context).blockingFirst();
        PolicyState.setState(app.context, 1);
        MainActivity main = launch();
        ViewGroup ad = main.findViewById(R.id.main_ad_layout);
        assertTrue(ad.getChildCount() > 0);
        assertTrue(ad.isShown());
    }

    @Test
    public void eachStartShowsOnePopupInItsOrder() {
        SettingsUtils.putString(app.context, "home_dialog_type", "url");
        SettingsUtils.putString(app.context, "home_dialog_action", "https://app.example/news");
        SettingsUtils.putString(app.context, "home_dialog_title", "News");
        SettingsUtils.putString(app.context, "home_dialog_content", "A quieter fan.");
        // Numbers come from the server's preload, which stores each setting as text.
        app.server.setSetting("home_dialog_show_interval", "60000");
        PreloadLoader.load(app.context).blockingFirst();
        // Three earlier opens are recorded before the first launch.
        PreferenceUtils.putInt(app.context, "app_open_times", 3);
        // Notifications are off, so the notification prompt has a reason to show.
        shadowOf(app.context.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        app.server.setUpdateInfo("verCode", 1044);
        app.server.setUpdateInfo("updateContent", "Quieter fan.");

        // First start: only the home dialog, with its content as the message.
        List<DialogFragment> first = dialogs(launch());
        assertEquals(1, first.size());
        assertTrue(first.get(0) instanceof EasyTypeDialogFragment);
        assertEquals("A quieter fan.", message(first.get(0)));

        // The home dialog waits for its interval: the notification prompt comes next.
        onlyDialog(launch(), R.string.tips_notification_enable_message);

        // Then the interstitial ad, which needs the ad settings and consent.
        app.server.setSetting("ad_plus_show_splash_hide_interstitial", "0");
        app.server.setSetting("ad_plus_ad_interval", "0");
        // The second preload picks up both ad settings from the stub server.
        PreloadLoader.load(app.context).blockingFirst();
        PolicyState.setState(app.context, 1);
        // The open count is raised to 4 before the third start.
        PreferenceUtils.putInt(app.context, "app_open_times", 4);
        MainActivity third = launch();
        assertTrue(overlayShows(third, "Ad · CSJ"));
        // The ad shows as an overlay, and no dialog shows with it.
        assertTrue(dialogs(third).isEmpty());

        // Last the update check.
        app.server.setSetting("ad_plus_show_splash_hide_interstitial", "1");
        // With the splash-hide setting preloaded as "1", the fourth start shows no interstitial,
        // only the update dialog with the server's update text.
        PreloadLoader.load(app.context).blockingFirst();
        MainActivity fourth = launch();
        assertEquals(1, dialogs(fourth).size());
        assertEquals("Quieter fan.", message(dialogs(fourth).get(0)));
        assertFalse(overlayShows(fourth, "Ad · CSJ"));
    }

    @Test
    public void backInvitesACommentOnTheFifthPressThenConfirmsTheExit() {
        // The stored count is 4, so the first press below is the fifth.
        PreferenceUtils.putInt(app.context, "back_comment_invite_show_times", 4);
        MainActivity main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        // onKeyDown handles back and returns true; the dialog is posted, hence the idle.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        app.idle(0);
        // The invite's neutral button opens FeedbackActivity, with "custom" telling where it came
        // from.
        onlyDialog(main, R.string.comment_invite_content).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        app.idle(0);
        Intent feedback = shadowOf(app.context).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("from_main_activity", feedback.getStringExtra("custom"));
        assertFalse(main.isFinishing());

        // The invite came once for this version: now the exit is confirmed.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        app.idle(0);
        // The negative button keeps the screen open; the positive one, on the next press, finishes
        // it.
        onlyDialog(main, R.string.tips_sure_to_exit).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        app.idle(0);
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        app.idle(0);
        onlyDialog(main, R.string.tips_sure_to_exit).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(0);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theSplashActionRunsAndTheShortcutsArePublished() {
        // A definition in key=value pairs joined by "&": id, labels, icon name and target class.
        String shortcut = "id=cool&shortlabel=Cool&longlabel=Cool down&iconid=state_cool&classname=" + MainActivity.class.getName();
        PreferenceUtils.putString(app.context, "shortcut_enable", "1");
        PreferenceUtils.putString(app.context, "shortcut_1", shortcut);
        // This one has no icon and no class, and it is not published.
        PreferenceUtils.putString(app.context, "shortcut_2", "id=broken&shortlabel=No icon");
        PreferenceUtils.putString(app.context, "first_dialog_tips", "1");
        // The splash extras make the screen open their action at start.
        launch(new Intent(app.context, MainActivity.class)
                .putExtra("splash_title", "Offer")
                .putExtra("splash_type", "url")
                .putExtra("splash_action", "https://app.example/offer"));

        Intent web = shadowOf(app.context).getNextStartedActivity();
        // The "url" type opens EasyWebActivity with the action as url and the splash title.
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/offer", web.getStringExtra("url"));
        assertEquals("Offer", web.getStringExtra("title"));

        List<ShortcutInfo> shortcuts = app.context.getSystemService(ShortcutManager.class).getDynamicShortcuts();
        // Only the complete definition becomes a dynamic shortcut; its intent opens MainActivity
        // with the whole definition as "args".
        assertEquals(1, shortcuts.size());
        assertEquals("cool", shortcuts.get(0).getId());
        assertEquals(MainActivity.class.getName(), shortcuts.get(0).getIntent().getComponent().getClassName());
        assertEquals(shortcut, shortcuts.get(0).getIntent().getStringExtra("args"));
        // The web screen was the only start, so publishing the shortcuts launched nothing.
        assertNull(shadowOf(app.context).getNextStartedActivity());
    }
}
