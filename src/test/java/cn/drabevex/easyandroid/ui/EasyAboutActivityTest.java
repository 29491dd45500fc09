/*
 * Opens EasyAboutActivity after writing its settings and checks the rows' texts, what tapping each
 * row starts, and the items of the menu behind the title bar's right-side view. The social rows
 * depend on whether their packages are installed, so each test installs them through the rule only
 * where that matters. The menu tests read the token from the rule and the pushes its server
 * received.
 */
package cn.drabevex.easyandroid.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;

/**
 * The about screen: its rows from the settings and what each opens, and the hidden menu of the
 * title bar.
 */
@RunWith(RobolectricTestRunner.class)
public class EasyAboutActivityTest {
    @Rule
    public AppRule app = new AppRule();

    private Activity open() {
        // The policy URL is a single space, which leaves that row hidden in rowsShowTheSettings.
        String[][] settings = {{"weixin_name", "example_weixin"}, {"weibo_name", "example_weibo"}, {"qq_group_number", "100000000"},
                {"phone_number", "400-000-0000"}, {"url_website", "https://app.example/"}, {"url_agreement", "https://app.example/agreement"},
                {"url_policy", " "}, {"about_company_name", "示例工作室"}};
        for (String[] setting : settings) {
            SettingsUtils.putString(app.context, setting[0], setting[1]);
        }
        // The settings are written before setup() so the screen reads them when it builds its
        // rows.
        return Robolectric.buildActivity(EasyAboutActivity.class).setup().get();
    }

    private Intent tap(Activity activity, int id) {
        app.idle(600);
        activity.findViewById(id).performClick();
        app.idle(0);
        // The next started Intent, or null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String clip() {
        return ((ClipboardManager) app.context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Opens the title bar's hidden menu and taps the item with the label. */
    private void menu(Activity activity, String label) {
        // The title bar's second child holds its right-side views; clicking the first opens the
        // menu as the latest AlertDialog.
        ViewGroup right = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.titlebar)).getChildAt(1);
        right.getChildAt(0).performClick();
        app.idle(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Items are matched on their toString() text; a label that no item has fails with an
            // AssertionError rather than tapping nothing.
            if (label.equals(items.getItem(i).toString())) {
                dialog.getListView().performItemClick(null, i, i);
                app.idle(0);
                return;
            }
        }
        throw new AssertionError("no menu item " + label);
    }

    @Test
    public void rowsShowTheSettings() {
        Activity activity = open();
        assertEquals("V 1.0.43_official", text(activity, R.id.about_app_version));
        // The phone row joins its tip string, a spaced colon and the number, while the website row
        // shows only its tip.
        assertEquals(app.context.getString(R.string.about_phone_tip) + " : 400-000-0000", text(activity, R.id.about_phone));
        assertEquals(app.context.getString(R.string.about_website_tip), text(activity, R.id.about_website));
        assertEquals(View.GONE, activity.findViewById(R.id.about_policy).getVisibility());
        assertEquals("示例工作室", text(activity, R.id.about_company_name));
    }

    @Test
    public void rowsOpenTheirPages() {
        Activity activity = open();
        Intent dial = tap(activity, R.id.about_phone);
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        // The phone row dials through ACTION_VIEW on a tel: Uri; the website and agreement rows
        // open EasyWebActivity with their URL in the url extra.
        assertEquals("tel:400-000-0000", dial.getDataString());
        Intent web = tap(activity, R.id.about_website);
        assertEquals(EasyWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://app.example/", web.getStringExtra("url"));
        assertEquals("https://app.example/agreement", tap(activity, R.id.about_agreement).getStringExtra("url"));

        // Without the apps: the name is copied, and the user is told the app is missing.
        assertEquals(null, tap(activity, R.id.about_weixin));
        // clip() reads the first item of the primary clip, here the copied account name.
        assertEquals("example_weixin", clip());
        assertEquals(app.context.getString(R.string.social_weixin_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(null, tap(activity, R.id.about_weibo));
        assertEquals(app.context.getString(R.string.social_weibo_not_install), ShadowToast.getTextOfLatestToast());
        assertEquals(null, tap(activity, R.id.about_qq_group));
        assertEquals(app.context.getString(R.string.social_qq_not_install), ShadowToast.getTextOfLatestToast());

        // Each package gets a launcher entry, so the rows now start something: a launch Intent for
        // the first, a Uri with the account name for the second, and one ending in the group
        // number for the third.
        app.installApp("com.tencent.mm", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        app.installApp("com.sina.weibo", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        app.installApp("com.tencent.mobileqq", Intent.ACTION_MAIN, Intent.CATEGORY_LAUNCHER, null);
        assertEquals("com.tencent.mm", tap(activity, R.id.about_weixin).getComponent().getPackageName());
        // Opening the first app comes with its own toast.
        assertEquals(app.context.getString(R.string.tips_weixin_copyed), ShadowToast.getTextOfLatestToast());
        assertEquals("sinaweibo://userinfo?nick=example_weibo", tap(activity, R.id.about_weibo).getDataString());
        assertTrue(tap(activity, R.id.about_qq_group).getDataString().endsWith("uin=100000000"));
    }

    @Test
    public void hiddenMenuCopiesTheTokenAndSendsATestPush() {
        String token = app.pushToken();
        Activity activity = open();
        menu(activity, "复制DeviceToken");
        // The copied value and the toast both prefix the token with official_.
        assertEquals("official_" + token, clip());
        assertEquals("DeviceToken已复制 official_" + token, ShadowToast.getTextOfLatestToast());

        menu(activity, "测试推送");
        // The test push reaches the rule's server addressed to the same token, with a fixed title
        // and after_open go_app.
        Map<String, String> push = app.server.getPushes().get(0);
        assertEquals(token, push.get("uid"));
        assertEquals("测试推送", push.get("title"));
        assertEquals("go_app", push.get("after_open"));
        assertEquals("推送已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hiddenMenuTurnsPushOn() {
        app.pushToken();
        // Push is turned off first, and the stored enabled flag confirms it before the screen
        // opens.
        UmengPush.disable(app.context, null);
        app.idle(0);
        SharedPreferences push = app.context.getSharedPreferences("umeng_push_stand_in", Context.MODE_PRIVATE);
        assertFalse(push.getBoolean("enabled", true));
        Activity activity = open();
        menu(activity, "启动推送");
        assertTrue(push.getBoolean("enabled", false));
        // With notifications on, turning push on starts no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With the app's notifications off, the system setting opens instead.
        app.installApp("com.android.settings", Settings.ACTION_APP_NOTIFICATION_SETTINGS, null, null);
        shadowOf((NotificationManager) app.context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        menu(activity, "启动推送");
        // With the app's notifications off and a settings app installed, the item opens the
        // notification settings and the about screen stays open.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());
    }
}
