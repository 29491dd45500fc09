package cn.drabevex.easyandroid;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpCookie;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Shows the "url" extra in an EasyWebFragment under a title bar with the "title" extra. Back goes
 * back in the page history first. When it closes, the page's cookies for the app's server go to
 * the app's own cookie store (a login page leaves its "token" there), and it answers RESULT_OK when a
 * login token came, else RESULT_CANCELED.
 */
public class EasyWebActivity extends EasyActivity {
    private EasyWebFragment webFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.easy_web_activity);
        TitleBar titleBar = findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("title");
        titleBar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        String url = getIntent().getStringExtra("url");
        webFragment = new EasyWebFragment();
        webFragment.putArgument("url", TextUtils.isEmpty(url) ? "" : url);
        getSupportFragmentManager().beginTransaction().replace(R.id.easy_web_container, webFragment).commit();
    }

    @Override
    public void onBackPressed() {
        if (webFragment != null && webFragment.getWebView() != null && webFragment.getWebView().canGoBack()) {
            webFragment.getWebView().goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        String serverUrl = EasyHttp.getUrl(this, "/").toString();
        String cookies = CookieManager.getInstance().getCookie(serverUrl);
        boolean loggedIn = false;
        for (String cookie : TextUtils.isEmpty(cookies) ? new String[0] : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            if (pair.length == 2) {
                EasyHttpCookie.setCookie(this, serverUrl, pair[0], pair[1]);
                loggedIn |= pair[0].equals("token") && !pair[1].isEmpty();
            }
        }
        setResult(loggedIn ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }
}
