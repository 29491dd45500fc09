/*
 * Opens the feedback form. The title, content, tag and custom extras from the launching intent are
 * copied into a new FeedbackAddFragment, which is placed in the blank layout's container.
 */
package cn.drabevex.android.feedback;

import android.annotation.SuppressLint;
import android.os.Bundle;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;

public class FeedbackActivity extends EasyActivity  {
    @Override
    @SuppressLint("CheckResult")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_activity);

        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        String tag = getIntent().getStringExtra("tag");
        String custom = getIntent().getStringExtra("custom");

        // The transaction runs at once inside onCreate and is not added to the back stack.
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.blank_activity, new FeedbackAddFragment().putArgument("title", title).putArgument("content", content).putArgument("tag", tag).putArgument("custom", custom))
            .disallowAddToBackStack()
            .commitNowAllowingStateLoss();
    }
}
