/*
 * Binds each goods JSON object to a cell in the activity's four-column goods grid, showing its
 * name, sale price and struck-through original price. It reads selectedPosition from the activity
 * to mark one cell selected. While binding that cell, it also fills the activity's content grid
 * and type name from the goods' content. Each cell gets a GoodsClickListener, which changes the
 * selection and rebinds the whole grid.
 */
package cn.drabevex.android.user;

import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.PriceUtils;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;

class VipGoodsAdapter extends cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter<JsonObject> {
    /**
     * Holds the activity separately from the context, because binding reads and writes its
     * package-level fields.
     */
    final UserVipInfoActivity activity;
    VipGoodsAdapter(UserVipInfoActivity activity, EasyActivity context, int layoutId) {
        super(context, layoutId);
        this.activity = activity;
    }

    @Override
    public void convert(cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder holder, JsonObject item, int position) {
        holder.setText(R.id.user_vip_recyclerview1_item_goods_name, JsonUtils.getString(item, "goodsName", ""));
        // Prices missing from the JSON default to 0 before PriceUtils formats them.
        holder.setText(R.id.user_vip_recyclerview1_item_sale_price, "￥" + (PriceUtils.format(JsonUtils.getDouble(item, "salePrice", 0d))));
        holder.setText(R.id.user_vip_recyclerview1_item_original_price, "原价￥" + (PriceUtils.format(JsonUtils.getDouble(item, "originalPrice", 0d))));
        ((TextView) holder.getView(R.id.user_vip_recyclerview1_item_original_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.setSelected(R.id.user_vip_recyclerview1_item_layout, activity.selectedPosition == position);
        // The selector is rebuilt on every bind from the light theme color, a grey and the theme
        // color, with 2dp and 5dp sizes.
        holder.setBackground(R.id.user_vip_recyclerview1_item_layout, DrawableUtils.createSelector(context, Color.parseColor(activity.themeLightColor), Color.parseColor(activity.themeLightColor),  Color.parseColor(activity.themeLightColor), Color.TRANSPARENT, DimenUtils.dp2px(context, 2), Color.parseColor("#E0E0E0"), Color.parseColor(activity.themeColor),  Color.parseColor(activity.themeColor), Color.TRANSPARENT, DimenUtils.dp2px(context, 5), DimenUtils.dp2px(context, 5), DimenUtils.dp2px(context, 5), DimenUtils.dp2px(context, 5)));
        // The selected goods fills the content list below
        if (activity.selectedPosition == position && JsonUtils.hasMember(item, "content")) {
            activity.goodsTypeNameView.setText(JsonUtils.getString(item, "goodsTypeName", ""));
            ArrayList<JsonObject> list = JsonUtils.toList(JsonUtils.getArray(item, "content"), JsonObject.class);
            activity.goodsTypeAdapter.setItems(list);
        }
        // A new listener is attached on each bind so it carries the position that was bound.
        holder.itemView.setOnClickListener(new GoodsClickListener(this, position));
    }
}
