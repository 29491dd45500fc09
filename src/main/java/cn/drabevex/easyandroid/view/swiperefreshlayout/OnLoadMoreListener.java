package cn.drabevex.easyandroid.view.swiperefreshlayout;

/**
 * Called when a list in a RefreshLayout is scrolled to its end and the next page should load.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
