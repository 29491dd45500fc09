package cn.drabevex.dailycoupon.ui.goods;

import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * The goods the user has looked at. This app shows no goods, so it records none, and the screen
 * says that the history is empty.
 */
public class GoodsBrowsingHistoryActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_browsing_history_activity);
        TitleBar titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setTitle(R.string.goods_browsing_history_title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        LoadingLayout loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        loadingLayout.showEmpty(getString(R.string.goods_browsing_history_empty));
    }
}
