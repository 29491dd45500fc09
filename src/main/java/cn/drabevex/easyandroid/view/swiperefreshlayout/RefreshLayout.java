package cn.drabevex.easyandroid.view.swiperefreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh layout that can also ask for the next page when its list is scrolled to the
 * end. A load-more request stays open until finishLoadMore is called.
 */
public class RefreshLayout extends SwipeRefreshLayout {
    private boolean loadingMore;
    private boolean hasMore = true;

    public RefreshLayout(@NonNull Context context) {
        super(context);
    }

    public RefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    /**
     * Calls the listener once each time the list is scrolled down to its last item, while no
     * refresh or earlier load-more is running and more pages are expected.
     */
    public void setOnLoadMoreListener(RecyclerView recyclerView, final OnLoadMoreListener listener) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                if (dy > 0 && !view.canScrollVertically(1) && hasMore && !loadingMore && !isRefreshing() && listener != null) {
                    loadingMore = true;
                    listener.onLoadMore();
                }
            }
        });
    }

    /**
     * Closes the running load-more request; hasMore says whether another page may follow.
     */
    public void finishLoadMore(boolean hasMore) {
        this.loadingMore = false;
        this.hasMore = hasMore;
    }
}
