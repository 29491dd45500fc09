/*
 * Login screen that offers account-and-password login plus several third-party and web-based
 * logins, and closes with RESULT_OK once a login succeeds. Clicks are dispatched in onClick, and
 * each login path first requires the policy checkbox to be selected. A path then calls UserApi
 * directly, launches a sign-in activity answered in onActivityResult, or goes through
 * startSocialLogin and SocialAuthListener. Each login reply is parsed by
 * UserSession.parseLoginResult and passed to onLoginResult, which dismisses the loading dialog
 * shown before the request and finishes on success. The mini-program login spans onClick and
 * onResume, sharing weixinLoginState and weixinLoginCode.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AnimRes;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.util.ClassUtils;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.helper.PolicyState;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.helper.miniprogram.MiniProgramUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.util.app.AppUtils;
import cn.drabevex.easyandroid.common.system.NotificationUtils;
import cn.drabevex.easyandroid.helper.app.RootCheck;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.tools.text.TextFormatter;
import cn.drabevex.easyandroid.hms.HmsPush;
import cn.drabevex.easyandroid.hms.HmsUtils;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.push.PushRegistrar;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.gson.JsonObject;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.List;

import sdk.startup.core.UmengInit;

public class UserLoginActivity extends EasyActivity implements View.OnClickListener{
    /**
     * Request codes tell apart the activities started for a result. Any result that
     * onActivityResult does not return from early is also passed on to
     * ShareUtils.onActivityResult.
     */
    public static final int REQUEST_CODE_WEIXIN_LOGIN       = 20051;
    private static final int REQUEST_CODE_HUAWEI_LOGIN      = 20052;
    public static final int REQUEST_CODE_QQ_WEB_LOGIN       = 20053;
    private static final int REQUEST_CODE_GOOGLE_LOGIN      = 20054;
    public static final int REQUEST_CODE_QQ_LOGIN           = 20055;
    public static final int REQUEST_CODE_PHONE_REGISTER     = 20056;
    public static final int REQUEST_CODE_FORGET_PASSWORD    = 20057;

    /**
     * Created in onCreate only when HMS is available. The Huawei button's visibility uses the same
     * check, and its click relies on this service.
     */
    private HuaweiIdAuthService huaweiAuthService;

    private TitleBar titleBar;
    private TextView accountInput;
    private EditText passwordInput;
    /**
     * The view's selected flag is the policy agreement state, toggled by clicks on the agreement
     * layout.
     */
    private ImageView policyCheckBox;

    /**
     * Set to 1 in onClick while a mini-program login waits for the user to come back, and reset to
     * 0 when the check reply arrives in onResume.
     */
    private int weixinLoginState = 0;
    /**
     * Server code for the pending mini-program login. It is passed to the mini program and later
     * posted back for checking.
     */
    private String weixinLoginCode = "";

    @Override
    public void finishWithAnimation(@AnimRes int enterAnim, @AnimRes int exitAnim) {
        // The QQ web login sets this flag to "1" when it swaps in the web app id. Before the
        // screen closes, the regular QQ app id and secret are restored and the flag goes back to
        // "0".
        if(TextUtils.equals(PreferenceUtils.getString(this, "sp_social_qq_appid_changed", "0"), "1")){
            PreferenceUtils.putString(this, "sp_social_qq_appid_changed", "0");
            if(ShareUtils.isAvailable()) PlatformConfig.setQQZone(SettingsUtils.getString(this, "social_qq_appid"), SettingsUtils.getSecretString(this, "social_qq_appsecret"));
        }
        super.finishWithAnimation(enterAnim, exitAnim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The loading dialog is dismissed first. On success the account's token and profile are
        // sent to the server, with the union id preferred as user id. This branch does not return,
        // so the result also reaches ShareUtils at the end.
        if (requestCode == REQUEST_CODE_HUAWEI_LOGIN) {
            LoadingDialogFragment.dismiss(this);
            Task<AuthHuaweiId> authHuaweiIdTask = HuaweiIdAuthManager.parseAuthResultFromIntent(data);
            if (authHuaweiIdTask.isSuccessful()) {
                AuthHuaweiId huaweiAccount = authHuaweiIdTask.getResult();
                String accessToken = huaweiAccount.getAccessToken();
                String openId = huaweiAccount.getOpenId();
                String unionId = huaweiAccount.getUnionId();
                String userId = !TextUtils.isEmpty(unionId) ? unionId : openId;
                String userName = huaweiAccount.getDisplayName();
                String iconUrl = huaweiAccount.getAvatarUriString();

                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
                // The refresh token, gender, province and city are sent empty for this platform.
                UserApi.socialLogin(this
                        , accessToken
                        , ""
                        , openId
                        , unionId
                        , userId
                        , "HUAWEI"
                        , userName
                        , iconUrl
                        , ""
                        , ""
                        , ""
                        , new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        onLoginResult(UserSession.parseLoginResult(UserLoginActivity.this, jsonObject, "HUAWEI", true));
                    }
                });
            }else{
                // A failed task shows its exception message as a toast.
                Exception exception = authHuaweiIdTask.getException();
                ToastUtils.show(this, exception.getMessage());
            }
        }

        // The web QQ, QQ, register and password reset results share one pattern. A cancel clears
        // any login state. OK shows the loading dialog and confirms the session with a token login
        // through onRefresh. Any other result code falls through to ShareUtils.
        if (requestCode == REQUEST_CODE_QQ_WEB_LOGIN) {
            if(resultCode == RESULT_CANCELED){
                UserSession.clearLogin(this);
                return;
            }
            if(resultCode == RESULT_OK){
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
                onRefresh();
                return;
            }
        }

        // getResult throws ApiException when sign-in failed; the exception is logged and reported
        // as a login failure. Like the Huawei branch, this one does not return.
        if (requestCode == REQUEST_CODE_GOOGLE_LOGIN) {
            LoadingDialogFragment.dismiss(this);
            try {
                com.google.android.gms.tasks.Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                GoogleSignInAccount googleAccount = task.getResult(ApiException.class);
                if (googleAccount != null) {
                    // The ID token is sent as the access token. The account id fills both open id
                    // and union id, so the user id is that id whenever it is not empty.
                    String accessToken = googleAccount.getIdToken();
                    String openId = googleAccount.getId();
                    String unionId = googleAccount.getId();
                    String userId = !TextUtils.isEmpty(unionId) ? unionId : openId;
                    String userName = googleAccount.getDisplayName();
                    String iconUrl = googleAccount.getPhotoUrl() != null ? googleAccount.getPhotoUrl().toString() : "";

                    LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
                    UserApi.socialLogin(this
                            , accessToken
                            , ""
                            , openId
                            , unionId
                            , userId
                            , "GOOGLE"
                            , userName
                            , iconUrl
                            , ""
                            , ""
                            , ""
                            , new Consumer<JsonObject>() {
                        @Override
                        public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                            onLoginResult(UserSession.parseLoginResult(UserLoginActivity.this, jsonObject, "GOOGLE", true));
                        }
                    });
                }else{
                    ToastUtils.show(this, R.string.tips_login_fail);
                }
            } catch (ApiException e) {
                LogUtils.error(e, e.getMessage());
                ToastUtils.show(this, R.string.tips_login_fail);
            }
        }

        if (requestCode == REQUEST_CODE_QQ_LOGIN) {
            if(resultCode == RESULT_CANCELED){
                UserSession.clearLogin(this);
                return;
            }
            if(resultCode == RESULT_OK){
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
                onRefresh();
                return;
            }
        }

        if (requestCode == REQUEST_CODE_PHONE_REGISTER) {
            if(resultCode == RESULT_CANCELED){
                UserSession.clearLogin(this);
                return;
            }
            if(resultCode == RESULT_OK){
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
                onRefresh();
                return;
            }
        }

        if (requestCode == REQUEST_CODE_FORGET_PASSWORD) {
            if(resultCode == RESULT_CANCELED){
                UserSession.clearLogin(this);
                return;
            }
            if(resultCode == RESULT_OK){
                LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
                onRefresh();
                return;
            }
        }

        // Results not returned from above, including the Huawei and Google ones, are passed to
        // ShareUtils here.
        ShareUtils.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        LoadingDialogFragment.dismiss(this);
        // Repeats the QQ app id restore from finishWithAnimation for back navigation.
        if(TextUtils.equals(PreferenceUtils.getString(UserLoginActivity.this, "sp_social_qq_appid_changed", "0"), "1")){
            PreferenceUtils.putString(UserLoginActivity.this, "sp_social_qq_appid_changed", "0");
            if(ShareUtils.isAvailable()) PlatformConfig.setQQZone(SettingsUtils.getString(UserLoginActivity.this, "social_qq_appid"), SettingsUtils.getSecretString(UserLoginActivity.this, "social_qq_appsecret"));
        }
        // The caller receives RESULT_CANCELED whenever the user backs out.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Clicks that ClickFilter reports as too fast after the previous one are ignored.
        if(ClickFilter.isFastClick()) return;
        if(v.getId() == R.id.login_show_lpwd){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "SHOW_PWD_CLICK");
            // The visibility state lives in a view tag keyed by the input's id. Null or "0" means
            // hidden, so the first click reveals the text and stores "1".
            if(passwordInput.getTag(R.id.login_input_lpwd) == null || passwordInput.getTag(R.id.login_input_lpwd).toString().equals("0")){
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                // After the input type changes, the cursor is put back at the end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setTag(R.id.login_input_lpwd, "1");
                ViewBinder.setSelected(this, R.id.login_show_lpwd, true);
            }else{
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordInput.setSelection(passwordInput.getText().length());
                passwordInput.setTag(R.id.login_input_lpwd, "0");
                ViewBinder.setSelected(this, R.id.login_show_lpwd, false);
            }
        }else if(v.getId() == R.id.login_show_account){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "SHOW_ACCOUNT_CLICK");
            // The button is made visible in onCreate only when saved accounts exist. An empty list
            // does nothing here, and picking an entry only fills the account field.
            final String[] accounts = UserSession.getLoginAccounts(this);
            if(accounts == null || accounts.length < 1) return;

            EasyAlertDialogFragment.newInstance().title(R.string.tips_login_dialog_show_account).items(accounts, new EasyAlertDialogFragment.DialogButtonListener() {
                @Override
                public void onClick(EasyAlertDialogFragment fragment, int position) {
                    UserLoginActivity.this.accountInput.setText(accounts[position]);
                }
            }).show(this);
        }else if(v.getId() == R.id.user_login_btn){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_ACCOUNT_CLICK");
            String account = accountInput.getText().toString();
            String password = passwordInput.getText().toString();
            // Checks run in this order and stop at the first failure. They reject an empty
            // account, an empty password, a password shorter than 8 characters (a 7-character
            // password fails), then an unselected policy checkbox.
            if(TextUtils.isEmpty(account)) {
                ToastUtils.show(this, R.string.user_login_input_account_hint);
                accountInput.requestFocus();
                return;
            }
            if(TextUtils.isEmpty(password)) {
                ToastUtils.show(this, R.string.user_login_input_lpwd_hint);
                passwordInput.requestFocus();
                return;
            }
            if(password.length() < 8) {
                ToastUtils.show(this, R.string.user_login_input_lpwd_length_error);
                passwordInput.requestFocus();
                return;
            }
            if(!policyCheckBox.isSelected()){
                ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                return;
            }

            // The dialog stays open until onLoginResult dismisses it, after the reply is parsed as
            // type ACCOUNT.
            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
            UserApi.accountLogin(this, account, password, new Consumer<JsonObject>() {
                @Override
                public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                    onLoginResult(UserSession.parseLoginResult(UserLoginActivity.this, jsonObject, "ACCOUNT", true));
                }
            });
        }else if(v.getId() == R.id.login_platform_huawei){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_HUAWEI");
            if(!policyCheckBox.isSelected()){
                ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                return;
            }

            ToastUtils.show(this, R.string.tips_login_social_start);
            // The Huawei sign-in activity replies through onActivityResult with
            // REQUEST_CODE_HUAWEI_LOGIN.
            startActivityForResult(huaweiAuthService.getSignInIntent(), REQUEST_CODE_HUAWEI_LOGIN);
        }else if(v.getId() == R.id.login_platform_weixin){
            // The mini-program login takes precedence over the regular WEIXIN login. When neither
            // is enabled, the click does nothing.
            if(UserSession.isWeixinMiniAppLoginEnabled(this)){
                if(!policyCheckBox.isSelected()){
                    ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                    return;
                }

                UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN_MINIAPP");
                EasyHttp.post(this)
                        .url(getString(R.string.api_user_wx_app_login_qrcode_get))
                        .observeToJson()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsonObject>() {
                            @Override
                            public void accept(JsonObject result) throws Throwable {
                                if(result != null){
                                    // On code 0 the server's data.code is stored and the mini
                                    // program is opened with it, and onResume later posts that
                                    // code for checking. Other codes show the server message, and
                                    // a null result is ignored.
                                    if(JsonUtils.getInt(result, "code", -1) == 0){
                                        weixinLoginState = 1;
                                        // A missing code leaves the string empty, and onResume
                                        // then skips the check even though the state is 1.
                                        weixinLoginCode = JsonUtils.getString(JsonUtils.getJsonObject(result, "data"), "code", "");
                                        MiniProgramUtils.open(UserLoginActivity.this, "pages/index/index?wxAppLogin=1&code=" + weixinLoginCode);
                                    }else{
                                        ToastUtils.show(UserLoginActivity.this, JsonUtils.getString(result, "message", ""));
                                    }
                                }
                            }
                        });
            }else if (UserSession.isWeixinLoginEnabled(this)){
                UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_WEIXIN");
                if(!ShareUtils.isAvailable()) return;
                startSocialLogin("WEIXIN");
            }
        }else if(v.getId() == R.id.login_platform_qq){
            // Web QQ login takes precedence over native QQ login. With a web app id configured,
            // the SDK switches to the web credentials and sets the flag, so finishWithAnimation or
            // onBackPressed restore the regular ones. Without one, a web page is opened instead.
            if(UserSession.isQqWebLoginEnabled(this)){
                UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ_WEB");
                UmengAnalytics.onEvent(this, "SOCIAL_OAUTH", "QQ_WEB");
                if(!TextUtils.isEmpty(SettingsUtils.getString(this, "social_qq_web_appid"))){
                    PreferenceUtils.putString(this, "sp_social_qq_appid_changed", "1");
                    if(!ShareUtils.isAvailable()) return;
                    PlatformConfig.setQQZone(SettingsUtils.getString(this, "social_qq_web_appid"), SettingsUtils.getSecretString(this, "social_qq_web_appsecret"));
                    startSocialLogin("QQ");
                }else{
                    if(!policyCheckBox.isSelected()){
                        ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                        return;
                    }
                    // The web page replies through onActivityResult with
                    // REQUEST_CODE_QQ_WEB_LOGIN, where OK leads to a token login.
                    EasyTypeAction.runActionForResult(this, "QQ登录", "url", EasyHttp.getUrl(this, SettingsUtils.getString(this, "url_login_qq_web")).toString(), "", REQUEST_CODE_QQ_WEB_LOGIN);
                }
            }else if (UserSession.isQqLoginEnabled(this)){
                UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_QQ");
                if(!ShareUtils.isAvailable()) return;
                startSocialLogin("QQ");
            }
        }else if(v.getId() == R.id.login_platform_sina){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_SINA");
            if(!ShareUtils.isAvailable()) return;
            startSocialLogin("SINA");
        }else if(v.getId() == R.id.login_platform_google){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_GOOGLE");
            if(!policyCheckBox.isSelected()){
                ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                return;
            }
            ToastUtils.show(this, R.string.tips_login_social_start);
            // A cached Google account is signed out first, and the sign-in intent starts only
            // after the sign-out task completes. With no cached account it starts right away, and
            // the reply arrives in onActivityResult.
            final GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            final GoogleSignInClient googleClient = GoogleSignIn.getClient(this, signInOptions);
            GoogleSignInAccount googleAccount = GoogleSignIn.getLastSignedInAccount(this);
            if(googleAccount != null){
                googleClient.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull com.google.android.gms.tasks.Task<Void> task) {
                        startActivityForResult(googleClient.getSignInIntent(), REQUEST_CODE_GOOGLE_LOGIN);
                    }
                });
            }else{
                startActivityForResult(googleClient.getSignInIntent(), REQUEST_CODE_GOOGLE_LOGIN);
            }
        }else if(v.getId() == R.id.login_platform_facebook){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_FACEBOOK");
            if(!ShareUtils.isAvailable()) return;
            startSocialLogin("FACEBOOK");
        }else if(v.getId() == R.id.login_platform_twitter){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "LOGIN_PLATFORM_TWITTER");
            if(!ShareUtils.isAvailable()) return;
            startSocialLogin("TWITTER");
        }else if(v.getId() == R.id.login_register){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "PHONE_REGISTER_CLICK");
            if(!policyCheckBox.isSelected()){
                ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                return;
            }
            // The register and reset screens report back with RESULT_OK or RESULT_CANCELED, which
            // onActivityResult handles.
            startActivityForResult(new Intent(this, UserPhoneSignUpActivity.class), REQUEST_CODE_PHONE_REGISTER);
        }else if(v.getId() == R.id.login_forget){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "PHONE_FORGET_CLICK");
            if(!policyCheckBox.isSelected()){
                ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
                return;
            }
            startActivityForResult(new Intent(this, UserLoginPwdResetActivity.class), REQUEST_CODE_FORGET_PASSWORD);
        }else if(v.getId() == R.id.user_login_policy_agreement_layout){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "SERVICE_POLICY_AGREEMENT_RADIO_CLICK");
            // Each click of the layout flips the checkbox view's selected flag.
            policyCheckBox.setSelected(!policyCheckBox.isSelected());
        }else if(v.getId() == R.id.login_agreement){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "SERVICE_AGREEMENT_CLICK");
            EasyTypeAction.runAction(this, getString(R.string.about_agreement), "url", EasyHttp.getUrl(this, SettingsUtils.getString(this, "url_agreement")).toString());
        }else if(v.getId() == R.id.login_policy){
            UmengAnalytics.onEvent(this, "LOGIN_CLICK", "SERVICE_POLICY_CLICK");
            EasyTypeAction.runAction(this, getString(R.string.about_policy), "url", EasyHttp.getUrl(this, SettingsUtils.getString(this, "url_policy")).toString());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_login_activity);

        // An optional "tips" extra is shown as a toast when the screen opens.
        if(!TextUtils.isEmpty(getIntent().getStringExtra("tips"))){
            ToastUtils.show(this, getIntent().getStringExtra("tips"));
        }

        titleBar = ViewBinder.findView(this, R.id.titlebar);
        accountInput = ViewBinder.findView(this, R.id.login_input_account);
        passwordInput = ViewBinder.findView(this, R.id.login_input_lpwd);
        policyCheckBox = ViewBinder.findView(this, R.id.user_login_policy_agreement_radio);

        // Every clickable view routes to onClick, which dispatches on the view id.
        ViewBinder.setOnClickListener(this, R.id.login_show_lpwd, this);
        ViewBinder.setOnClickListener(this, R.id.login_show_account, this);
        ViewBinder.setOnClickListener(this, R.id.user_login_btn, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_huawei, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_weixin, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_qq, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_sina, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_google, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_facebook, this);
        ViewBinder.setOnClickListener(this, R.id.login_platform_twitter, this);
        ViewBinder.setOnClickListener(this, R.id.login_register, this);
        ViewBinder.setOnClickListener(this, R.id.login_forget, this);
        ViewBinder.setOnClickListener(this, R.id.user_login_policy_agreement_layout, this);
        ViewBinder.setOnClickListener(this, R.id.login_agreement, this);
        ViewBinder.setOnClickListener(this, R.id.login_policy, this);

        // The saved-account picker button is shown only when at least one account is saved.
        final String[] accounts = UserSession.getLoginAccounts(this);
        if(accounts != null && accounts.length > 0){
            ViewBinder.setVisible(this, R.id.login_show_account, true);
        }

        // The platform heading depends only on these seven UserSession checks, not on Huawei or
        // Google availability.
        ViewBinder.setVisible(this, R.id.login_platform_title_layout, UserSession.isWeixinMiniAppLoginEnabled(this) || UserSession.isWeixinLoginEnabled(this)|| UserSession.isQqWebLoginEnabled(this) || UserSession.isQqLoginEnabled(this) || UserSession.isSinaLoginEnabled(this) || UserSession.isFacebookLoginEnabled(this)  || UserSession.isTwitterLoginEnabled(this));
        ViewBinder.setVisible(this, R.id.login_platform_huawei, HmsUtils.isAvailable());
        ViewBinder.setVisible(this, R.id.login_platform_weixin, UserSession.isWeixinMiniAppLoginEnabled(this) || UserSession.isWeixinLoginEnabled(this));
        ViewBinder.setVisible(this, R.id.login_platform_qq, UserSession.isQqWebLoginEnabled(this) || UserSession.isQqLoginEnabled(this));
        ViewBinder.setVisible(this, R.id.login_platform_sina, UserSession.isSinaLoginEnabled(this));
        // The Google button needs three things: the "login_type_google" setting equal to "1", the
        // sign-in class on the classpath, and UMENG_CHANNEL meta-data equal to "google", ignoring
        // case.
        ViewBinder.setVisible(this, R.id.login_platform_google, TextUtils.equals(SettingsUtils.getString(this, "login_type_google"), "1") && ClassUtils.isClassExist("com.google.android.gms.auth.api.signin.GoogleSignIn") && "google".equalsIgnoreCase(AppUtils.getMetaData(this, "UMENG_CHANNEL")));
        ViewBinder.setVisible(this, R.id.login_platform_facebook, UserSession.isFacebookLoginEnabled(this) && "google".equalsIgnoreCase(AppUtils.getMetaData(this, "UMENG_CHANNEL")));
        ViewBinder.setVisible(this, R.id.login_platform_twitter, UserSession.isTwitterLoginEnabled(this) && "google".equalsIgnoreCase(AppUtils.getMetaData(this, "UMENG_CHANNEL")));
        // Register is shown when the "login_register" setting is "1", or when the package checked
        // next is not installed.
        ViewBinder.setVisible(this, R.id.login_register, TextUtils.equals(SettingsUtils.getString(this, "login_register"), "1"));
        if(!RootCheck.isAppInstalled(this, "com.tencent.mm")){
            ViewBinder.setVisible(this, R.id.login_register, true);
        }

        // The channel check runs last and overrides the visibility set above. The google channel
        // hides register and forget, and every other channel hides the Google, Facebook and
        // Twitter buttons.
        if("google".equalsIgnoreCase(AppUtils.getMetaData(this, "UMENG_CHANNEL"))) {
            ViewBinder.setVisibility(this, R.id.login_register, View.GONE);
            ViewBinder.setVisibility(this, R.id.login_forget, View.GONE);
        }else{
            ViewBinder.setVisibility(this, R.id.login_platform_google, View.GONE);
            ViewBinder.setVisibility(this, R.id.login_platform_facebook, View.GONE);
            ViewBinder.setVisibility(this, R.id.login_platform_twitter, View.GONE);
        }

        titleBar.setTitle(R.string.user_login_title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        // The account field is prefilled from the "userId" extra, otherwise from the first saved
        // login account.
        final String userId = getIntent().getStringExtra("userId");
        if(!TextUtils.isEmpty(userId)){
            accountInput.setText(userId);
        }else{
            final String[] list = UserSession.getLoginAccounts(this);
            if(list != null && list.length > 0){
                accountInput.setText(list[0]);
            }
        }

        if(HmsUtils.isAvailable()){
            huaweiAuthService = HmsUtils.createAuthService(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareUtils.release(this);
    }

    public void onRefresh() {
        // Used after a web QQ, QQ, register or password reset screen returns OK. A destroyed
        // activity skips the request. The reply is parsed as type TOKEN with false as the last
        // argument, unlike the other logins here.
        if(ActivityUtils.isDestroyed(this)) return;
        UserApi.tokenLogin(this)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
                        onLoginResult(UserSession.parseLoginResult(UserLoginActivity.this, jsonObject, "TOKEN", false));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // An already logged-in user closes the screen with RESULT_OK. The mini-program check below
        // still runs in that case, because there is no return.
        if(UserSession.getUser(this, false) != null){
            setResult(RESULT_OK);
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
        }
        // Every resume while the state is 1 and a code exists posts the check again. State and
        // code are cleared only when the reply arrives, and that reply is parsed as a WEIXIN
        // login.
        if(weixinLoginState == 1 && !TextUtils.isEmpty(weixinLoginCode)){
            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this);
            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("code", "" + weixinLoginCode);
            EasyHttp.post(this)
                    .url(getString(R.string.api_user_wx_app_login_check))
                    .params(params)
                    .observeToJson()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject result) throws Throwable {
                            weixinLoginState = 0;
                            weixinLoginCode = "";
                            onLoginResult(UserSession.parseLoginResult(UserLoginActivity.this, result, "WEIXIN", true));
                        }
                    });
        }
    }

    public void startSocialLogin(String type){
        if(ActivityUtils.isDestroyed(this)) return;

        // Social logins need the checkbox and, beyond it, a recorded PolicyState of 1.
        if(!policyCheckBox.isSelected()){
            ToastUtils.show(this, R.string.user_login_policy_agreement_tips_error);
            return;
        }

        // Any state other than 1 shows a non-cancelable dialog with links to the agreement and the
        // policy. Agreeing stores 1, starts the analytics, share and, if enabled, push SDKs, then
        // calls this method again. Declining stores 2 and stops, so the next attempt shows the
        // dialog again.
        if((PolicyState.getState(this) != 1)){
            // The message comes from the "policy_agreement_dialog_tips" preference, with a
            // built-in string as the default.
            SpannableBuilder builder = new SpannableBuilder(TextFormatter.format(this, PreferenceUtils.getNonEmptyString(this, "policy_agreement_dialog_tips", getString(R.string.user_login_policy_dialog_message))))
                    .append(getString(R.string.user_login_policy_dialog_agree_tips))
                    .append(getString(R.string.about_agreement), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.easy_action_color)), new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            EasyTypeAction.runAction(UserLoginActivity.this, getString(R.string.about_agreement), "url", EasyHttp.getUrl(UserLoginActivity.this, SettingsUtils.getString(UserLoginActivity.this, "url_agreement")).toString());
                        }
                    })
                    .append(getString(R.string.user_login_policy_agreement_tips_and))
                    .append(getString(R.string.about_policy), new ForegroundColorSpan(ContextCompat.getColor(this, R.color.easy_action_color)), new ClickableSpan() {
                        @Override
                        public void onClick(@NonNull View view) {
                            EasyTypeAction.runAction(UserLoginActivity.this, getString(R.string.about_policy), "url", EasyHttp.getUrl(UserLoginActivity.this, SettingsUtils.getString(UserLoginActivity.this, "url_policy")).toString());
                        }
                    });
            EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice)
                    .content(builder)
                    .positiveButton(R.string.user_login_policy_dialog_agree, new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int position) {
                            PolicyState.setState(UserLoginActivity.this, 1);
                            UmengInit.init(UserLoginActivity.this, null);

                            // 友盟的统计与分享
                            UmengAnalytics.init(getApplicationContext());
                            ShareUtils.init(getApplicationContext());

                            // 推送SDK中相关权限和数据的申请
                            if(TextUtils.equals(SettingsUtils.getString(UserLoginActivity.this, "register_push_agent"), "1")){
                                UmengPush.register(getApplicationContext());
                                HmsPush.register(getApplicationContext());
                                PushRegistrar.register(getApplicationContext());

                                NotificationUtils.createChannel(getApplicationContext(), getPackageName(), getString(R.string.notification_channel_default));
                                NotificationUtils.createChannel(getApplicationContext(), getPackageName() + ".update", getString(R.string.notification_channel_update));
                            }

                            // Re-entering now takes the authorize branch, because the state was
                            // set to 1 just above.
                            startSocialLogin(type);
                        }
                    })
                    .negativeButton(R.string.user_login_policy_dialog_not_agree, new EasyAlertDialogFragment.DialogButtonListener() {
                        @Override
                        public void onClick(EasyAlertDialogFragment dialog, int position) {
                            PolicyState.setState(UserLoginActivity.this, 2);
                        }
                    })
                    .cancelable(false)
                    .show(this);
        }else{
            UmengAnalytics.onEvent(this, "SOCIAL_OAUTH", "" + type);
            // The listener carries the platform type, so its login reply is parsed under that
            // name.
            ShareUtils.authorize(this, type, new SocialAuthListener(this, type));
        }
    }

    public void onLoginResult(UserApi.UserApiResult result) {
        // Every login path ends here. A destroyed activity is skipped. Otherwise the loading
        // dialog is dismissed and the server message is shown, even on success; a null message
        // shows as "null".
        if(ActivityUtils.isDestroyed(this)) return;
        LoadingDialogFragment.dismiss(this);
        ToastUtils.show(this, "" + result.message);
        // Only code 0 counts as success. Any other code leaves the screen open for another try.
        if(result.code == 0) {
            // The typed account is saved for the account picker only after an ACCOUNT login with
            // non-empty input, so social logins add no entries.
            if (TextUtils.equals(result.type, "ACCOUNT") && !TextUtils.isEmpty(accountInput.getText())) {
                UserSession.saveLoginAccount(this, accountInput.getText().toString());
            }

            UmengAnalytics.signIn(this, "" + result.type, result.user.getUserId());
            // After a successful login the analytics sign-in is recorded and the push alias is
            // updated before the screen closes with RESULT_OK.
            UmengPush.setAlias(this, null);

            setResult(RESULT_OK);
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
        }
    }
}
