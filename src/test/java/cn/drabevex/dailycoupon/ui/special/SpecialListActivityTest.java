/*
 * Checks paging on the special list screen: the first page fills the RecyclerView with a footer
 * row, scrolling to the end adds pages, and the footer ends on the no-more text.
 */
package cn.drabevex.dailycoupon.ui.special;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;

@RunWith(RobolectricTestRunner.class)
public class SpecialListActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /**
     * Reads the text of a laid-out row; id 0 means the row view is itself the TextView, as the
     * footer is, otherwise the TextView is looked up inside it.
     */
    private static String text(RecyclerView list, int child, int id) {
        View view = list.getChildAt(child);
        return ((TextView) (id == 0 ? view : view.findViewById(id))).getText().toString();
    }

    @Test
    public void specialsLoadByPagesAndMoreAtTheEnd() {
        SpecialListActivity activity = Robolectric.buildActivity(SpecialListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        app.idle(0);
        assertEquals("夏季清凉专题", text(list, 0, R.id.goods_special_list_item_name));
        // a full first page (20) and the footer
        assertEquals(21, list.getAdapter().getItemCount());

        list.scrollBy(0, 100000);
        app.idle(0);
        // 26 is 25 items plus the footer, so the second page held 5, fewer than a full page.
        assertEquals(26, list.getAdapter().getItemCount());
        list.scrollBy(0, 100000);
        app.idle(0);
        // After the second scroll the last laid-out child is the footer and the one above it is
        // the final special.
        int last = list.getChildCount() - 1;
        assertEquals(activity.getString(R.string.adapter_footer_no_more), text(list, last, 0));
        assertEquals("以旧换新", text(list, last - 1, R.id.goods_special_list_item_name));
    }
}
