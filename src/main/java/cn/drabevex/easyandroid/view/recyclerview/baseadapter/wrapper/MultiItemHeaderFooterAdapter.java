/*
 * Adds one footer row after the items once setPageData has stored a page index above 0.
 * getItemCount counts the footer, getItemViewType gives it its own type, onCreateViewHolder builds
 * a centred TextView for it in code, and onBindViewHolder sets its text from hasMore. After each
 * page is taken, the footer is rebound so its text follows the new hasMore.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.MultiItemTypeAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.List;

/**
 * MultiItemTypeAdapter for paged lists with a footer row after the items. Once a page has been
 * set, the footer says whether more is loading or the list has ended. Item positions are list
 * positions; the footer comes last.
 */
public class MultiItemHeaderFooterAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Far above the delegate indices, which start at 0, so it cannot clash with an item type
     * unless that many delegates are registered.
     */
    private static final int TYPE_FOOTER = 100000;

    public MultiItemHeaderFooterAdapter(Context context) {
        super(context);
    }

    public MultiItemHeaderFooterAdapter(Context context, List<T> items) {
        super(context, items);
    }

    private boolean hasFooter() {
        // pageIndex stays 0 until a successful setPageData, so the footer appears only after the
        // first page has been taken.
        return getPageIndex() > 0;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the items is the footer, and only one such position exists.
        if (position >= getItems().size()) {
            return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            int padding = parent.getResources().getDimensionPixelSize(R.dimen.adapter_footer_padding);
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.adapter_footer_text));
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(footer);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_FOOTER) {
            ((TextView) holder.itemView).setText(hasMore() ? R.string.adapter_footer_loading_more : R.string.adapter_footer_no_more);
            return;
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPageData(EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, RecyclerView recyclerView, int code, String message, List<T> list, int pageIndex, View.OnClickListener reloadListener) {
        // Captured before the parent call, which may change pageIndex. The footer is rebound only
        // when it existed both before and after, since its hasMore text may have changed.
        boolean hadFooter = hasFooter();
        super.setPageData(activity, loadingLayout, refreshLayout, recyclerView, code, message, list, pageIndex, reloadListener);
        if (hadFooter && hasFooter()) {
            // getItemCount() - 1 is the footer's position because hasFooter() is true here.
            notifyItemChanged(getItemCount() - 1);
        }
    }
}
