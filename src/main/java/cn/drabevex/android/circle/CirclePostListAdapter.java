/*
 * Fills one circle_post_list_item row per CirclePost. The layout is fixed in the constructor, and
 * convertItem gets the holder and the post for each position.
 */
package cn.drabevex.android.circle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.CommonHeaderFooterAdapter;

/**
 * Paged list of circle posts: the author's name, the time and the text of each post.
 */
public class CirclePostListAdapter extends CommonHeaderFooterAdapter<CirclePost> {

    public CirclePostListAdapter(EasyActivity activity) {
        super(activity, R.layout.circle_post_list_item);
    }

    @Override
    public void convertItem(ViewHolder holder, CirclePost post, int position) {
        // The values are copied unchanged, so the time appears exactly as the server formatted it.
        // The position argument is not used.
        holder.setText(R.id.circle_post_list_item_nick_name, post.getNickName());
        holder.setText(R.id.circle_post_list_item_time, post.getCreateTime());
        holder.setText(R.id.circle_post_list_item_content, post.getContent());
    }
}
