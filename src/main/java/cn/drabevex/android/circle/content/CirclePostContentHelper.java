/*
 * Fills a layout with a post's body, one view for each content entry in list order. Images load
 * with adaptive sizing, text goes into a text view, and other data types are ignored. Nothing
 * happens if the layout already has children or the list is null or empty. So calling it again
 * does not add duplicates, and in that case the padding and visibility are left as they were.
 */
package cn.drabevex.android.circle.content;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.util.res.DimenUtils;

import java.util.List;

public class CirclePostContentHelper {
    public static void addContentViews(final LinearLayout contentLayout, List<ContentInfo> contentInfos) {
        if (contentLayout != null && contentLayout.getChildCount() <= 0 && contentInfos != null && contentInfos.size() > 0) {
            // 12dp is converted to pixels and applied on all four sides.
            int padding = DimenUtils.dp2px(contentLayout.getContext(), 12.0F);
            contentLayout.setPadding(padding, padding, padding, padding);
            contentLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < contentInfos.size(); i++) {
                ContentInfo contentInfo = contentInfos.get(i);
                if (TextUtils.equals(contentInfo.getDataType(), "image")) {
                    View contentItem = LayoutInflater.from(contentLayout.getContext()).inflate(R.layout.circle_post_content_data_image_layout, contentLayout, false);
                    contentLayout.addView(contentItem);
                    ImageLoader.with(contentLayout.getContext()).load(contentInfo.getDataContent()).intoAdaptive((ImageView) ViewBinder.findView(contentItem, R.id.circle_post_content_data_image));
                }

                // Each entry matches at most one of the two types, so it adds at most one view.
                if (TextUtils.equals(contentInfo.getDataType(), "text")) {
                    View contentItem = LayoutInflater.from(contentLayout.getContext()).inflate(R.layout.circle_post_content_data_text_layout, contentLayout, false);
                    contentLayout.addView(contentItem);
                    ViewBinder.setText(contentItem, R.id.circle_post_content_data_text, contentInfo.getDataContent() + "");
                }
            }
        }
    }
}
