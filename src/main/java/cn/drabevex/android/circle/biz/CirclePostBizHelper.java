/*
 * Builds one card for each "goods" entry in a list of biz infos and appends it to the given
 * layout. Entries of other types are skipped. Each card shows the image and title, plus a price
 * line when the extra data has both a sale price and a coupon value. A click records an analytics
 * event and runs the entry's action. Existing children are kept, so each call adds more cards.
 */
package cn.drabevex.android.circle.biz;

import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.ui.goods.GoodsPriceUtils;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;

import java.util.List;

public class CirclePostBizHelper {
    public static void addBizViews(final LinearLayout bizLayout, List<BizInfo> bizInfos) {
        if (bizLayout != null) {
            // A null list makes the loop run zero times.
            for (int i = 0; bizInfos != null && i < bizInfos.size(); i++) {
                BizInfo bizInfo =  bizInfos.get(i);
                if (TextUtils.equals(bizInfo.getBizType(), "goods")) {
                    View bizView = LayoutInflater.from(bizLayout.getContext()).inflate(R.layout.circle_post_biz_goods_layout, bizLayout, false);
                    ImageLoader.with(bizLayout.getContext()).load(bizInfo.getBizImg()).into((ImageView) ViewBinder.findView(bizView, R.id.circle_post_biz_img));
                    ViewBinder.setText(bizView, R.id.circle_post_biz_title, bizInfo.getBizTitle() + "");
                    SpannableBuilder bizDesc = new SpannableBuilder();
                    // The price line appears only when both salePrice and couponValue are members
                    // of the extra JSON. Otherwise only the fixed view text is shown.
                    if (JsonUtils.hasMember(bizInfo.getBizExtra(), "salePrice") && JsonUtils.hasMember(bizInfo.getBizExtra(), "couponValue")) {
                        // Worked example: salePrice 59.9 minus couponValue 10 gives 49.9, which is
                        // shown. With salePrice 20 and couponValue 30 the result is -10, which is
                        // not above zero, so 20 is shown instead.
                        double couponPrice = bizInfo.getBizExtra().get("salePrice").getAsDouble() - bizInfo.getBizExtra().get("couponValue").getAsDouble();
                        // The currency sign and the price share the coupon colour, and the price
                        // is drawn 1.5 times larger. The couponed-price label and padding spaces
                        // follow, keeping it apart from the view text.
                        bizDesc.append("￥", new ForegroundColorSpan(ContextCompat.getColor(bizLayout.getContext(), R.color.goods_list_item_coupon_background))).append(GoodsPriceUtils.formatPrice(couponPrice > 0 ? couponPrice : bizInfo.getBizExtra().get("salePrice").getAsDouble()), new RelativeSizeSpan(1.5f), new ForegroundColorSpan(ContextCompat.getColor(bizLayout.getContext(), R.color.goods_list_item_coupon_background))).append(bizLayout.getContext().getString(R.string.goods_detail_couponed_price)).append("        ");
                    }
                    bizDesc.append("立即查看>>");
                    ViewBinder.setText(bizView, R.id.circle_post_biz_desc, bizDesc);
                    // The entry is stored on the view, keyed by a resource id, and the click
                    // handler reads it back from the clicked view.
                    bizView.setTag(R.string.app_name, bizInfo);
                    bizView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickFilter.isFastClick()) {
                                // 限制点击速度
                                return;
                            }
                            BizInfo bizInfo = (BizInfo) v.getTag(R.string.app_name);
                            // Entries with no action do nothing on click and log no event.
                            if (bizInfo != null && !TextUtils.isEmpty(bizInfo.getAction())) {
                                UmengAnalytics.onEvent(bizLayout.getContext(), "CIRCLE_POST_DETAIL_BIZ_CLICK", "CIRCLE_POST_DETAIL_BIZ_CLICK");
                                // Runs the action with an empty title, the entry's type, its
                                // action and its args.
                                EasyTypeAction.runActionWithExtras(bizLayout.getContext(), "", bizInfo.getType(), bizInfo.getAction(), bizInfo.getArgs());
                            }
                        }
                    });
                    bizLayout.addView(bizView);
                }
            }
        }
    }
}
