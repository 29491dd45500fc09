/*
 * Binds Special records to label cards in a RecyclerView: title, subtitle, a colored description,
 * the first image and a click handler. Empty titles and subtitles become blank strings, an empty
 * description shows the text "GO>", and the description color can be overridden per item through
 * its args string. A click logs an analytics event with the special's name, then passes name,
 * type, action and args to EasyTypeAction.runActionWithExtras.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.SimpleArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.tools.ArgsUtils;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.tools.text.TextFormatter;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.tools.span.ColorSizeSpan;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;

public class SpecialLabelAdapter extends CommonAdapter<Special> {

    /**
     * Every item uses the goods_list_label_item layout, and the inherited activity field is reused
     * for text formatting, image loading and clicks.
     */
    public SpecialLabelAdapter(EasyActivity activity) {
        super(activity, R.layout.goods_list_label_item);
    }

    @Override
    public void convert(ViewHolder holder, final Special special, int position) {
        // A null item leaves the recycled view as the previous binding set it.
        if (special != null) {
            holder.setText(R.id.goods_list_label_item_title, TextUtils.isEmpty(special.getSpecialName()) ? "" : special.getSpecialName());
            holder.setText(R.id.goods_list_label_item_sub_title, TextUtils.isEmpty(special.getSubtitle()) ? "" : special.getSubtitle());
            // The description is red #FC353A unless args contain "themeColor=#". In that case the
            // parsed themeColor value is used when Color.parseColor accepts it, such as #RRGGBB;
            // any other value, or none under that exact key, keeps the red.
            if(TextUtils.isEmpty(special.getArgs()) || !special.getArgs().contains("themeColor=#")) {
                // The description is shrunk to 90% by RelativeSizeSpan and colored by
                // ColorSizeSpan, and a plain space is appended after the styled text.
                holder.setText(R.id.goods_list_label_item_desc, new SpannableBuilder(TextUtils.isEmpty(special.getDescription()) ? "GO>" : TextFormatter.format(activity, special.getDescription()), new RelativeSizeSpan(0.9f), new ColorSizeSpan(15, Color.parseColor("#FC353A"))).append(" "));
            } else {
                // The contains check above is only a substring test; the color itself is read from
                // the map that parsing args yields, keyed by argument name.
                SimpleArrayMap<String, String> argsMap = ArgsUtils.parseArgs(special.getArgs());
                int themeColor;
                try {
                    themeColor = Color.parseColor(argsMap.get("themeColor"));
                } catch (IllegalArgumentException | NullPointerException e) {
                    themeColor = Color.parseColor("#FC353A");
                }
                holder.setText(R.id.goods_list_label_item_desc, new SpannableBuilder(TextUtils.isEmpty(special.getDescription()) ? "GO>" : TextFormatter.format(activity, special.getDescription()), new RelativeSizeSpan(0.9f), new ColorSizeSpan(15, themeColor)).append(" "));
            }
            // Only the first image is loaded. With a null or empty list the placeholder shows.
            if (special.getImg() != null && special.getImg().size() > 0) {
                ImageLoader.with(activity).load(special.getImg().get(0)).placeholder(R.drawable.image_default).defaults().into((ImageView) holder.getView(R.id.goods_list_label_item_img));
            } else {
                ((ImageView) holder.getView(R.id.goods_list_label_item_img)).setImageResource(R.drawable.image_default);
            }
            // Concatenating with "" turns null fields into the text "null" instead of passing null
            // on to the analytics call or the action.
            holder.setOnClickListener(R.id.goods_list_label_item, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (special != null) {
                        UmengAnalytics.onEvent(activity, "HOME_HEAD_LABLE_ITEM_CLICK", "" + special.getSpecialName());
                        EasyTypeAction.runActionWithExtras(activity, "" + special.getSpecialName(), "" + special.getType(), "" + special.getAction(), "" + special.getArgs());
                    }
                }
            });
        }
    }
}
