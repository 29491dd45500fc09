/*
 * Shows the VIP membership screen: a header with the current user's avatar, type and expiry, a
 * four-column grid of purchasable goods, and a two-column grid listing the content of the selected
 * goods. onCreate reads the intent options and builds both adapters, then onResume and onRefresh
 * fetch the user again and redraw the header through finishRefresh. onFirstResume loads the goods
 * list and preloads a reward ad. The shared field selectedPosition links the pieces: onFirstResume
 * presets it, GoodsClickListener changes it, VipGoodsAdapter reads it to highlight a cell and fill
 * the content grid, and submitOrder orders the goods at that position. A paid order opens the
 * payment page with request code 20081, and a RESULT_OK return triggers another refresh.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdLoader2;
import cn.drabevex.adplus.RewardReporter;
import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.LogUtils;
import cn.drabevex.easyandroid.tools.NetworkUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.app.ActivityLauncher;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.app.AppRateUtils;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.helper.social.SocialUtils;
import cn.drabevex.easyandroid.helper.text.SpannableBuilder;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class UserVipInfoActivity extends EasyActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private TitleBar titleBar;
    private RefreshLayout refreshLayout;
    private LinearLayout userInfoLayout;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView userTypeView;
    private TextView expireAtView;
    TextView goodsTypeNameView;
    private RecyclerView goodsRecyclerView;
    private CommonAdapter<JsonObject> goodsAdapter;
    private RecyclerView goodsTypeRecyclerView;
    CommonAdapter<JsonObject> goodsTypeAdapter;
    /**
     * Index into goodsAdapter's items. VipGoodsAdapter compares it with each bound position, and
     * submitOrder reads the goods at that index.
     */
    protected int selectedPosition;
    /**
     * Intent option that controls the ad preload in onFirstResume. That call gets true unless the
     * value is exactly "0", and the default is "1".
     */
    protected String cacheOnly;
    /**
     * Any value other than "0", including null, keeps the ad, feedback and rating exchange entries
     * visible.
     */
    protected String canExchangeVip;
    protected String from;
    protected String goodsType;
    protected String template;
    /** The theme colour lightened: the fill of the goods cells (VipGoodsAdapter). */
    String themeLightColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is read only when present, so a caller that leaves one out gets the default
        // on the right of the ternary instead of null.
        cacheOnly = getIntent().hasExtra("cacheOnly") ? getIntent().getStringExtra("cacheOnly") : "1";
        canExchangeVip = getIntent().hasExtra("canExchangeVip") ? getIntent().getStringExtra("canExchangeVip") : SettingsUtils.getString(this, "user_vip_exchange_enable");
        from = getIntent().hasExtra("from") ? getIntent().getStringExtra("from") : "";
        goodsType = getIntent().hasExtra("goodsType") ? getIntent().getStringExtra("goodsType") : "";
        template = getIntent().hasExtra("template") ? getIntent().getStringExtra("template") : "";
        // Each channel moves 85% of the way toward white. A pure red theme (255, 0, 0), for
        // example, keeps red at 255 and raises green and blue to about 216. themeColor must be a
        // string Color.parseColor accepts, or this line throws.
        themeLightColor = ColorUtils2.toHexString(ColorUtils.blendARGB(Color.parseColor(themeColor), Color.WHITE, 0.85f));
        setContentView(R.layout.user_vip_info_activity);

        titleBar = ViewBinder.findView(this, R.id.titlebar);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        titleBar.setTitle(R.string.user_vip_title);

        userInfoLayout = ViewBinder.findView(this, R.id.user_vip_user_info);
        avatarView = ViewBinder.findView(this, R.id.user_vip_avatar);
        nickNameView = ViewBinder.findView(this, R.id.user_vip_nick_name);
        userTypeView = ViewBinder.findView(this, R.id.user_vip_user_type);
        expireAtView = ViewBinder.findView(this, R.id.user_vip_expireat);
        goodsTypeNameView = ViewBinder.findView(this, R.id.user_vip_goods_type_name);

        refreshLayout = ViewBinder.findView(this, R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        // The activity is passed twice: once as the adapter's context and once so its convert can
        // read and write selectedPosition, the theme colors, goodsTypeNameView and
        // goodsTypeAdapter.
        goodsAdapter = new VipGoodsAdapter(this, this, R.layout.user_vip_recyclerview1_item);
        goodsRecyclerView = ViewBinder.findView(this, R.id.user_vip_recyclerview1);
        goodsRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Nested scrolling is turned off on both grids, so they scroll with the page rather than
        // on their own.
        goodsRecyclerView.setNestedScrollingEnabled(false);
        goodsRecyclerView.setAdapter(goodsAdapter);

        // Content grid. It is filled either by VipGoodsAdapter from the selected goods or directly
        // by onFirstResume when ordering is off.
        goodsTypeAdapter = new CommonAdapter<JsonObject>(this, R.layout.user_vip_recyclerview2_item) {
            @Override
            public void convert(ViewHolder holder, JsonObject item, int position) {
                holder.setText(R.id.user_vip_recyclerview2_item_title, (JsonUtils.getString(item, "title", "")));
                holder.setText(R.id.user_vip_recyclerview2_item_desc, (JsonUtils.getString(item, "desc", "")));
                String color = (JsonUtils.getString(item, "color", ""));
                // A color is applied only when it starts with "#". Otherwise the title keeps its
                // layout color, because Color.parseColor throws on strings it cannot read.
                if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
                    holder.setTextColor(R.id.user_vip_recyclerview2_item_title, Color.parseColor(color));
                }
                String icon = (JsonUtils.getString(item, "icon", ""));
                // Only http or https icon addresses are loaded. Other values leave the icon view
                // as the layout or a recycled row left it.
                if (!TextUtils.isEmpty(icon) && URLUtil.isNetworkUrl(icon)) {
                    ImageLoader.with(context).load(icon).into(holder.getView(R.id.user_vip_recyclerview2_item_icon));
                }
                // Tapping a content cell only shows its desc text as a toast.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.show(UserVipInfoActivity.this, (JsonUtils.getString(item, "desc", "")));
                    }
                });
            }
        };
        goodsTypeRecyclerView = ViewBinder.findView(this, R.id.user_vip_recyclerview2);
        goodsTypeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsTypeRecyclerView.setNestedScrollingEnabled(false);
        goodsTypeRecyclerView.setAdapter(goodsTypeAdapter);

        ViewBinder.setOnClickListener(this, R.id.user_vip_user_info, this);
        ViewBinder.setOnClickListener(this, R.id.user_vip_code_exchange, this);
        ViewBinder.setOnClickListener(this, R.id.user_vip_order_list, this);
        ViewBinder.setOnClickListener(this, R.id.user_vip_combo_times_reduce_list, this);
        ViewBinder.setOnClickListener(this, R.id.user_vip_tips, this);
        ViewBinder.setOnClickListener(this, R.id.user_vip_buy_now, this);
        // The buy button shows only when buying is not disabled for this user and the stored
        // preference is "1". A missing preference counts as "1".
        ViewBinder.setVisible(this, R.id.user_vip_buy_now_layout, !UserSession.isBuyDisabled(this) && TextUtils.equals(PreferenceUtils.getString(this, "user_vip_order_pay_enable", "1"), "1"));
        // The buy button background is built from the theme color, two copies of it darkened 5%
        // toward black, a fixed grey, and four 25dp values.
        ViewBinder.setBackground(this, R.id.user_vip_buy_now, DrawableUtils.createSelector(activity, Color.parseColor(themeColor), ColorUtils.blendARGB(Color.parseColor(themeColor), Color.BLACK, 0.05f), ColorUtils.blendARGB(Color.parseColor(themeColor), Color.BLACK, 0.05f), Color.parseColor("#939393"), 0, 0, 0, 0, 0, DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25), DimenUtils.dp2px(activity, 25)));

        ViewBinder.setOnClickListener(this, R.id.user_vip_adplus_exchange, this);
        // These three entries share one rule: they are hidden only when canExchangeVip is exactly
        // "0". The code exchange entry is always shown.
        ViewBinder.setVisible(this, R.id.user_vip_adplus_exchange, !TextUtils.equals(canExchangeVip, "0"));
        ViewBinder.setOnClickListener(this, R.id.user_vip_feedback_exchange, this);
        ViewBinder.setVisible(this, R.id.user_vip_feedback_exchange, !TextUtils.equals(canExchangeVip, "0"));
        ViewBinder.setOnClickListener(this, R.id.user_vip_haoping_exchange, this);
        ViewBinder.setVisible(this, R.id.user_vip_haoping_exchange, !TextUtils.equals(canExchangeVip, "0"));
        ViewBinder.setOnClickListener(this, R.id.user_vip_code_exchange, this);
        ViewBinder.setVisible(this, R.id.user_vip_code_exchange, true);

        ViewBinder.setOnClickListener(this, R.id.user_vip_info_phone, this);
        // Each contact entry shows only when its setting is non-empty, so an unset phone, social
        // name or group number hides its row.
        ViewBinder.setVisible(this, R.id.user_vip_info_phone, !TextUtils.isEmpty(SettingsUtils.getString(this, "phone_number")));
        ViewBinder.setOnClickListener(this, R.id.user_vip_info_weixin, this);
        ViewBinder.setVisible(this, R.id.user_vip_info_weixin, !TextUtils.isEmpty(SettingsUtils.getString(this, "weixin_name")));
        ViewBinder.setOnClickListener(this, R.id.user_vip_info_weibo, this);
        ViewBinder.setVisible(this, R.id.user_vip_info_weibo, !TextUtils.isEmpty(SettingsUtils.getString(this, "weibo_name")));
        ViewBinder.setOnClickListener(this, R.id.user_vip_info_qq_group, this);
        ViewBinder.setVisible(this, R.id.user_vip_info_qq_group, !TextUtils.isEmpty(SettingsUtils.getString(this, "qq_group_number")));

        setViewBackgrounds(true, DimenUtils.dp2px(this, 5), new int[]{R.id.user_vip_user_info, R.id.user_vip_recyclerview1_layout, R.id.user_vip_recyclerview2_layout, R.id.user_vip_recyclerview2_layout, R.id.user_vip_adplus_exchange,
                R.id.user_vip_feedback_exchange, R.id.user_vip_haoping_exchange, R.id.user_vip_code_exchange, R.id.user_vip_order_list, R.id.user_vip_combo_times_reduce_list});

        // Called once here so the header shows the stored user at once, before onResume starts the
        // network refresh.
        refreshUserInfo();
    }

    @SuppressLint("SetTextI18n")
    public void refreshUserInfo() {
        UserBase user = UserSession.getUser(this, false);
        if (user != null && UserSession.isVip(user)) {
            ImageLoader.with(this).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into(avatarView);
            userInfoLayout.setGravity(Gravity.NO_GRAVITY);
            nickNameView.setText(user.getNickName());
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setBackgroundResource(UserSession.getUserTypeBackground(this, user));
            userTypeView.setText(UserSession.getUserTypeName(this, user));
            // A forever VIP shows the forever label. Any other VIP shows the raw value from
            // getVipExpireAt after the label and a full-width colon.
            expireAtView.setText(getString(R.string.user_vip_expireat) + "：" + (UserSession.isForeverVip(user) ? getString(R.string.user_vip_forever) : user.getVipExpireAt()));
            expireAtView.setVisibility(View.VISIBLE);
            ViewBinder.setVisible(this, R.id.user_vip_recyclerview1_layout, TextUtils.equals(PreferenceUtils.getString(this, "user_vip_order_pay_enable", "1"), "1"));
        } else if (user != null) {
            ImageLoader.with(this).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into(avatarView);
            userInfoLayout.setGravity(Gravity.NO_GRAVITY);
            nickNameView.setText(user.getNickName());
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setBackgroundResource(UserSession.getUserTypeBackground(this, user));
            userTypeView.setText(UserSession.getUserTypeName(this, user));
            // A non-VIP user keeps the expiry row visible but empty, so the header layout stays
            // the same as for a VIP.
            expireAtView.setText("");
            expireAtView.setVisibility(View.VISIBLE);
            ViewBinder.setVisible(this, R.id.user_vip_recyclerview1_layout, TextUtils.equals(PreferenceUtils.getString(this, "user_vip_order_pay_enable", "1"), "1"));
        } else {
            ImageLoader.with(this).load("").placeholder(R.drawable.avatar_default).circleCrop().into(avatarView);
            // With no user only the default avatar and the placeholder name remain, so the header
            // is centered vertically. The type badge and expiry are hidden.
            userInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
            nickNameView.setText(R.string.user_type_0);
            userTypeView.setVisibility(View.GONE);
            userTypeView.setBackgroundResource(R.drawable.user_type_10);
            userTypeView.setText("");
            expireAtView.setText("");
            expireAtView.setVisibility(View.GONE);
            ViewBinder.setVisible(this, R.id.user_vip_recyclerview1_layout, TextUtils.equals(PreferenceUtils.getString(this, "user_vip_order_pay_enable", "1"), "1"));
        }
    }

    @Override
    public void onFirstResume() {
        if (NetworkUtils.isConnected(this)) {
            UserVipApi.getVipGoodsList(this, goodsType, new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject object) throws Throwable {
                    // A response is used only when its code is 0. A null response or any other
                    // code leaves both grids as they were.
                    if (object != null && JsonUtils.getInt(object, "code", -1) == 0) {
                        ArrayList<JsonObject> list = JsonUtils.toList(JsonUtils.getArray(object, "data"), JsonObject.class);
                        if (list != null && list.size() > 0) {
                            if (TextUtils.equals(PreferenceUtils.getString(UserVipInfoActivity.this, "user_vip_order_pay_enable", "1"), "1")) {
                                // The last goods is preselected, so with three goods the position
                                // is 2. It is set before setItems so the rebind that follows
                                // already highlights that cell and fills the content grid from it.
                                selectedPosition = list.size() - 1;
                                goodsAdapter.setItems(list);
                            } else {
                                // Ordering disabled: only the content of the first goods is listed
                                List<JsonObject> contentList = JsonUtils.toList(JsonUtils.getArray(list.get(0), "content"), JsonObject.class);
                                selectedPosition = contentList.size() - 1;
                                goodsTypeAdapter.setItems(contentList);
                            }
                        } else {
                            // A successful but empty list hides both the goods grid and the
                            // content grid.
                            ViewBinder.setVisible(UserVipInfoActivity.this, R.id.user_vip_recyclerview1_layout, false);
                            ViewBinder.setVisible(UserVipInfoActivity.this, R.id.user_vip_recyclerview2_layout, false);
                        }
                    }
                }
            });

            // Replaces the instance created with the field, so later ad-exchange clicks use this
            // loader.
            adPlus = new AdLoader2();
            // Without a user the preload is skipped. The goods request above has already been
            // sent, so it is not affected.
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            adPlus.loadRewardAdByType(this, "no_ad", 100.0F, !TextUtils.equals(cacheOnly, "0"), template, new AdLoader2.AdListener2() {
                @Override
                public void onAdStarted(String source) {

                }

                @Override
                public void onAdLoaded(String source) {
                    // A loaded ad makes the exchange entry visible, even when canExchangeVip hid
                    // it in onCreate.
                    ViewBinder.setVisible(UserVipInfoActivity.this, R.id.user_vip_adplus_exchange, true);
                }

                @Override
                public void onAdOpened(String source) {

                }

                @Override
                public void onAdFailed(String source, int errorCode, String errorMessage) {
                    // On the preload path a failure is only logged. The click path in onClick
                    // shows the message to the user instead.
                    LogUtils.log("onAdFailed " + source + " " + errorCode + " " + errorMessage);
                }

                @Override
                public void onRenderSuccess(String source, View view) {

                }

                @Override
                public void onReward(String source, String type, float rewardAmount) {
                    // The earned reward is sent to the server, and any message in the reply is
                    // shown as a toast.
                    RewardReporter.reportReward(UserVipInfoActivity.this, source, type, rewardAmount, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject object) throws Throwable {
                            LogUtils.log(JsonUtils.toJson(object));
                            if (object != null && object.has("message")) {
                                ToastUtils.show(UserVipInfoActivity.this, JsonUtils.getString(object, "message", ""));
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked(String source) {

                }

                @Override
                public void onAdClosed(String source) {

                }
            });
        } else {
            // No network: mark the data as not loaded
            initialized = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the spinner is cleared. A request already in flight still calls finishRefresh when
        // it answers.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // A finished activity is skipped, because the callback redraws views through
        // finishRefresh.
        if (ActivityUtils.isDestroyed(this)) {
            return;
        }

        // The response body is not read here. finishRefresh rebuilds the header from UserSession
        // instead.
        UserApi.getUserInfo(this).subscribe(new Consumer<JsonObject>() {
            @Override
            public void accept(@NonNull JsonObject json) throws Throwable {
                finishRefresh();
            }
        });
    }

    /**
     * Stops the spinner and redraws the header. Both the refresh callback and any other caller
     * share this path.
     */
    public void finishRefresh() {
        refreshLayout.setRefreshing(false);
        refreshUserInfo();
    }

    /**
     * Used by the ad-exchange click. It stays this initial instance when onFirstResume ran offline
     * and never replaced it.
     */
    protected AdLoader2 adPlus = new AdLoader2();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the payment page with success
        if (requestCode == 20081 && resultCode == RESULT_OK) {
            onRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated taps are dropped before any branch runs, so one double tap cannot open two
        // screens or place two orders.
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.user_vip_user_info) {
            // The account-related branches stop when there is no user. The tips, phone and social
            // branches below work without one.
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_MINE_USER_INFO");
            EasyTypeAction.runAction(this, "", "class", "cn.drabevex.android.user.UserBaseInfoActivity");
        }
        if (v.getId() == R.id.user_vip_adplus_exchange) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_ADPLUS_EXCHANGE");
            // The click path passes false where the preload passed the cacheOnly result, so a tap
            // does not depend on that intent option.
            adPlus.loadRewardAdByType(this, "no_ad", 100.0F, false, template, new AdLoader2.AdListener2() {
                @Override
                public void onAdStarted(String source) {

                }

                @Override
                public void onAdLoaded(String source) {
                    ViewBinder.setVisible(UserVipInfoActivity.this, R.id.user_vip_adplus_exchange, true);
                }

                @Override
                public void onAdOpened(String source) {

                }

                @Override
                public void onAdFailed(String source, int errorCode, String errorMessage) {
                    // Unlike the preload, a failure here shows the error message to the user.
                    ToastUtils.show(UserVipInfoActivity.this, errorMessage);
                }

                @Override
                public void onRenderSuccess(String source, View view) {

                }

                @Override
                public void onReward(String source, String type, float rewardAmount) {
                    RewardReporter.reportReward(UserVipInfoActivity.this, source, type, rewardAmount, new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject object) throws Throwable {
                            LogUtils.log(JsonUtils.toJson(object));
                            if (object != null && object.has("message")) {
                                ToastUtils.show(UserVipInfoActivity.this, JsonUtils.getString(object, "message", ""));
                            }
                        }
                    });
                }

                @Override
                public void onAdClicked(String source) {

                }

                @Override
                public void onAdClosed(String source) {

                }
            });
        }
        if (v.getId() == R.id.user_vip_feedback_exchange) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_FEEDBACK_EXCHANGE");
            // Extras are passed as one query-style string of key=value pairs joined by "&", here
            // custom, tag and title.
            EasyTypeAction.runActionWithExtras(this, "", "class", "cn.drabevex.android.feedback.FeedbackActivity",
                    "custom=" + "from_user_vip_activity" + "&tag=" + getString(R.string.user_type_20) + "&title=" + getString(R.string.user_vip_feedback_exchange));
        }
        if (v.getId() == R.id.user_vip_haoping_exchange) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_HAOPING_EXCHANGE");
            AppRateUtils.openMarket(this, getPackageName());
        }
        if (v.getId() == R.id.user_vip_code_exchange) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_CODE_EXCHANGE");
            EasyTypeAction.runActionWithExtras(this, "", "class", "cn.drabevex.android.user.UserVipCodeUseActivity", "");
        }
        if (v.getId() == R.id.user_vip_order_list) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_ORDER_LIST");
            // goodsType is appended as the payGoodsType parameter. An empty goodsType leaves the
            // parameter present but empty.
            EasyTypeAction.runAction(this, "订单记录", "url", "https://vendor.example/user/vipUserOrderList?payGoodsType=" + goodsType);
        }
        if (v.getId() == R.id.user_vip_combo_times_reduce_list) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_COMBO_TIMES_REDUCE_LIST");
            EasyTypeAction.runAction(this, "套餐消费记录", "url", "https://vendor.example/user/userComboTimesReduceList?payGoodsType=" + goodsType);
        }
        if (v.getId() == R.id.user_vip_tips) {
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_TIPS");
            EasyTypeAction.runAction(this, "去广告说明", "url", "https://vendor.example/help?id=1005");
        }
        if (v.getId() == R.id.user_vip_info_phone) {
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_INFO_PHONE");
            EasyTypeAction.runAction(this, "", "action", "tel:" + SettingsUtils.getString(this, "phone_number"));
        }
        if (v.getId() == R.id.user_vip_info_weixin) {
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_INFO_WEIXIN");
            final String weixinName = SettingsUtils.getString(this, "weixin_name");
            // The name is copied first. The social helper runs only when the callback reports
            // resultCode 1 and a non-empty clipboard, and its boolean result picks the success or
            // not-installed toast.
            ActivityLauncher.copyText(this, weixinName, new ActivityLauncher.ClipboardCallback<CharSequence>() {
                @Override
                public void onResult(int resultCode, CharSequence clipText) {
                    if (resultCode == 1 && !TextUtils.isEmpty(clipText)) {
                        if (SocialUtils.copyWeixin(UserVipInfoActivity.this, weixinName)) {
                            ToastUtils.show(UserVipInfoActivity.this, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(UserVipInfoActivity.this, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        }
        if (v.getId() == R.id.user_vip_info_weibo) {
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_INFO_WEIBO");
            // Both social helpers take a null argument here, and a false result means the app
            // could not be opened.
            if (!SocialUtils.openWeibo(this, null)) {
                ToastUtils.show(this, R.string.social_weibo_not_install);
            }
        }
        if (v.getId() == R.id.user_vip_info_qq_group) {
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_INFO_QQ_GROUP");
            if (!SocialUtils.joinQqGroup(this, null)) {
                ToastUtils.show(this, R.string.social_qq_not_install);
            }
        }
        if (v.getId() == R.id.user_vip_buy_now) {
            if (UserSession.getUser(this, true) == null) {
                return;
            }
            UmengAnalytics.onEvent(this, "USER_CENTER_ITEM", "USER_VIP_BUY_NOW");
            submitOrder();
        }
    }

    /**
     * Starts a purchase for the goods at selectedPosition. It creates the order on the server,
     * then opens PayActivity with the order fields and waits for its result.
     */
    public void submitOrder() {
        // selectedPosition was set by onFirstResume or a goods tap. Nothing is ordered if it yields no
        // item.
        JsonObject satisfyGoods = goodsAdapter.getItem(selectedPosition);
        if (satisfyGoods != null) {
            // Buying can also be disabled here. That covers the case where the button was shown
            // before the user's buy state changed, and the click returns without any message.
            if (UserSession.isBuyDisabled(this)) {
                return;
            }

            String goodsId = JsonUtils.getString(satisfyGoods, "goodsId", "");
            // A loading dialog covers the request, and the callback dismisses it first whatever
            // the response.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(this);
            UserVipApi.createVipOrder(this, goodsId, "1", "", "", new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject object) throws Throwable {
                    LoadingDialogFragment.dismiss(UserVipInfoActivity.this);
                    if (object != null && object.has("code")) {
                        // Any response that has a code shows its message, on success and on
                        // failure alike. Only code 0 goes on to payment.
                        ToastUtils.show(UserVipInfoActivity.this, JsonUtils.getString(object, "message", ""));
                        if (JsonUtils.getInt(object, "code", -1) == 0) {
                            JsonObject jsonObject = JsonUtils.getJsonObject(object, "data");
                            String orderPrefix = JsonUtils.getString(jsonObject, "orderPrefix", "");
                            String orderId = JsonUtils.getString(jsonObject, "orderId", "");
                            String subject = JsonUtils.getString(jsonObject, "subject", "");
                            String body = JsonUtils.getString(jsonObject, "body", "");
                            String payPrice = JsonUtils.getString(jsonObject, "payPrice", "");
                            // The order fields are joined into the extras string. For example,
                            // prefix "V" and id "7" begin "orderPrefix=V&orderId=7", followed by
                            // subject, body and payPrice in that order.
                            String params = new SpannableBuilder()
                                    .append("orderPrefix=").append(orderPrefix)
                                    .append("&orderId=").append(orderId)
                                    .append("&subject=").append(subject)
                                    .append("&body=").append(body)
                                    .append("&payPrice=").append(payPrice).toString();
                            // The 20081 request code routes the payment result back to
                            // onActivityResult, which refreshes the user on RESULT_OK.
                            EasyTypeAction.runActionForResult(UserVipInfoActivity.this, "", "class", "cn.drabevex.android.pay.PayActivity", params, 20081);
                        }
                    }
                }
            });
        }
    }

}
