/*
 * Shows a special's goods split into tabs by giving the base category screen's view pager an
 * adapter whose pages are goods-list fragments, one per SpecialTab. Tabs arrive as a JSON string
 * in onTabsLoaded, which fills the adapter only while it holds no data, then wires the tab layout
 * to the pager and fires the page-selected handler for the current tab. Each page fragment takes
 * the theme color, sort mode and grid mode from this fragment, and its own id and tab value from
 * its SpecialTab.
 */
package cn.drabevex.dailycoupon.ui.special;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.drabevex.dailycoupon.ui.category.CategoryHomeFragment;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.view.viewpager.EasyViewPagerFragmentAdapter;

import java.util.List;

public class SpecialHomeFragment extends CategoryHomeFragment {
    protected EasyViewPagerFragmentAdapter<SpecialTab> pagerAdapter;
    protected String specialId;
    protected String specialTab;
    protected String specialTabMode;

    /**
     * Registers empty defaults for these argument keys; onViewCreated also reads them back with an
     * empty-string fallback.
     */
    public SpecialHomeFragment() {
        putArgument("searchLayoutMode", "");
        putArgument("specialId", "");
        putArgument("specialTab", "");
        putArgument("specialTabMode", "");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        specialId = getArguments().getString("specialId", "");
        specialTab = getArguments().getString("specialTab", "");
        specialTabMode = getArguments().getString("specialTabMode", "");
        // Pages are created by position from the adapter's data list, which is filled in
        // onTabsLoaded.
        pagerAdapter = new EasyViewPagerFragmentAdapter<SpecialTab>(getChildFragmentManager()) {

            @Override
            public Fragment createFragment(int position) {
                // This local shadows the specialTab field, so id and tab come from the page's own
                // SpecialTab, while specialTabMode is still the fragment's field.
                SpecialTab specialTab = getItemData(position);
                return new SpecialGoodsListFragment().putArgument("themeColor", themeColor)
                        .putArgument("showTitleBar", "0")
                        .putArgument("sortLayoutMode", sortLayoutMode)
                        .putArgument("goodsGridMode", goodsGridMode)
                        .putArgument("specialId", specialTab.getId())
                        .putArgument("specialTab", specialTab.getTab())
                        .putArgument("specialTabMode", specialTabMode);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getItemData(position).getText();
            }
        };
        // Registering this fragment as the page listener lets the base class react when the user
        // switches pages.
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onTabsLoaded(String result) {
        List<SpecialTab> specialTabs = JsonUtils.toList(result, SpecialTab.class);
        // Tabs are installed only when parsing yields at least one entry and the adapter is still
        // empty, so a repeated tab load does not replace pages already shown.
        if (specialTabs != null && specialTabs.size() > 0 && pagerAdapter.getDataSize() <= 0) {
            pagerAdapter.setDataList(specialTabs);
            // Keeps every tab's page retained off screen, e.g. five tabs give a limit of five.
            viewPager.setOffscreenPageLimit(specialTabs != null ? specialTabs.size() : 1);
            tabLayout.setVisibility(View.VISIBLE);
            tabLayout.setupWithViewPager(viewPager);
            // Calls the handler by hand for the tab selected after setup, since no page change has
            // happened yet.
            onPageSelected(tabLayout.getSelectedTabPosition());
        }
    }

}
