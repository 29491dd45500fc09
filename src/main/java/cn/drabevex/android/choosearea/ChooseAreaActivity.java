/*
 * Lets the user pick an area by drilling down through province, city and district lists loaded
 * from AreaApi, and returns the chosen names as "province", "city" and "district" extras.
 * onFirstResume checks the network and calls onRefresh, which loads the top level (parent id 0).
 * Each tap in AreaAdapter records a name, raises level and requests the children. Every load ends
 * in showAreas, which sets the header and hands the list to the adapter, or restores the previous
 * level on failure. With TYPE_RESULT_PROVINCE the screen returns once a city is known; with
 * TYPE_SELECT_AREA it goes on to the district. A successful but empty list finishes with
 * RESULT_CANCELED.
 */
package cn.drabevex.android.choosearea;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.data.model.PreloadResult;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.IntentUtils;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.view.loadinglayout.LoadingLayout;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

@SuppressLint("InflateParams")
public class ChooseAreaActivity extends EasyActivity {
    /**
     * Request type that makes the screen return as soon as a city is chosen, with an empty
     * district.
     */
    public static final int TYPE_RESULT_PROVINCE = 20021;
    /**
     * Default type, used when the intent carries no EXTRA_TYPE; selection goes down to the
     * district.
     */
    public static final int TYPE_SELECT_AREA = 20022;
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    private LoadingLayout loadingLayout;
    private RefreshLayout refreshLayout;
    private TitleBar titleBar;
    private RecyclerView recyclerView;
    private TextView titleView;

    private int type;
    private AreaAdapter adapter;
    // 0 省, 1 省 - 市, 2 省 - 市 - 区
    private int level;
    // the level of the list shown: a failed load goes back to it
    private int shownLevel;

    /**
     * These names build up as the user drills down; they are sent back in the result intent and
     * also used in the header text.
     */
    private String province = "";
    private String city = "";
    private String district = "";

    @SuppressLint("SetTextI18n")
    public void showAreas(PreloadResult<Area> result) {
        // Load callbacks can arrive after the screen is gone, so they are dropped then.
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        if (result.code == 0) {
            // shownLevel is updated only on success. For example, tapping a province raises level
            // from 0 to 1; if that load fails, level returns to 0 so the provinces still on screen
            // keep being handled as provinces.
            shownLevel = level;
            if (result.list != null && result.list.size() > 0) {
                if (level == 0) {
                    titleView.setText(getString(R.string.choose_province));
                }
                if (level == 1) {
                    titleView.setText(province + " > " + getString(R.string.choose_city));
                }
                if (level == 2) {
                    // When city is empty the middle part is left out; on the municipality path
                    // city holds the province name, so it appears twice.
                    titleView.setText(province + " > " + (TextUtils.isEmpty(city) ? "" : city + " > ") + getString(R.string.choose_district));
                }
            } else {
                // A successful load with no children ends the screen as canceled instead of
                // showing an empty list.
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            level = shownLevel;
        }
        // The list is replaced on each level, so it is scrolled back to the top.
        recyclerView.scrollToPosition(0);
        // The adapter shows the list or an error state from the code and message; its retry click
        // re-runs onFirstResume, which requests parent id 0.
        adapter.setPageData(this, loadingLayout, refreshLayout, recyclerView, result.code, result.message, result.list, 1, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onFirstResume();
            }
        });
    }

    @Override
    public void onFirstResume() {
        if (NetworkUtils.isConnected(this)) {
            loadingLayout.showLoading("");
            onRefresh();
        } else {
            loadingLayout.showError(getString(R.string.tips_no_network), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onFirstResume();
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The type is read before the layout, so click handlers always see the requested mode.
        type = IntentUtils.getInt(getIntent(), EXTRA_TYPE, TYPE_SELECT_AREA);
        setContentView(R.layout.choose_area_activity);

        loadingLayout = ViewBinder.findView(this, R.id.loading_layout);
        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        recyclerView = ViewBinder.findView(this, R.id.swipe_target);
        titleView = ViewBinder.findView(this, R.id.choose_area_title);

        titleBar.setTitle(R.string.choose_city_title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        adapter = new AreaAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Pull-to-refresh is disabled; loads start only from onFirstResume and item taps.
        refreshLayout.setRefreshEnabled(false);
    }


    /**
     * Requests the top-level list with parent id 0. Thrown errors are converted into a
     * PreloadResult with code -1 and the exception message, so showAreas handles both paths the
     * same way.
     */
    public void onRefresh() {
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }
        AreaApi.listAreas(this, 0).observeToEasyList(Area.class).subscribe(new Consumer<PreloadResult<Area>>() {
            @Override
            public void accept(@NonNull PreloadResult<Area> result) throws Throwable {
                showAreas(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(@NonNull Throwable e) throws Throwable {
                showAreas(new PreloadResult<Area>(-1, e.getMessage(), null, null));
            }
        });
    }

    /**
     * A non-static inner class, so its click handlers read and change the activity's level, type
     * and name fields.
     */
    class AreaAdapter extends CommonAdapter<Area> {

        public AreaAdapter(EasyActivity activity) {
            super(activity, R.layout.choose_area_item);
        }

        /**
         * 核心操作，实现列表项目
         *
         * @param viewHolder 列表项
         * @param area       当前数据
         * @param position   数据位置
         */
        @Override
        public void convert(ViewHolder viewHolder, final Area area, int position) {
            // A null item gets neither text nor a click listener.
            if (area != null) {
                // Concatenating with "" shows a null name as the text "null" instead of failing.
                viewHolder.setText(R.id.choose_area_item_name, area.getAreaname() + "");

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are ignored so a single selection cannot advance the
                        // level twice.
                        if (ClickFilter.isFastClick()) {
                            return;
                        }
                        if (level == 0) {
                            // These four ids skip the city level. Their children are requested
                            // with id + 100, so for example 110000 requests 110100.
                            if (area.getId() == 110000 || area.getId() == 120000 || area.getId() == 310000 || area.getId() == 500000) {
                                // 北京 天津 上海 重庆
                                if (type == TYPE_RESULT_PROVINCE) {
                                    province = area.getAreaname();
                                    city = area.getAreaname();
                                    district = "";
                                    // In province-result mode these areas return immediately, with
                                    // city equal to the province name and an empty district.
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district));
                                    finish();
                                } else {
                                    // The level jumps from 0 to 2, so the next tap is treated as a
                                    // district and the header shows the district prompt.
                                    level += 2;
                                    province = area.getAreaname();
                                    city = area.getAreaname();
                                    AreaApi.listAreas(ChooseAreaActivity.this, area.getId() + 100).observeToEasyList(Area.class).subscribe(new Consumer<PreloadResult<Area>>() {
                                        @Override
                                        public void accept(@NonNull PreloadResult<Area> result) throws Throwable {
                                            showAreas(result);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable e) throws Throwable {
                                            showAreas(new PreloadResult<Area>(-1, e.getMessage(), null, null));
                                        }
                                    });
                                }
                            } else if (area.getId() == 810000 || area.getId() == 820000) {
                                // 香港 澳门
                                if (type == TYPE_RESULT_PROVINCE) {
                                    province = area.getAreaname();
                                    city = area.getAreaname();
                                    district = "";
                                    setResult(Activity.RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district));
                                    finish();
                                } else {
                                    level += 2;
                                    province = area.getAreaname();
                                    city = area.getAreaname();
                                    // These two ids request their children with their own id,
                                    // without the + 100 offset, and also skip to level 2.
                                    AreaApi.listAreas(ChooseAreaActivity.this, area.getId()).observeToEasyList(Area.class).subscribe(new Consumer<PreloadResult<Area>>() {
                                        @Override
                                        public void accept(@NonNull PreloadResult<Area> result) throws Throwable {
                                            showAreas(result);
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(@NonNull Throwable e) throws Throwable {
                                            showAreas(new PreloadResult<Area>(-1, e.getMessage(), null, null));
                                        }
                                    });
                                }
                            } else {
                                // Other provinces move to level 1 and load the cities whose parent
                                // is the tapped id.
                                level++;
                                province = area.getAreaname();
                                AreaApi.listAreas(ChooseAreaActivity.this, area.getId()).observeToEasyList(Area.class).subscribe(new Consumer<PreloadResult<Area>>() {
                                    @Override
                                    public void accept(@NonNull PreloadResult<Area> result) throws Throwable {
                                        showAreas(result);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable e) throws Throwable {
                                        showAreas(new PreloadResult<Area>(-1, e.getMessage(), null, null));
                                    }
                                });
                            }
                        } else if (level == 1) {
                            // Province-result mode stops at the city and returns an empty
                            // district.
                            if (type == TYPE_RESULT_PROVINCE) {
                                level++;
                                city = area.getAreaname();
                                district = "";
                                setResult(Activity.RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district));
                                finish();
                            } else {
                                level++;
                                city = area.getAreaname();
                                // The default mode goes on to load the districts under the tapped
                                // city.
                                AreaApi.listAreas(ChooseAreaActivity.this, area.getId()).observeToEasyList(Area.class).subscribe(new Consumer<PreloadResult<Area>>() {
                                    @Override
                                    public void accept(@NonNull PreloadResult<Area> result) throws Throwable {
                                        showAreas(result);
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(@NonNull Throwable e) throws Throwable {
                                        showAreas(new PreloadResult<Area>(-1, e.getMessage(), null, null));
                                    }
                                });
                            }
                        } else if (level == 2) {
                            // The final tap at level 2 returns all three collected names.
                            district = area.getAreaname();
                            setResult(Activity.RESULT_OK, new Intent().putExtra("province", province).putExtra("city", city).putExtra("district", district));
                            finish();
                        }
                    }
                });
            }
        }
    }
}
