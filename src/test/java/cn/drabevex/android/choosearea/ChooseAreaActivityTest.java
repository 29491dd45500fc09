/*
 * Steps through ChooseAreaActivity's province, city and district lists, loaded from the stub
 * server. The title shows the path picked so far, and tapping a district finishes the screen with
 * RESULT_OK and the three names as string extras. A tap is done by tap, which waits the given time
 * first and then clicks the matching visible row, so the tests can place taps inside or outside
 * the half-second in which a second tap is dropped. A failed load leaves the current list and
 * title in place, and the list works again once a server answers.
 */
package cn.drabevex.android.choosearea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.drabevex.AppRule;
import cn.drabevex.android.R;
import cn.drabevex.stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseAreaActivityTest {
    @Rule
    public AppRule app = new AppRule();

    /** Taps the area of that name in the list shown, after the time given. */
    private void tap(ChooseAreaActivity activity, String name, long after) {
        // Waiting before the lookup lets the previous level's load finish and sets the gap since
        // the last tap.
        app.idle(after);
        RecyclerView list = activity.findViewById(R.id.swipe_target);
        // Only rows currently laid out as children of the RecyclerView are searched, so an area
        // scrolled off the screen is reported as not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView item = list.getChildAt(i).findViewById(R.id.choose_area_item_name);
            if (item.getText().toString().equals(name)) {
                item.performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void provinceCityAndDistrictGoBackToTheCaller() {
        ChooseAreaActivity activity = Robolectric.buildActivity(ChooseAreaActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.choose_area_title);
        assertEquals(activity.getString(R.string.choose_province), title.getText().toString());

        tap(activity, "广东省", 0);
        assertEquals("广东省 > 选择城市", title.getText().toString());
        // A second tap within half a second (ClickFilter) is dropped.
        tap(activity, "深圳市", 100);
        assertEquals("广东省 > 选择城市", title.getText().toString());
        // At 600 ms the same tap is past the filter and opens the districts.
        tap(activity, "深圳市", 600);
        assertEquals("广东省 > 深圳市 > 选择区县", title.getText().toString());
        tap(activity, "福田区", 600);

        // The district is the last level: that tap finishes the screen with the picked path.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("广东省", result.getStringExtra("province"));
        assertEquals("深圳市", result.getStringExtra("city"));
        assertEquals("福田区", result.getStringExtra("district"));
    }

    @Test
    public void aFailedLoadKeepsTheListShownWorking() {
        ChooseAreaActivity activity = Robolectric.buildActivity(ChooseAreaActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.choose_area_title);
        // The provinces are already loaded; stopping the server makes only the city request fail.
        app.server.stop();
        tap(activity, "广东省", 0);
        assertEquals(activity.getString(R.string.choose_province), title.getText().toString());
        // the provinces stay, and once the server answers again a tap opens the province's cities
        app.server = StubServer.start(app.context);
        // 600 ms after the failed tap, so this tap is not dropped as a second one.
        tap(activity, "广东省", 600);
        assertEquals("广东省 > 选择城市", title.getText().toString());
    }
}
