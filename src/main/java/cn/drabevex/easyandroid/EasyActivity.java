/*
 * Base activity that resolves four color strings (theme, button, view background, activity
 * background) in onCreate and applies them to the window, title bar, status and navigation bars
 * and to views that subclasses name by id. Each color starts from a color resource, is replaced by
 * a stored preference when that is non-empty, then by an intent extra of the same role when that
 * is non-empty; an "args" extra is first split into single extras so it can supply them. onResume
 * calls onFirstResume once, tracked by initialized, and recolors a visible title bar on each
 * resume. A back press on the last tracked activity can start a main activity in a fresh task
 * instead of just closing.
 */
package cn.drabevex.easyandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.statusbar.StatusBarUtils;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ArgsUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.activity.ThemeInitializer;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import java.util.Map;

public class EasyActivity extends AppCompatActivity {
    /**
     * Both fields point to this activity, set in onCreate, so anonymous inner classes in
     * subclasses can reach it.
     */
    protected EasyActivity activity;
    protected EasyActivity activityContext;
    /**
     * Color strings in a form Color.parseColor accepts, such as "#RRGGBB"; parseColor throws
     * IllegalArgumentException for other text, and every setter below parses these fields.
     */
    public String themeColor;
    protected String buttonColor;
    protected String viewBackground;
    protected String activityBackground;
    /**
     * Set to true by onResume just before the first onFirstResume call; setting it false again
     * makes the next resume call onFirstResume once more.
     */
    protected boolean initialized;

    /**
     * Calls super.finish, so any finish override in a subclass is not run; the transition is set
     * right after finish so it applies to this close.
     */
    public void finishWithAnimation(int enterAnim, int exitAnim) {
        super.finish();
        overridePendingTransition(enterAnim, exitAnim);
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public boolean isInitialized() {
        return this.initialized;
    }


    public void setActivityBackgroundColors(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewBinder.setBackgroundColor(this, ids[i], Color.parseColor(activityBackground));
        }
    }

    /**
     * Each id gets its own drawable from DrawableUtils.createDrawable in buttonColor, all with the
     * same pressable flag and corner radius.
     */
    public void setButtonBackgrounds(boolean pressable, int roundRadius, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewBinder.setBackground(this, ids[i], DrawableUtils.createDrawable(this, Color.parseColor(buttonColor), pressable, roundRadius));
        }
    }

    public void setButtonTextColors(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewBinder.setTextColor(this, ids[i], Color.parseColor(buttonColor));
        }
    }

    /**
     * The theme color's lightness picks light or dark status bar mode, and the same color is
     * passed for both status and navigation bars.
     */
    public void applyThemeColor() {
        int color = Color.parseColor(themeColor);
        applyStatusBarStyle(ColorUtils2.isLightColor(color), color);
    }

    public void applyStatusBarStyle(boolean isLightBar, int statusBarColor) {
        applyStatusBar(isLightBar, statusBarColor, statusBarColor);
    }

    public void applyStatusBar(boolean isLightBar, int navigationBarColor, int statusBarColor) {
        // Zero leaves the status bar color unchanged.
        if (statusBarColor != 0) {
            StatusBarUtils.setColor(this, statusBarColor, 0);
        }

        // Light and dark bar modes are switched only on API 23 (M) and later; older devices keep
        // their current mode.
        if (isLightBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setLightMode(this);
        }
        if (!isLightBar && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setDarkMode(this);
        }

        // The navigation bar is recolored only when the setting navigation_bar_color_enable is
        // exactly "1" and the color is nonzero.
        if (TextUtils.equals(SettingsUtils.getString(this, "navigation_bar_color_enable"), "1") && navigationBarColor != 0) {
            getWindow().setNavigationBarColor(navigationBarColor);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every non-null attached fragment, skipping the rest once the
        // activity is destroyed; subclasses can switch this off through shouldDispatchResults.
        if (shouldDispatchResults() && getSupportFragmentManager().getFragments().size() > 0) {
            for (int j = 0; j < getSupportFragmentManager().getFragments().size(); j++) {
                if (getSupportFragmentManager().getFragments().get(j) != null && !ActivityUtils.isDestroyed(this)) {
                    getSupportFragmentManager().getFragments().get(j).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Only when this is the last tracked activity and ActivityTracker allows going back to
        // main does back start a main activity instead of closing.
        if (shouldHandleBackPress() && (ActivityTracker.getInstance().getActivityCount() <= 1 && ActivityTracker.getInstance().isBackToMainEnabled())) {
            // Two class names are tried in order, <package>.MainActivity and then
            // <package>.ui.MainActivity, each passed through EasyTypeAction.getResourceString
            // first; if neither resolves, normal back handling runs.
            Intent intent = new Intent().setClassName(getPackageName(), EasyTypeAction.getResourceString(this, getPackageName() + ".MainActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (ActivityUtils.isIntentAvailable(this, intent)) {
                startActivity(intent);
                finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                return;
            }
            intent = new Intent().setClassName(getPackageName(), EasyTypeAction.getResourceString(this, getPackageName() + ".ui.MainActivity")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            if (ActivityUtils.isIntentAvailable(this, intent)) {
                startActivity(intent);
                finishWithAnimation(R.anim.easy_fade_in, R.anim.easy_fade_out);
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        activityContext = this;
        ThemeInitializer.apply(this);
        UmengPush.init(getApplicationContext());

        // The args string is expanded into separate extras before the color lookups below, so an
        // args entry such as themeColor is picked up as a themeColor extra.
        if (getIntent() != null && getIntent().hasExtra("args")) {
            ArrayMap<String, String> argsMap = ArgsUtils.parseArgs(getIntent().getStringExtra("args"));
            if (argsMap != null && argsMap.size() > 0) {
                for (Map.Entry<String, String> entry : argsMap.entrySet()) {
                    getIntent().putExtra(entry.getKey(), entry.getValue());
                }
            }
        }

        // For example, a theme_color preference of #333333 and a themeColor extra of #FFFFFF give
        // #FFFFFF; an empty or missing extra keeps #333333, and an empty preference keeps the
        // resource color.
        themeColor = ColorUtils2.toHexString(getColor(R.color.titlebar_background));
        themeColor = TextUtils.isEmpty(PreferenceUtils.getString(this, "theme_color", "")) ? themeColor : PreferenceUtils.getString(this, "theme_color", "");
        themeColor = getIntent() == null || getIntent().getStringExtra("themeColor") == null || getIntent().getStringExtra("themeColor").isEmpty() ? themeColor : getIntent().getStringExtra("themeColor");

        buttonColor = ColorUtils2.toHexString(getColor(R.color.easy_action_color));
        buttonColor = TextUtils.isEmpty(PreferenceUtils.getString(this, "button_color", "")) ? buttonColor : PreferenceUtils.getString(this, "button_color", "");
        buttonColor = getIntent() == null || getIntent().getStringExtra("buttonColor") == null || getIntent().getStringExtra("buttonColor").isEmpty() ? buttonColor : getIntent().getStringExtra("buttonColor");

        viewBackground = ColorUtils2.toHexString(getColor(R.color.easy_view_background));
        viewBackground = TextUtils.isEmpty(PreferenceUtils.getString(this, "view_background", "")) ? viewBackground : PreferenceUtils.getString(this, "view_background", "");
        viewBackground = getIntent() == null || getIntent().getStringExtra("viewBackground") == null || getIntent().getStringExtra("viewBackground").isEmpty() ? viewBackground : getIntent().getStringExtra("viewBackground");

        activityBackground = ColorUtils2.toHexString(getColor(R.color.easy_activity_background));
        activityBackground = TextUtils.isEmpty(PreferenceUtils.getString(this, "activity_background", "")) ? activityBackground : PreferenceUtils.getString(this, "activity_background", "");
        activityBackground = getIntent() == null || getIntent().getStringExtra("activityBackground") == null || getIntent().getStringExtra("activityBackground").isEmpty() ? activityBackground : getIntent().getStringExtra("activityBackground");
        // The window background gets the resolved activity background as a non-pressable drawable
        // with no corner radius.
        getWindow().setBackgroundDrawable(DrawableUtils.createDrawable(this, Color.parseColor(activityBackground), false, 0));
        // The action bar is hidden; the TitleBar found by id in onResume takes its role.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (isHomeEnabled() && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        // Any exception from super.onResume is swallowed, so the rest of this method still runs.
        try {
            super.onResume();
        } catch (Exception e) {
        }

        if (!ActivityUtils.isDestroyed(this)) {
            // initialized is set before onFirstResume is called, so a resume reached from inside
            // that call does not call it again.
            if (!initialized) {
                initialized = true;
                onFirstResume();
            }

            // Runs on every resume, so a themeColor changed by a subclass while the activity was
            // away shows on return.
            TitleBar titlebar = ViewBinder.findView(this, R.id.titlebar);
            if (titlebar != null && titlebar.getVisibility() == View.VISIBLE) {
                int color = Color.parseColor(themeColor);
                boolean isLightBar = ColorUtils2.isLightColor(color);
                titlebar.setBackgroundColor(color);
                // Light theme colors get the easy_item_text color for the title and dark ones get
                // white, so the title stays readable on the bar.
                titlebar.setTitleColor(isLightBar ? ContextCompat.getColor(this, R.color.easy_item_text) : Color.WHITE);
                applyStatusBarStyle(isLightBar, color);
            }
        }
    }

    public void setThemeBackgrounds(int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewBinder.setBackgroundColor(this, ids[i], Color.parseColor(themeColor));
        }
    }

    public void setViewBackgrounds(boolean pressable, int roundRadius, int... ids) {
        for (int i = 0; i < ids.length; i++) {
            ViewBinder.setBackground(this, ids[i], DrawableUtils.createDrawable(this, Color.parseColor(viewBackground), pressable, roundRadius));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Status bar colors from the theme are applied as soon as a layout is set, before onResume
        // recolors them again when a title bar is present.
        super.setContentView(layoutResID);
        applyThemeColor();
    }

    /**
     * 返回时若只剩当前页面，是否尝试跳转到主界面
     */
    public boolean shouldHandleBackPress() {
        return true;
    }


    /**
     * 是否将 onActivityResult 分发给各个 Fragment
     */
    public boolean shouldDispatchResults() {
        return true;
    }

    /**
     * Lets the toolbar home button act as back; a subclass returning false leaves it to the
     * default handling.
     */
    protected boolean isHomeEnabled() {
        return true;
    }

    /**
     * Hook run once from onResume, on the first resume while the activity is not destroyed; empty
     * here.
     */
    public void onFirstResume() {

    }
}
