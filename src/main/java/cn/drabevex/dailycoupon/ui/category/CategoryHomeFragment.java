package cn.drabevex.dailycoupon.ui.category;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.bind.ViewBinder;

/**
 * A home page of tabs over a ViewPager. The tab list is the argument "tabs" (JSON text); on first
 * show it goes to {@link #onTabsLoaded(String)}, where a subclass fills the pager and shows the
 * tab row (hidden until then). The arguments sortLayoutMode and goodsGridMode are kept for the
 * pages.
 */
public class CategoryHomeFragment extends EasyFragment implements ViewPager.OnPageChangeListener {
    protected String sortLayoutMode;
    protected String goodsGridMode;
    protected ViewPager viewPager;
    protected CategoryTabStrip tabLayout;

    public CategoryHomeFragment() {
        putArgument("sortLayoutMode", "");
        putArgument("goodsGridMode", "");
        putArgument("tabs", "");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.category_home_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sortLayoutMode = getArguments().getString("sortLayoutMode", "");
        goodsGridMode = getArguments().getString("goodsGridMode", "");
        viewPager = ViewBinder.findView(view, R.id.category_home_pager);
        tabLayout = ViewBinder.findView(view, R.id.category_home_tabs);
    }

    @Override
    public void onFirstShow() {
        onTabsLoaded(getArguments().getString("tabs", ""));
    }

    /**
     * The tab list as JSON text ("" when there is none). The base has no tab type of its own and
     * leaves the pager empty.
     */
    public void onTabsLoaded(String result) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * The base keeps no per-page state.
     */
    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
