/*
 * Shows a vertical list of full-width images whose sources arrive as one comma-separated intent
 * extra, under a title bar with a back action. onCreate splits the extra into a list and hands it
 * to a recycler adapter, which loads each entry into its row's image view.
 */
package cn.drabevex.easyandroid.imageselector;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the image(s) of the "image" extra (a URL or path; several separated by commas) one under
 * another at full width.
 */
public class ImageDetailListActivity extends EasyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail_list_activity);
        TitleBar titleBar = findViewById(R.id.titlebar);
        String title = getIntent().getStringExtra("title");
        // A missing title extra shows an empty title rather than null.
        titleBar.setTitle(TextUtils.isEmpty(title) ? "" : title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        List<String> images = new ArrayList<>();
        String image = getIntent().getStringExtra("image");
        if (!TextUtils.isEmpty(image)) {
            // Entries are trimmed and blank ones dropped: "a.jpg, ,b.jpg " gives [a.jpg, b.jpg],
            // and a missing extra gives an empty list.
            for (String one : image.split(",")) {
                if (!TextUtils.isEmpty(one.trim())) {
                    images.add(one.trim());
                }
            }
        }
        CommonAdapter<String> adapter = new CommonAdapter<String>(this, R.layout.image_detail_list_item) {
            @Override
            public void convert(ViewHolder holder, String item, int position) {
                // Runs for each row as it is bound; the item string goes to the image loader as it
                // is, whether URL or path.
                ImageLoader.with(context).load(item).into(holder.getView(R.id.image_detail_list_item_image));
            }
        };
        RecyclerView recyclerView = findViewById(R.id.image_detail_list_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setItems(images);
    }
}
