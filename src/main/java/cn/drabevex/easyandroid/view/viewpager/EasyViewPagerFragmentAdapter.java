/*
 * Holds its own copy of the page data, so the page count is the data size. The pager asks getItem
 * for a page's fragment, which hands off to the subclass's createFragment, and setDataList
 * replaces the data and notifies the pager.
 */
package cn.drabevex.easyandroid.view.viewpager;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager adapter with one page per data item; the subclass makes each page's fragment in
 * createFragment and may read the item with getItemData.
 */
public abstract class EasyViewPagerFragmentAdapter<T> extends FragmentPagerAdapter {
    private final List<T> dataList = new ArrayList<>();

    public EasyViewPagerFragmentAdapter(FragmentManager fragmentManager) {
        // Only the current page's fragment is resumed, while the other pages' fragments stop at
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public abstract Fragment createFragment(int position);

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for the
        // position yet, so it should return a new instance.
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public T getItemData(int position) {
        return dataList.get(position);
    }

    public int getDataSize() {
        return dataList.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }
}
