package cn.drabevex.dailycoupon.ui.special;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;

/**
 * The goods of one special tab (arguments specialId and specialTab). The app's server lists no
 * goods, so the page shows its empty state.
 */
public class SpecialGoodsListFragment extends EasyFragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return new LoadingLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((LoadingLayout) view).showEmpty("");
    }
}
