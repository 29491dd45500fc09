/*
 * Single-layout form of the footer adapter. The constructor registers one delegate that accepts
 * every item, inflates layoutId, and forwards binding to the abstract convertItem. The footer row
 * is handled by the parent class, so convertItem only ever sees list items.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper;

import android.content.Context;

import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;

/**
 * Paged list adapter with a footer whose items all use one layout; the subclass binds an item
 * in convertItem.
 */
public abstract class CommonHeaderFooterAdapter<T> extends MultiItemHeaderFooterAdapter<T> {

    public CommonHeaderFooterAdapter(Context context, final int layoutId) {
        super(context);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // As the only delegate and one that accepts everything, it is view type 0 for
                // every list row.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                convertItem(holder, item, position);
            }
        });
    }

    public abstract void convertItem(ViewHolder holder, T item, int position);
}
