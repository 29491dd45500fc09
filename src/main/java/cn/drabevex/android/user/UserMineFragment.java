/*
 * Builds the "mine" tab: the avatar and name header, partner level and invite code, VIP and
 * partner entries, and a list of shortcut rows. Four string flags ("1" means on) decide which
 * parts appear. The constructor sets them, onViewCreated reads them back and binds the views, and
 * refreshUserInfo redraws the header from the cached session. Pull-to-refresh, onResume and
 * results from started activities all end in refreshUserInfo. onRefresh reloads the user through
 * UserApi and onRefreshFinished repaints. Clicks go through one onClick that filters fast repeats
 * and hands each view id to its own handler.
 */
package cn.drabevex.android.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.drabevex.adplus.AdLoader2;
import cn.drabevex.android.R;
import cn.drabevex.dailycoupon.partner.DaogouPartnerHelper;
import cn.drabevex.dailycoupon.partner.DaogouPartnerInfoFragment;
import cn.drabevex.dailycoupon.ui.goods.GoodsBrowsingHistoryActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.AppStateUtils;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.app.ActivityLauncher;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.app.AppRateUtils;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.tools.text.InviteCodeUtils;
import cn.drabevex.easyandroid.util.res.DimenUtils;
import cn.drabevex.easyandroid.util.res.ResourceUtils;
import cn.drabevex.easyandroid.util.umeng.UmengAnalytics;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.swiperefreshlayout.RefreshLayout;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Locale;

public class UserMineFragment extends EasyFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private RefreshLayout refreshLayout;


    // 顶部用户信息栏
    private LinearLayout userInfoLayout;
    private ImageView avatarView;
    private TextView nickNameView;
    private TextView userTypeView;

    private TextView partnerTypeView;

    private LinearLayout codeLayout;
    private TextView codeContentView;

    private TextView joinPartnerView;

    private LinearLayout daogouPartnerInfoLayout;

    /**
     * These feature flags are only ever compared with "1". Any other value turns the feature off,
     * including the empty default used when onViewCreated reads them.
     */
    protected String showDaogouPartner;
    protected String showUserVip;
    protected String showAdLayout;
    protected String canExchangeVip;

    /**
     * Every feature starts on. onViewCreated reads these same keys back through getArguments().
     */
    public UserMineFragment() {
        putArgument("showDaogouPartner", "1");
        putArgument("showUserVip", "1");
        putArgument("showAdLayout", "1");

        // 主动兑换VIP权益
        putArgument("canExchangeVip", "1");
    }

    @SuppressLint("SetTextI18n")
    public void refreshUserInfo() {

        // The session is read from the local cache here; it is not reloaded from the server. A
        // null user means no one is signed in, and the else branch draws the guest header.
        UserBase user = UserSession.getUser(activity, false);

        if (user != null) {
            ImageLoader.with(activity).load(user.getAvatar()).placeholder(R.drawable.avatar_default).circleCrop().into(avatarView);
            userInfoLayout.setGravity(Gravity.NO_GRAVITY);
            nickNameView.setText(user.getNickName());
            userTypeView.setVisibility(View.VISIBLE);
            userTypeView.setBackgroundResource(UserSession.getUserTypeBackground(activity, user));
            userTypeView.setText(UserSession.getUserTypeName(activity, user));
            // The invite code is the numeric user id run through InviteCodeUtils.encode and
            // upper-cased with Locale.US, so the text does not depend on the device locale.
            // onCodeCopyClick copies the same string.
            codeContentView.setText(activity.getString(R.string.daogou_partner_info_code_content) + ":" + InviteCodeUtils.encode(Integer.parseInt(user.getUserId())).toUpperCase(Locale.US));
        } else {
            // Loading an empty source still shows the default avatar placeholder, replacing the
            // previous user's picture after a sign-out.
            ImageLoader.with(activity).load("").placeholder(R.drawable.avatar_default).circleCrop().into(avatarView);
            userInfoLayout.setGravity(Gravity.CENTER_VERTICAL);
            nickNameView.setText(R.string.user_type_0);
            userTypeView.setVisibility(View.GONE);
            userTypeView.setBackgroundResource(R.drawable.user_type_10);
            userTypeView.setText("");
            codeContentView.setText("");
        }

        // The partner level drives three checks below. At 21 the partner info shows and the join
        // entry is hidden. At exactly 20 both show and the join text reads auth. At 10 only the
        // join entry shows, with the apply text.
        int partnerLevel = DaogouPartnerHelper.getUserType(activity);
        if (TextUtils.equals(showDaogouPartner, "1") && partnerLevel >= 20) {
            daogouPartnerInfoLayout.setVisibility(View.VISIBLE);

            codeLayout.setVisibility(View.VISIBLE);
            partnerTypeView.setVisibility(View.VISIBLE);
            // The label's resource name is built from the level, for example
            // "daogou_partner_info_user_type_22". If no resource has that name, the _21 string is
            // used.
            partnerTypeView.setText(ResourceUtils.getStringByName(activity, "daogou_partner_info_user_type_" + partnerLevel, R.string.daogou_partner_info_user_type_21));
        } else {
            daogouPartnerInfoLayout.setVisibility(View.GONE);
            codeLayout.setVisibility(View.GONE);
            partnerTypeView.setVisibility(View.GONE);
            partnerTypeView.setText("");
        }

        if (!AppStateUtils.shouldHideVip(activity) && TextUtils.equals(showDaogouPartner, "1") && partnerLevel <= 20) {
            joinPartnerView.setVisibility(View.VISIBLE);
            joinPartnerView.setText(partnerLevel == 20 ? R.string.daogou_partner_info_auth : R.string.daogou_partner_info_apply);
        } else {
            joinPartnerView.setVisibility(View.GONE);
            joinPartnerView.setText("");
        }

        // When the partner helper reports 20 or more but the session user's own partner level is
        // below 20, the user type badge is hidden so the two levels are not both shown.
        if (TextUtils.equals(showDaogouPartner, "1") && partnerLevel >= 20 && UserSession.getPartnerLevel(user) < 20) {
            userTypeView.setVisibility(View.GONE);
        }
        // VIP users see the VIP title in the tip; everyone else sees the layout's get-VIP text.
        if (UserSession.isVip(user)) {
            ViewBinder.setText(rootView, R.id.user_mine_vip_get_tip, R.string.user_vip_title);
        } else {
            ViewBinder.setText(rootView, R.id.user_mine_vip_get_tip, R.string.user_vip_get_tip);
        }
    }

    @Override
    public void onFirstShow() {
        super.onFirstShow();
        // The native ad loads only on first show, not on every resume.
        if (TextUtils.equals(showAdLayout, "1")) {
            // 用户中心广告
            new AdLoader2().loadNativeAd(activity, ViewBinder.findView(rootView, R.id.user_mine_ad_layout), null);
        }
    }

    public void onBrowsingHistoryClick(View v) {
        UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_BROWSING_HISTORY");
        startActivity(new Intent(activity, GoodsBrowsingHistoryActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 返回时刷新用户基本信息
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            onRefresh();
        }
    }


    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before dispatch, so one tap starts at most one screen.
        if (ClickFilter.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.user_mine_user_info) {
            onUserInfoClick(v);
        }
        if (v.getId() == R.id.user_mine_user_type) {
            onUserVipClick(v);
        }
        if (v.getId() == R.id.user_mine_partner_type) {
            onPartnerTypeClick(v);
        }
        if (v.getId() == R.id.user_mine_code_copy) {
            onCodeCopyClick(v);
        }
        if (v.getId() == R.id.user_mine_join_partner) {
            onJoinPartnerClick(v);
        }
        if (v.getId() == R.id.user_mine_vip_get_tip) {
            onGetVipClick(v);
        }
        if (v.getId() == R.id.user_mine_notification) {
            onNotificationClick(v);
        }
        if (v.getId() == R.id.user_mine_feedback) {
            onFeedbackClick(v);
        }
        if (v.getId() == R.id.user_mine_haoping) {
            onHaopingClick(v);
        }
        if (v.getId() == R.id.user_mine_setting) {
            onSettingClick(v);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.user_mine_fragment, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops a spinner left running by a request that may not finish before the fragment
        // pauses.
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Only the success path calls onRefreshFinished, so on a failed request the spinner stays
        // on until onPause clears it.
        if (ActivityUtils.isDestroyed(activity)) {
            return;
        }

        UserApi.getUserInfo(activity)
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(@NonNull JsonObject json) throws Throwable {
                        onRefreshFinished();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is redrawn only when this tab is the visible one. A hidden tab repaints when
        // its own refresh finishes.
        if (getUserVisibleHint()) {
            refreshUserInfo();
        }
        // The ad container is hidden here on each resume, so an ad-hidden setting that changes
        // elsewhere takes effect on return. This method never shows it again.
        if (UserSession.isAdHidden(activity)) {
            ViewBinder.setVisible(rootView, R.id.user_mine_ad_layout, false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Missing keys read as "", which turns the matching feature off.
        showDaogouPartner = getArguments().getString("showDaogouPartner", "");
        showUserVip = getArguments().getString("showUserVip", "");
        showAdLayout = getArguments().getString("showAdLayout", "");
        canExchangeVip = getArguments().getString("canExchangeVip", "");

        // The VIP flag is saved under the "user_user_vip" preference key as well as in the field.
        PreferenceUtils.putString(activity, "user_user_vip", showUserVip);

        userInfoLayout = ViewBinder.findView(view, R.id.user_mine_user_info);
        avatarView = ViewBinder.findView(view, R.id.user_mine_avatar);
        nickNameView = ViewBinder.findView(view, R.id.user_mine_nick_name);
        userTypeView = ViewBinder.findView(view, R.id.user_mine_user_type);

        partnerTypeView = ViewBinder.findView(view, R.id.user_mine_partner_type);

        codeLayout = ViewBinder.findView(view, R.id.user_mine_code_layout);
        codeContentView = ViewBinder.findView(view, R.id.user_mine_code_content);

        joinPartnerView = ViewBinder.findView(view, R.id.user_mine_join_partner);

        daogouPartnerInfoLayout = ViewBinder.findView(view, R.id.user_mine_daogou_partner_info_layout);

        refreshLayout = ViewBinder.findView(view, R.id.refresh_layout);

        refreshLayout.setOnRefreshListener(this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_user_info, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_user_type, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_partner_type, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_code_copy, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_join_partner, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_vip_get_tip, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_notification, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_feedback, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_haoping, this);
        ViewBinder.setOnClickListener(view, R.id.user_mine_setting, this);

        // The join, VIP tip and rating entries share the AppStateUtils.shouldHideVip check. onGetVipClick and
        // onUserVipClick repeat the same VIP condition.
        ViewBinder.setVisible(view, R.id.user_mine_join_partner, !AppStateUtils.shouldHideVip(activity) && TextUtils.equals(showDaogouPartner, "1"));

        ViewBinder.setVisible(view, R.id.user_mine_vip_get_tip, !AppStateUtils.shouldHideVip(activity) && TextUtils.equals(showUserVip, "1"));
        // The notification row is controlled by a stored preference, not by an argument flag.
        ViewBinder.setVisible(view, R.id.user_mine_notification, TextUtils.equals(PreferenceUtils.getString(activity, "show_user_mine_notification", ""), "1"));
        // The feedback row appears only once a push device token exists.
        ViewBinder.setVisible(view, R.id.user_mine_feedback, !TextUtils.isEmpty(UmengPush.getDeviceToken(activity)));
        ViewBinder.setVisible(view, R.id.user_mine_haoping, !AppStateUtils.shouldHideVip(activity));


        UserBannerLoader.load(activity, R.id.user_mine_banner_layout);

        if (TextUtils.equals(showDaogouPartner, "1")) {
            // The partner info fragment is committed at once, so it is already in its container
            // when refreshUserInfo later shows or hides that container.
            getChildFragmentManager().beginTransaction().replace(R.id.user_mine_daogou_partner_info_layout, new DaogouPartnerInfoFragment()).commitNowAllowingStateLoss();
        }

        setThemeColor(R.id.user_mine_user_info);

        // The shortcut rows and the ad container get the shaded background with a 5dp radius.
        setViewBackgroundShaded(true, DimenUtils.dp2px(activity, 5.0F), R.id.user_mine_join_partner, R.id.user_mine_vip_get_tip, R.id.user_mine_notification, R.id.user_mine_feedback, R.id.user_mine_haoping, R.id.user_mine_setting, R.id.user_mine_ad_layout);
    }


    public void onRefreshFinished() {
        // The user request can finish after the fragment is detached. Without this check,
        // refreshUserInfo would touch views and an activity that are gone.
        if (!isAdded()) {
            // 刷新完成时，Fragment被销毁了，不再响应UI事件
            return;
        }
        refreshLayout.setRefreshing(false);
        refreshUserInfo();
    }

    public void onFeedbackClick(View v) {
        UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_FEEDBACK");
        EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.android.feedback.FeedbackActivity", "custom=from_user_mine_activity");
    }

    public void onHaopingClick(View v) {
        UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_HAOPING");
        AppRateUtils.openMarket(activity, activity.getPackageName());
    }

    public void onJoinPartnerClick(View v) {
        UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_JOIN_PARTNER");
        EasyTypeAction.runAction(activity, activity.getString(R.string.daogou_partner_info_apply), "url", "https://app.example/daogou/partnerApply");
    }

    public void onCodeCopyClick(View v) {
        if (UserSession.getUser(activity) != null) {
            UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_CODE_COPY");
            // Copies the same upper-cased invite code shown in the header.
            ActivityLauncher.copyText(activity, "" + InviteCodeUtils.encode(Integer.parseInt(UserSession.getUser(activity).getUserId())).toUpperCase(Locale.US), new ActivityLauncher.ClipboardCallback<CharSequence>() {
                @Override
                public void onResult(int resultCode, CharSequence clipText) {
                    // The success toast appears only when the callback reports result code 1 and
                    // the clipboard text is non-empty.
                    if (resultCode == 1 && !TextUtils.isEmpty(clipText)) {
                        ToastUtils.show(activity, R.string.social_copy_success);
                    }
                }
            });
        }
    }

    public void onGetVipClick(View v) {
        // The same condition controls the tip's visibility in onViewCreated, so a click that
        // somehow arrives while the tip is hidden still does nothing. canExchangeVip is passed
        // through as an extra to the VIP screen.
        if (!AppStateUtils.shouldHideVip(activity) && TextUtils.equals(showUserVip, "1")) {
            UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_GET_VIP");
            EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "canExchangeVip=" + canExchangeVip);
        }
    }

    public void onPartnerTypeClick(View v) {
        if (UserSession.getUser(activity) != null) {
            UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_PARTNER_TYPE");
            // The page address is built by EasyHttp.getUrl from a relative path, so it follows the
            // configured base address.
            EasyTypeAction.runAction(activity, activity.getString(R.string.daogou_partner_info_title), "url", EasyHttp.getUrl(activity, "/daogou/partner").toString());
        }
    }

    public void onUserInfoClick(View v) {
        if (UserSession.getUser(activity) != null) {
            UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_USER_INFO");
            activity.startActivity(new Intent(activity, UserBaseInfoActivity.class));
        }
    }


    /**
     * The user type badge leads to the same VIP screen as the get-VIP tip, with the same checks
     * and extra, but logs a different analytics event.
     */
    public void onUserVipClick(View v) {
        if (!AppStateUtils.shouldHideVip(activity) && TextUtils.equals(showUserVip, "1")) {
            UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_USER_VIP");
            EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.android.user.UserVipInfoActivity", "canExchangeVip=" + canExchangeVip);
        }
    }

    public void onNotificationClick(View v) {
        UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_NOTIFICATION");
        EasyTypeAction.runAction(activity, "消息通知", "url", "https://app.example/notification/list");
    }

    public void onSettingClick(View v) {
        UmengAnalytics.onEvent(activity, "USER_CENTER_ITEM", "USER_MINE_SETTING");
        EasyTypeAction.runActionWithExtras(activity, "", "class", "cn.drabevex.easyandroid.ui.EasySettingActivity", "");
    }
}
