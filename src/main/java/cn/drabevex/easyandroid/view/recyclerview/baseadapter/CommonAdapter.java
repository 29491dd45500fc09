/*
 * Turns the multi-type adapter into a single-layout one. The constructor registers one delegate
 * that accepts every item, inflates layoutId, and passes binding on to the abstract convert.
 */
package cn.drabevex.easyandroid.view.recyclerview.baseadapter;

import android.content.Context;

import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;

/**
 * Adapter whose items all use one layout; the subclass binds an item in convert.
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {

    public CommonAdapter(Context context, final int layoutId) {
        super(context);
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Because it accepts every item, this delegate is view type 0 at every position,
                // and any delegate added after it is never reached.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                CommonAdapter.this.convert(holder, item, position);
            }
        });
    }

    public abstract void convert(ViewHolder holder, T item, int position);
}
