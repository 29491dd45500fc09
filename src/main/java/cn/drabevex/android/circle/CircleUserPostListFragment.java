/*
 * Shows a paged list of circle posts from the repository's user post list, with pull-to-refresh
 * and load-more. onViewCreated binds the views and the adapter. onFirstShow then either shows the
 * loading state and starts onRefresh, or shows a no-network error with a retry. onRefresh asks for
 * page 1 and onLoadMore asks for the page after the adapter's current one. Both send success and
 * failure through showPostPage, which passes the result code, message, list and page number to the
 * adapter. Only one request is held at a time: starting a new one disposes the previous one, and
 * onDestroyView disposes the last.
 */
package cn.drabevex.android.circle;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.swiperefreshlayout.OnLoadMoreListener;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

@SuppressLint("CheckResult")
public class CircleUserPostListFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    private LoadingLayout  loadingLayout;
    private RefreshLayout    refreshLayout;
    private RecyclerView   recyclerView;

    /**
     * Shared by refresh and load-more, so starting either one cancels the other if it is still
     * pending.
     */
    protected Disposable requestDisposable;

    private CirclePostListAdapter postAdapter;

    @Override
    public void onLoadMore() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // Uses the adapter's page size and its current index plus one. For example, index 2
        // requests page 3. The page handed to showPostPage is worked out again from the adapter
        // when the result arrives.
        requestDisposable = CirclePostRepository.fetchUserPostList(activity, postAdapter.getPageSize(), postAdapter.getPageIndex() + 1)
            .observeToEasyList(CirclePost.class)
            .subscribe(new Consumer<PreloadResult<CirclePost>>() {
                @Override
                public void accept(@NonNull PreloadResult<CirclePost> result) throws Throwable {
                    showPostPage(result, postAdapter.getPageIndex() + 1);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    // A failed request is turned into a result with code -1, the throwable's
                    // message and a null list, so the adapter shows it through the same path as a
                    // server reply.
                    showPostPage(new PreloadResult<CirclePost>(-1, throwable.getMessage(), null, null), postAdapter.getPageIndex() + 1);
                }
            });
    }

    @Override
    public void onFirstShow() {
        if (NetworkUtils.isConnected(activity)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            // The retry calls onFirstShow again, so each retry checks the connection again before
            // loading.
            loadingLayout.showError(activity.getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onFirstShow();
                }
            });
        }
    }

    public void showPostPage(PreloadResult<CirclePost> result, int page) {
        // A result can arrive after the fragment has left its activity. The adapter update needs
        // that activity and the bound views, so it is skipped then.
        if (!isAdded()) {
            return;
        }
        // The click listener is the adapter's retry action. It restarts through onFirstShow.
        postAdapter.setPageData(activity, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.list, page, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFirstShow();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_recyclerview_no_titlebar_activity, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the refresh indicator is cleared on pause. Any request in progress keeps running.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops late callbacks from reaching views that no longer exist.
        if (requestDisposable != null) {
            requestDisposable.dispose();
        }
    }

    @Override
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
        }
        // A refresh always starts again from page 1, with the adapter's page size.
        requestDisposable = CirclePostRepository.fetchUserPostList(activity, postAdapter.getPageSize(), 1)
            .observeToEasyList(CirclePost.class)
            .subscribe(new Consumer<PreloadResult<CirclePost>>() {
                @Override
                public void accept(@NonNull PreloadResult<CirclePost> result) throws Throwable {
                    showPostPage(result, 1);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    showPostPage(new PreloadResult<CirclePost>(-1, throwable.getMessage(), null, null), 1);
                }
            });
    }

    @Override
    @SuppressLint("InflateParams")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadingLayout = ViewBinder.findView(view, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);
        // The list uses the swipe_target id from the shared list layout.
        recyclerView = ViewBinder.findView(view, R.id.swipe_target);

        // onRefresh and onLoadMore read the page size and index from this adapter, so they depend
        // on it being created here first.
        postAdapter = new CirclePostListAdapter(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(postAdapter);

        refreshLayout.setOnRefreshListener(this);
        // Load-more is tied to this recycler view, and onLoadMore runs as its callback.
        refreshLayout.setOnLoadMoreListener(recyclerView, this);
    }
}
