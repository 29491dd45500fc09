/*
 * Binds Special records to rows of a header/footer-capable list adapter: the banner image with a
 * placeholder, the name, and a row click. A click is ignored when ClickFilter reports a fast
 * repeat click; otherwise it logs an analytics event and passes name, type, action and args to
 * EasyTypeAction.runActionWithExtras.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.view.View;
import android.widget.ImageView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

public class SpecialListAdapter extends CommonHeaderFooterAdapter<Special> {

    public SpecialListAdapter(EasyActivity activity) {
        super(activity, R.layout.goods_special_list_item);
    }

    @Override
    public void convertItem(ViewHolder holder, final Special special, int position) {
        // A null item leaves the recycled row as it was last bound.
        if (special != null) {
            ImageLoader.with(activity).load(special.getBanner()).placeholder(R.drawable.banner_default).into((ImageView) holder.getView(R.id.goods_special_list_item_logo));
            // Appending "" shows a null name as the text "null" instead of passing null to the
            // view.
            holder.setText(R.id.goods_special_list_item_name, special.getSpecialName() + "");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickFilter.isFastClick()) {
                        return;
                    }
                    UmengAnalytics.onEvent(activity, "SPECIAL_LIST_ITEM_CLICK", "" + special.getSpecialName());
                    EasyTypeAction.runActionWithExtras(activity, special.getSpecialName() + "", special.getType() + "", special.getAction() + "", special.getArgs() + "");
                }
            });
        }
    }

}
