/*
 * Keeps an item list and a list of delegates, where a delegate's index in that list is its view
 * type. getItemViewType picks the first delegate whose isForViewType accepts the item,
 * onCreateViewHolder inflates that delegate's layout, and onBindViewHolder hands the item to that
 * delegate's convert. The mutators change the list and send the matching fine-grained notify call.
 * setPageData records the page index and whether more pages remain, then updates an optional
 * LoadingLayout and RefreshLayout from the result.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items, each drawn by the first ItemViewDelegate that takes
 * it. It also keeps the paging state of a paged list (setPageData).
 */
public class MultiItemTypeAdapter<T> extends RecyclerView.Adapter<ViewHolder> {
    protected Context context;
    protected EasyActivity activity;
    protected List<T> items;
    /**
     * The order in which delegates are registered sets both their priority and their view type
     * number.
     */
    private final List<ItemViewDelegate<T>> delegates = new ArrayList<>();
    /**
     * Stays 0 until the first successful setPageData, which stores the page number it is given.
     */
    private int pageIndex = 0;
    /**
     * A successful page with fewer items than this is taken as the last page.
     */
    private int pageSize = 20;
    private boolean hasMore = true;

    public MultiItemTypeAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public MultiItemTypeAdapter(Context context, List<T> items) {
        this.context = context;
        // Null when the context is not an EasyActivity, which is why setPageData takes its own
        // activity argument.
        this.activity = context instanceof EasyActivity ? (EasyActivity) context : null;
        // The given list is kept rather than copied, so edits made through this adapter also
        // change the caller's list.
        this.items = items != null ? items : new ArrayList<T>();
    }

    public MultiItemTypeAdapter<T> addItemViewDelegate(ItemViewDelegate<T> delegate) {
        delegates.add(delegate);
        return this;
    }

    @Override
    public int getItemViewType(int position) {
        T item = items.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // An item that no delegate accepts is a hard error rather than falling back to some
        // default type.
        throw new IllegalArgumentException("No ItemViewDelegate for the item at position " + position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        delegates.get(holder.getItemViewType()).convert(holder, items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<T> list) {
        // Copies first because list may be the very list held in items, for example one from
        // getItems(). Without the copy, clear() would empty it before addAll.
        List<T> copy = list != null ? new ArrayList<>(list) : new ArrayList<T>();
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    /**
     * Like setItems, keeping at most maxCount items.
     */
    public void setItems(List<T> list, int maxCount) {
        // For example, 30 items with maxCount 20 passes a sublist of the first 20, and setItems
        // then copies that sublist.
        setItems(list != null && list.size() > maxCount ? list.subList(0, maxCount) : list);
    }

    public void setItem(int position, T item) {
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void addItem(T item) {
        items.add(item);
        // The new item sits at the end, so its position is the new size minus one.
        notifyItemInserted(items.size() - 1);
    }

    public void addItems(List<T> list) {
        if (list != null && list.size() > 0) {
            // start is the old size, so the new rows are reported at start through start +
            // list.size() - 1.
            int start = items.size();
            items.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(T item) {
        // Removes only the first item equal to the given one, found by equals. Nothing happens
        // when no item matches.
        int position = items.indexOf(item);
        if (position >= 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Takes one page of a paged load. code 0 is success: page 1 replaces the items, a later page
     * is appended, and a page shorter than getPageSize() ends the list. A failure on an empty list
     * shows the message with a retry button in the loading layout; otherwise it is a toast.
     */
    public void setPageData(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> list, int pageIndex, View.OnClickListener reloadListener) {
        // Returns early when the activity is absent or finishing, so no views are updated on a
        // closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        if (code == 0) {
            this.pageIndex = pageIndex;
            // For example, 20 items with pageSize 20 leaves hasMore true, while 12 items or a null
            // list sets it false.
            this.hasMore = list != null && list.size() >= pageSize;
            // Page 0 as well as page 1 replaces the whole list.
            if (pageIndex <= 1) {
                setItems(list);
            } else {
                addItems(list);
            }
            if (loadingLayout != null) {
                if (items.isEmpty()) {
                    loadingLayout.showEmpty(message);
                } else {
                    loadingLayout.showContent();
                }
            }
        } else if (items.isEmpty() && loadingLayout != null) {
            // Nothing is on screen, so the error state covers the area and offers a retry.
            loadingLayout.showError(message, reloadListener);
        } else {
            // Items are already showing, or there is no loading layout, so a short toast leaves
            // the items visible.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
        if (refreshLayout != null) {
            // Also runs on failure, with hasMore unchanged, so RefreshLayout's load-more lock is
            // released and scrolling to the end can try again.
            refreshLayout.finishLoadMore(hasMore);
        }
    }
}
