package cn.drabevex.easyandroid;

import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Shows the "url" extra in an EasyWebFragment under a title bar with the "title" extra. Back goes
 * back in the page history first.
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
}
