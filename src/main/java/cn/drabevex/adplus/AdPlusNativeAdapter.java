/*
 * RecyclerView adapter that mixes data items of type T with a single native ad row in one list of
 * Object. Any item that is a View goes to the ad delegate and everything else goes to bindAdItem.
 * setDataWithAd inserts an AdPlusPlaceholderItem before the data item at adPosition, passes the
 * list to setPageData and requests a native ad with adCode. When the ad renders, the last
 * placeholder is replaced by the ad View; when the ad closes or fails, the entry at the recorded
 * index is removed.
 */
package cn.drabevex.adplus;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.base.ItemViewDelegate;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.wrapper.MultiItemHeaderFooterAdapter;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class AdPlusNativeAdapter<T> extends MultiItemHeaderFooterAdapter<Object> {
    /**
     * Index in the caller's data list before which the placeholder is inserted; a list with
     * adPosition items or fewer gets no ad.
     */
    protected int adPosition=5;
    /**
     * Forwarded to loadNativeAdByType; empty unless the full constructor supplies it.
     */
    protected String adCode="";

    public AdPlusNativeAdapter(EasyActivity activity, int layoutId) {
        this(activity, layoutId, new ArrayList<Object>());
    }

    public AdPlusNativeAdapter(EasyActivity activity, int layoutId, List<Object> list) {
        // Defaults the ad slot to index 5.
        this(activity, 5, layoutId, list);
    }

    public AdPlusNativeAdapter(EasyActivity activity, int adPosition, int layoutId, List<Object> list) {
        // Uses the library's own ad row layout when none is given.
        this(activity, adPosition, R.layout.ad_plus_native_adapter_item, layoutId, list);
    }

    public AdPlusNativeAdapter(EasyActivity activity, int adPosition, int adLayoutId, int layoutId, List<Object> list) {
        this(activity, "", adPosition, adLayoutId, layoutId, list);
    }

    public AdPlusNativeAdapter(EasyActivity activity, String adCode, int adPosition, int adLayoutId, int layoutId, List<Object> list) {
        super(activity, list);
        this.adPosition = adPosition;
        this.adCode = adCode;

        this.addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return layoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                // This cast is unchecked, so the list must hold only T values and ad Views, or
                // bindAdItem fails with ClassCastException.
                return !(item instanceof View);
            }

            @Override
            public void convert(ViewHolder holder, Object t, int position) {
                bindAdItem(holder, (T) t, position);
            }
        });

        this.addItemViewDelegate(new ItemViewDelegate<Object>() {
            @Override
            public int getItemViewLayoutId() {
                return adLayoutId;
            }

            @Override
            public boolean isForViewType(Object item, int position) {
                return item instanceof View;
            }

            @Override
            public void convert(ViewHolder holder, Object item, int position) {
                ViewGroup group = (ViewGroup) holder.itemView;
                group.setVisibility(View.VISIBLE);
                // Clears any ad left over from an earlier bind of this recycled holder.
                group.removeAllViews();
                View view = (View) item;
                // A View can have only one parent, and addView would throw if the ad were still
                // attached elsewhere. Every child of the old parent is removed, not just this one.
                if (view.getParent() != null) {
                    ((ViewGroup)view.getParent()).removeAllViews();
                }
                group.addView(view);
            }
        });
    }

    public abstract void bindAdItem(ViewHolder holder, T item, int position);

    /**
     * Example with adPosition 5 and 10 items: the placeholder goes to index 5, the old item 5
     * moves to index 6, adList has 11 entries, and addPosition is 5.
     */
    public void setDataWithAd(final EasyActivity activity, LoadingLayout loadingLayout, RefreshLayout refreshLayout, final RecyclerView recyclerView, int currentPageIndex, String title, List<T> list, int totalPageCount, View.OnClickListener reloadListener) {
        List<Object> adList = new ArrayList<>();
        int addPosition=0;
        for (int i = 0; list != null && i < list.size(); i++) {
            if (adPosition == i) {
                adList.add(new AdPlusPlaceholderItem(activity));
                addPosition = i;
            }
            adList.add(list.get(i));
        }
        super.setPageData(activity, loadingLayout, refreshLayout, recyclerView, currentPageIndex, title, adList, totalPageCount, reloadListener);
        // With 6 items, adList has 7 entries and a load starts. With exactly 5 items, no
        // placeholder is inserted and the size check (5 > 5) fails, so no ad is requested.
        if(adList.size() > adPosition && adList.size()>0) {
            // Captured for the callbacks. It is the placeholder's index at insertion time and is
            // not updated if the list later changes.
            final int adNativeViewPosition=addPosition;
            AdLoader2 adLoader = new AdLoader2().setRetryOnFail(false);
            // No parent view is passed; the rendered ad reaches the list only through
            // onRenderSuccess.
            adLoader.loadNativeAdByType(activity, null, this.adCode, new AdLoader2.AdListener2() {
                @Override
                public void onAdStarted(String adBaseType) {

                }

                @Override
                public void onAdOpened(String adBaseType) {

                }

                @Override
                public void onAdClicked(String adBaseType) {

                }

                @Override
                public void onAdLoaded(String adBaseType) {

                }

                @Override
                public void onReward(String adBaseType, String rewardId, float rewardAmount) {

                }

                @Override
                public void onAdClosed(String adBaseType) {
                    // Removes the entry at the recorded index only if it is still a placeholder or
                    // an ad View, so a data item that has shifted into that slot is left alone.
                    Object item = getItem(adNativeViewPosition);
                    if(item instanceof AdPlusPlaceholderItem) {
                        removeItem(item);
                    } else if(item instanceof View) {
                        removeItem(item);
                    }
                }

                @Override
                public void onAdFailed(String adBaseType, int errorCode, String error) {
                    Object item = getItem(adNativeViewPosition);
                    if(item instanceof AdPlusPlaceholderItem) {
                        removeItem(item);
                    } else if(item instanceof View) {
                        removeItem(item);
                    }
                }

                @Override
                public void onRenderSuccess(String adBaseType, View adView) {
                    // replace the last placeholder with the loaded ad view
                    for(int i=getItems().size()-1;i>=0;i--) {
                        if(getItems().get(i) instanceof AdPlusPlaceholderItem) {
                            // The slot now holds a View, so the ad delegate binds it from here on.
                            setItem(i, adView);
                            return;
                        }
                    }
                }
            });
        }
    }
}
