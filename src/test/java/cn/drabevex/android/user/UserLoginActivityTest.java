/*
 * Runs each login route of UserLoginActivity against the stub server. The routes are account and
 * password, social platforms answered through their started intents, a QQ web page that leaves a
 * token cookie, a WeChat mini program confirmed on the server, and phone sign-up. A last test
 * covers the saved-accounts picker. Platform apps are faked by adding launcher activities to the
 * package manager shadow, and settings switch each login button on before launch. answer() takes
 * the last intent started for a result and feeds a chosen result back. assertLoggedIn checks a
 * success by the session's user id, the screen finishing and RESULT_OK.
 */
package cn.drabevex.android.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import cn.drabevex.AppRule;
import cn.drabevex.android.push.PushApi;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyWebActivity;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.stubserver.StubServer;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/**
 * The login screen: each way of logging in ends with the user stored by UserSession, or with the
 * server's or the screen's error shown.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Kept from launch so tests can pause and resume the login screen, as when coming back from
     * another app.
     */
    private ActivityController<UserLoginActivity> controller;

    private UserLoginActivity launch() {
        controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        return controller.get();
    }

    /**
     * Idles before and after the click, so work the click started has run before the caller
     * asserts.
     */
    private void tap(Activity activity, int id) {
        app.idle(600);
        activity.findViewById(id).performClick();
        app.idle(0);
    }

    private void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Puts an app with a launcher activity on the device. */
    private void install(String packageName) {
        // A <package>.Main activity with a MAIN/LAUNCHER filter makes the package look installed
        // and launchable.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.context.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.context.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Hands the activity started last the result the user gives there. */
    private Intent answer(Activity activity, int resultCode, Intent data) {
        // assertNotNull fails the test when nothing was started for a result; the returned intent
        // lets callers check where it went.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull(started);
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        app.idle(0);
        return started.intent;
    }

    private void assertLoggedIn(UserLoginActivity activity, String userId) {
        assertEquals(userId, UserSession.getUser(app.context).getUserId());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void accountLoginChecksTheFormThenLogsIn() {
        // addAccount puts a phone account with password1 straight into the server.
        StubServer.Account account = app.server.addAccount("13800000001", "password1");
        UserLoginActivity activity = launch();

        // The checks fire in a fixed order: empty account, empty password, the 7-character
        // "passwor" rejected for length, then the unticked agreement; the 9-character "password9"
        // gets past the length check.
        tap(activity, R.id.user_login_btn);
        assertEquals(app.context.getString(R.string.user_login_input_account_hint), toast());
        type(activity, R.id.login_input_account, "13800000001");
        tap(activity, R.id.user_login_btn);
        assertEquals(app.context.getString(R.string.user_login_input_lpwd_hint), toast());
        type(activity, R.id.login_input_lpwd, "passwor");
        tap(activity, R.id.user_login_btn);
        assertEquals(app.context.getString(R.string.user_login_input_lpwd_length_error), toast());
        type(activity, R.id.login_input_lpwd, "password9");
        tap(activity, R.id.user_login_btn);
        assertEquals(app.context.getString(R.string.user_login_policy_agreement_tips_error), toast());

        // Tapping the layout ticks the agreement; the wrong password then reaches the server,
        // whose error shows with no user stored.
        tap(activity, R.id.user_login_policy_agreement_layout);
        tap(activity, R.id.user_login_btn);
        assertEquals("账号或密码错误", toast());
        assertNull(UserSession.getUser(app.context));
        assertFalse(activity.isFinishing());

        type(activity, R.id.login_input_lpwd, "password1");
        tap(activity, R.id.user_login_btn);
        assertLoggedIn(activity, account.userId);
        assertEquals(account.token, UserSession.getUser(app.context).getToken());
        // The account just used is first in the saved login accounts.
        assertEquals("13800000001", UserSession.getLoginAccounts(app.context)[0]);
    }

    @Test
    public void shareSdkLoginAsksConsentThenLogsInWithWhatThePlatformGives() {
        SettingsUtils.putString(app.context, "login_type_qq", "1");
        SettingsUtils.putString(app.context, "social_qq_appid", "qq-app");
        // register_push_agent lets the consent below also register the brand push channel.
        SettingsUtils.putString(app.context, "register_push_agent", "1");
        install("com.tencent.mobileqq");
        // a Huawei device with HMS Core: the consent also starts Huawei's push channel
        ShadowBuild.setBrand("HUAWEI");
        install("com.huawei.hwid");
        UserLoginActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_platform_qq).getVisibility());

        // Without the agreement the tap is refused; after ticking, the tap opens the consent
        // dialog, found by its fragment tag.
        tap(activity, R.id.login_platform_qq);
        assertEquals(app.context.getString(R.string.user_login_policy_agreement_tips_error), toast());
        tap(activity, R.id.user_login_policy_agreement_layout);
        tap(activity, R.id.login_platform_qq);
        Dialog consent = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EasyAlertDialogFragment.class.getName())).getDialog();
        ((AlertDialog) consent).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        app.idle(0);
        // Accepting sets the policy state to 1 and stores a 32-character brand token.
        assertEquals(1, PolicyState.getState(app.context));
        String brandToken = PreferenceUtils.getString(app.context, "brand_token", "");
        assertEquals(32, brandToken.length());
        // A topic subscription carries the brand token, which the server files under the device
        // token.
        PushApi.subscribeTopic(app.context, "news", null);
        assertEquals(brandToken, app.server.getBrandToken(UmengPush.getDeviceToken(app.context)));

        // QQ hands back a profile without an id: the server's error shows
        Intent started = answer(activity, Activity.RESULT_OK, new Intent().putExtra("name", "Ann"));
        // The started intent went to the QQ package, and the server's missing-openId error shows
        // as a toast.
        assertEquals("com.tencent.mobileqq", started.getComponent().getPackageName());
        assertEquals("缺少参数 openId", toast());
        assertNull(UserSession.getUser(app.context));

        tap(activity, R.id.login_platform_qq);
        // With an openid the server creates a QQ account; the gender extra given here is stored as
        // gender 2.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("openid", "qq-1").putExtra("name", "Ann")
                .putExtra("gender", "女"));
        StubServer.Account account = app.server.getAccounts().get(0);
        assertEquals("QQ", account.socialType);
        assertEquals("qq-1", account.socialId);
        assertEquals(2, account.gender);
        assertLoggedIn(activity, account.userId);
    }

    @Test
    public void qqWebAppIdLoginRestoresTheQqAppIdOnLeaving() {
        SettingsUtils.putString(app.context, "login_type_qq_web", "1");
        SettingsUtils.putString(app.context, "social_qq_web_appid", "qq-web-app");
        // Policy state 1 is what accepting the consent leaves, so the QQ tap goes straight to the
        // platform.
        PolicyState.setState(app.context, 1);
        install("com.tencent.mobileqq");
        UserLoginActivity activity = launch();

        tap(activity, R.id.user_login_policy_agreement_layout);
        tap(activity, R.id.login_platform_qq);
        // While the web app id is in use the changed flag reads "1"; once the login finishes it is
        // set back to "0".
        assertEquals("1", PreferenceUtils.getString(app.context, "sp_social_qq_appid_changed", ""));
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("openid", "qq-web-1"));
        assertLoggedIn(activity, app.server.getAccounts().get(0).userId);
        assertEquals("0", PreferenceUtils.getString(app.context, "sp_social_qq_appid_changed", ""));
    }

    @Test
    public void qqWebPageLoginTakesTheTokenThePageLeftAndSetsThePushAlias() {
        String deviceToken = app.pushToken();
        SettingsUtils.putString(app.context, "login_type_qq_web", "1");
        SettingsUtils.putString(app.context, "url_login_qq_web", "/login/qq");
        UserLoginActivity activity = launch();
        tap(activity, R.id.user_login_policy_agreement_layout);
        tap(activity, R.id.login_platform_qq);
        // With url_login_qq_web set, the QQ button opens the web screen for a result at the server
        // URL plus that path.
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(app.server.getUrl() + "/login/qq", page.getStringExtra("url"));

        // closed without a login: cancelled
        EasyWebActivity web = Robolectric.buildActivity(EasyWebActivity.class, page).setup().get();
        // Closing the page before any token cookie exists gives RESULT_CANCELED.
        web.finish();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());

        // the page's part: its QQ login on the server leaves the account's token cookie
        StubServer.Account account = app.server.addAccount("", "");
        account.token = "qq-web-token";
        CookieManager.getInstance().setCookie(app.server.getUrl(), "token=" + account.token);
        web = Robolectric.buildActivity(EasyWebActivity.class, page).setup().get();
        web.finish();
        // The page's own result code is passed back, after which the login screen logs in the
        // account whose token the cookie holds.
        shadowOf(activity).receiveResult(page, shadowOf(web).getResultCode(), null);
        app.idle(0);
        assertLoggedIn(activity, account.userId);
        // The push alias saved is the user id, and the device token is left unchanged.
        assertEquals(account.userId, app.context.getSharedPreferences("umeng_push_stand_in", 0).getString("alias_USER_ID", ""));
        assertEquals(deviceToken, UmengPush.getDeviceToken(app.context));
    }

    @Test
    public void huaweiIdLogin() {
        // The Huawei button is visible on a HUAWEI brand without any login setting.
        ShadowBuild.setBrand("HUAWEI");
        UserLoginActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_platform_huawei).getVisibility());
        tap(activity, R.id.user_login_policy_agreement_layout);

        tap(activity, R.id.login_platform_huawei);
        // A cancelled result shows a cancel toast; the second try hands back openId and
        // displayName, and the request targeted the com.huawei.hwid package.
        answer(activity, Activity.RESULT_CANCELED, null);
        assertEquals("sign-in cancelled", toast());
        tap(activity, R.id.login_platform_huawei);
        Intent started = answer(activity, Activity.RESULT_OK, new Intent().putExtra("openId", "hw-1")
                .putExtra("displayName", "Hua"));
        assertEquals("com.huawei.hwid", started.getPackage());
        StubServer.Account account = app.server.getAccounts().get(0);
        assertEquals("HUAWEI", account.socialType);
        assertEquals("Hua", account.nickName);
        assertLoggedIn(activity, account.userId);
    }

    @Test
    public void googleSignInLogin() throws Exception {
        SettingsUtils.putString(app.context, "login_type_google", "1");
        shadowOf(app.context.getPackageManager()).getInternalMutablePackageInfo(app.context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "google");
        UserLoginActivity activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_platform_google).getVisibility());
        tap(activity, R.id.user_login_policy_agreement_layout);

        tap(activity, R.id.login_platform_google);
        // the account the user picks, made by the library's own factory (id, idToken, email, name, ...)
        GoogleSignInAccount google = GoogleSignInAccount.zaa("g-1", null, "ann@example.com", "Ann", null, null,
                null, 0L, "g-1", new HashSet<>());
        // The account travels back as an extra; its id becomes the server account's socialId.
        answer(activity, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", google));
        StubServer.Account account = app.server.getAccounts().get(0);
        assertEquals("GOOGLE", account.socialType);
        assertEquals("g-1", account.socialId);
        assertLoggedIn(activity, account.userId);
    }

    @Test
    public void weixinMiniProgramLoginWaitsForTheConfirmation() {
        SettingsUtils.putString(app.context, "login_type_weixin_miniapp", "1");
        SettingsUtils.putString(app.context, "social_weixin_appid", "wx-app");
        SettingsUtils.putString(app.context, "social_weixin_miniapp_ghid", "gh_app");
        install("com.tencent.mm");
        UserLoginActivity activity = launch();
        tap(activity, R.id.user_login_policy_agreement_layout);

        // back from the mini program without confirming: the server's answer shows
        tap(activity, R.id.login_platform_weixin);
        // Pausing and resuming is the return from the mini program; nothing is confirmed yet, so
        // the server's prompt shows.
        controller.pause().resume();
        assertEquals("请在微信小程序中确认登录", toast());
        tap(activity, R.id.login_platform_weixin);
        // Each tap gets a new login code from the server; index 1 is the second tap's, confirmed
        // with an open id before the next resume.
        app.server.confirmWxAppLogin(app.server.getWxLoginCodes().get(1), "wx-open-1");
        controller.pause().resume();
        StubServer.Account account = app.server.getAccounts().get(0);
        assertEquals("WEIXIN", account.socialType);
        assertEquals("wx-open-1", account.socialId);
        assertLoggedIn(activity, account.userId);
    }

    @Test
    public void signUpFromTheLinkEndsInATokenLogin() {
        UserLoginActivity activity = launch();
        // The register and forget links are also refused until the agreement is ticked; after
        // that, forget opens the password reset screen.
        tap(activity, R.id.login_register);
        assertEquals(app.context.getString(R.string.user_login_policy_agreement_tips_error), toast());
        tap(activity, R.id.user_login_policy_agreement_layout);
        tap(activity, R.id.login_forget);
        assertEquals(UserLoginPwdResetActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(activity, R.id.login_register);
        // Register is started for a result; the sign-up screen is built from that intent, and its
        // result code is handed back to log the new phone account in.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        UserPhoneSignUpActivity signUp = Robolectric.buildActivity(UserPhoneSignUpActivity.class, started).setup().get();
        type(signUp, R.id.user_pin_get_phone, "13800000001");
        tap(signUp, R.id.user_pin_get_send);
        type(signUp, R.id.user_pin_get_pin, app.server.getLastPin("13800000001"));
        type(signUp, R.id.user_pin_get_pwd_input, "password1");
        tap(signUp, R.id.user_pin_get_submit);
        shadowOf(activity).receiveResult(started, shadowOf(signUp).getResultCode(), null);
        app.idle(0);
        assertLoggedIn(activity, app.server.getAccountByPhone("13800000001").userId);
    }

    @Test
    public void savedAccountsFillTheAccountField() {
        // With two saved accounts, the last one saved fills the field and the show-account button
        // appears.
        UserSession.saveLoginAccount(app.context, "13800000001");
        UserSession.saveLoginAccount(app.context, "13800000002");
        UserLoginActivity activity = launch();
        assertEquals("13800000002", ((TextView) activity.findViewById(R.id.login_input_account)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_show_account).getVisibility());

        tap(activity, R.id.login_show_account);
        DialogFragment picker = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(EasyAlertDialogFragment.class.getName());
        ((AlertDialog) picker.getDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("13800000001", ((TextView) activity.findViewById(R.id.login_input_account)).getText().toString());
    }
}
