package cn.drabevex.easyandroid.view.recyclerview.baseadapter.base;

import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

/**
 * One item type of a MultiItemTypeAdapter: its layout, which items it takes, and how it binds
 * them.
 */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T item, int position);
}
