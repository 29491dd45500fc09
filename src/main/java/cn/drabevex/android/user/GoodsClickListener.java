/*
 * Handles a tap on a goods cell by storing that cell's position as the activity's selected goods,
 * then rebinding every row of VipGoodsAdapter so the selection and content list redraw.
 */
package cn.drabevex.android.user;

import android.view.View;

class GoodsClickListener implements View.OnClickListener {
    final int position;
    final VipGoodsAdapter adapter;
    GoodsClickListener(VipGoodsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        adapter.activity.selectedPosition = position;
        adapter.notifyDataSetChanged();
    }
}
