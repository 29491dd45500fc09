/*
 * Checks the fragment that lists the signed-in user's own posts. Logged out, it shows the server's
 * login prompt. For the first account, it loads one page of posts and fetches another when
 * scrolled to the end. For an account with no posts, it shows the empty-state text. Each check
 * builds a fresh host after the session changes, so the fragment loads with the session current at
 * that moment.
 */
package cn.drabevex.android.circle;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;

@RunWith(RobolectricTestRunner.class)
public class CircleUserPostListFragmentTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Child indexes count the laid-out views, not adapter positions, so only rows currently on
     * screen can be read this way.
     */
    private static String content(RecyclerView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.circle_post_list_item_content)).getText().toString();
    }

    /** The fragment on a bare host screen: it needs no more than an EasyActivity. */
    private EasyActivity open() {
        // setup() takes the host through its whole start, so the transaction below commits into a
        // resumed activity.
        EasyActivity host = Robolectric.buildActivity(EasyActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new CircleUserPostListFragment()).commitNow();
        app.idle(0);
        return host;
    }

    @Test
    public void theUsersOwnPostsLoadByPagesAndMoreAtTheEnd() {
        // logged out: the server asks for a login
        assertEquals("请先登录", ((TextView) open().findViewById(R.id.loading_text)).getText().toString());

        // the posts' author (the first account) sees them
        app.signUp("13800000001");
        RecyclerView list = open().findViewById(R.id.swipe_target);
        assertEquals("26 度制冷，整晚都舒服。", content(list, 0));
        // The first page leaves the adapter with 21 items.
        assertEquals(21, list.getAdapter().getItemCount());

        // Scrolling far past the end reaches the list's end and starts the next page; idling lets
        // that load finish before the count is read, which grows from 21 to 26.
        list.scrollBy(0, 100000);
        app.idle(0);
        assertEquals(26, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        app.idle(0);
        // The text is read from the child two before the last laid-out one, not from the last
        // child.
        assertEquals("夏天回家先开风扇再开空调。", content(list, list.getChildCount() - 2));

        // another user has none
        app.signUp("13800000002");
        assertEquals(app.context.getString(R.string.loading_layout_empty),
                ((TextView) open().findViewById(R.id.loading_text)).getText().toString());
    }
}
