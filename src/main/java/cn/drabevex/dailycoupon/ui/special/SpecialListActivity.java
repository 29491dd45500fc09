/*
 * Shows a paged list of specials with pull-to-refresh and load-more. onFirstResume, called by the
 * base activity on the first resume, checks connectivity and either shows a loading state and
 * calls onRefresh, or shows a no-network error whose retry repeats the check. onRefresh requests
 * page 1 and onLoadMore the page after the adapter's current index; both keep one subscription in
 * disposable, cancelling a pending one first, and route success or failure into renderResult.
 * renderResult hands code, message, list and page index to the adapter, which updates the loading,
 * refresh and list views.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadMoreListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

public class SpecialListActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private SpecialListAdapter adapter;
    /**
     * Holds the one in-flight request; a new refresh or load-more disposes it so a late reply from
     * the older request does not render over newer data.
     */
    protected Disposable disposable;

    @Override
    public void onLoadMore() {
        // Returns early once the activity is destroyed, so no request starts for a screen that is
        // gone.
        if (ActivityUtils.isDestroyed(SpecialListActivity.this)) {
            return;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // Asks for the page after the adapter's current index with the same page size, e.g. an
        // index of 2 requests page 3.
        disposable = SpecialApi.fetchSpecials(SpecialListActivity.this, adapter.getPageSize(), adapter.getPageIndex() + 1)
                .observeToEasyList(Special.class)
                .subscribe(new Consumer<PreloadResult<Special>>() {
                    @Override
                    public void accept(@NonNull PreloadResult<Special> response) throws Throwable {
                        renderResult(response, adapter.getPageIndex() + 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        // An error becomes a PreloadResult with code -1, the throwable's message
                        // and no list, so failures reach the adapter through the same path as a
                        // server reply.
                        renderResult(new PreloadResult<Special>(-1, throwable.getMessage(), null, null), adapter.getPageIndex() + 1);
                    }
                });
    }

    @Override
    public void onFirstResume() {
        if (NetworkUtils.isConnected(SpecialListActivity.this)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFirstResume();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView goes through EasyActivity, which also applies the theme color to the
        // status bar right after the layout is set.
        setContentView(R.layout.common_list_recyclerview_activity);
        loadingLayout = ViewBinder.findView(SpecialListActivity.this, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(SpecialListActivity.this, R.id.refresh_layout);
        titleBar = ViewBinder.findView(SpecialListActivity.this, R.id.titlebar);
        recyclerView = ViewBinder.findView(SpecialListActivity.this, R.id.swipe_target);
        titleBar.setTitle(R.string.special_list_title);
        titleBar.setLeftAction(new TitleBar.BackAction(SpecialListActivity.this));
        adapter = new SpecialListAdapter(SpecialListActivity.this);
        recyclerView.setLayoutManager(new LinearLayoutManager(SpecialListActivity.this));
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(SpecialListActivity.this);
        // The RecyclerView is passed so RefreshLayout watches that list for load-more.
        refreshLayout.setOnLoadMoreListener(recyclerView, SpecialListActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the refresh indicator when the screen is paused so it is not still spinning on
        // return.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a pending reply; renderResult's destroyed check covers replies that get
        // through anyway.
        if (disposable != null) {
            disposable.dispose();
        }
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(SpecialListActivity.this)) {
            return;
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        // A refresh always restarts at page 1 with the adapter's page size.
        disposable = SpecialApi.fetchSpecials(SpecialListActivity.this, adapter.getPageSize(), 1)
                .observeToEasyList(Special.class)
                .subscribe(new Consumer<PreloadResult<Special>>() {
                    @Override
                    public void accept(@NonNull PreloadResult<Special> response) throws Throwable {
                        renderResult(response, 1);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(@NonNull Throwable throwable) throws Throwable {
                        renderResult(new PreloadResult<Special>(-1, throwable.getMessage(), null, null), 1);
                    }
                });
    }

    public void renderResult(PreloadResult<Special> response, int pageIndex) {
        // Replies can arrive after the activity is gone, so rendering is skipped then.
        if (ActivityUtils.isDestroyed(SpecialListActivity.this)) {
            return;
        }

        // The retry listener given to the adapter reruns onFirstResume, that is the connectivity
        // check followed by a page-1 refresh.
        adapter.setPageData(SpecialListActivity.this, loadingLayout, refreshLayout, recyclerView, response.code, response.message, response.list, pageIndex, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFirstResume();
            }
        });
    }

}
