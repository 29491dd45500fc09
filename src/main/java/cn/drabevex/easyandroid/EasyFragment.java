/*
 * Base fragment that resolves four colour strings once its view exists and applies them to child
 * views by id. It also turns the platform lifecycle and the user-visible hint into first-show,
 * show and hide callbacks. onViewCreated fills activity, rootView and the colours, so the colour
 * setters and the title bar styling in onResume rely on it having run. onResume fires onFirstShow
 * once, then onShow each time the fragment resumes while visible; onPause and setUserVisibleHint
 * fire onHide. putArgument builds arguments that can carry per-instance colour overrides, and
 * activity launches go through the host activity when one is attached.
 */
package cn.drabevex.easyandroid;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.activity.ThemeInitializer;
import cn.drabevex.easyandroid.util.res.ColorUtils2;
import cn.drabevex.easyandroid.util.res.DrawableUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

public class EasyFragment extends Fragment {
    /**
     * Set by casting the host in onViewCreated, so the host must be an EasyActivity; it is null
     * before the view exists.
     */
    protected EasyActivity activity;
    protected View rootView;
    protected Bundle args;
    /**
     * Becomes true the first time onResume runs while visible, so onFirstShow fires once;
     * setLoaded(false) lets it fire again on the next visible resume.
     */
    protected boolean loaded;

    /**
     * The four colour strings are chosen in onViewCreated and must be in a form Color.parseColor
     * accepts, because every setter below parses them on each call.
     */
    protected String themeColor;
    protected String buttonColor;
    protected String viewBackground;
    protected String activityBackground;

    public EasyActivity getEasyActivity() {
        return activity;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * Creates the bundle on first use and reattaches it on each call, so calls can chain. A null
     * or empty key, or a null value, stores nothing, but the bundle is still set. For example,
     * putArgument("themeColor", "#FF0000") makes onViewCreated pick red over the stored theme
     * colour.
     */
    public EasyFragment putArgument(String key, String value) {
        if (args == null) {
            args = new Bundle();
        }
        if (!TextUtils.isEmpty(key) && value != null) {
            args.putString(key, TextUtils.isEmpty(value) ? "" : value);
        }
        this.setArguments(args);
        return this;
    }

    /**
     * Each id is looked up under rootView, so this only works after onViewCreated has set rootView
     * and the colour strings.
     */
    public void setActivityBackground(@IdRes int... ids) {
        for (int id : ids) {
            ViewBinder.setBackgroundColor(rootView, id, Color.parseColor(activityBackground));
        }
    }


    /**
     * A new drawable is built for each id from buttonColor with the given radius and pressable
     * flag, so the views never share one drawable instance.
     */
    public void setButtonColorShaded(boolean pressable, int radius, @IdRes int... ids) {
        for (int id : ids) {
            ViewBinder.setBackground(rootView, id, DrawableUtils.createDrawable(activity, Color.parseColor(buttonColor), pressable, radius));
        }
    }

    /**
     * Tints the views with buttonColor instead of replacing their backgrounds.
     */
    public void setButtonColor(@IdRes int... ids) {
        for (int id : ids) {
            ViewBinder.setTintColor(rootView, id, Color.parseColor(buttonColor));
        }
    }

    public void setThemeColor(@IdRes int... ids) {

        for (int id : ids) {
            ViewBinder.setBackgroundColor(rootView, id, Color.parseColor(themeColor));
        }
    }

    public void setViewBackgroundShaded(boolean pressable, int radius, @IdRes int... ids) {
        for (int id : ids) {
            ViewBinder.setBackground(rootView, id, DrawableUtils.createDrawable(activity, Color.parseColor(viewBackground), pressable, radius));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied to both the host activity and the fragment's context before any
        // view of this fragment is created.
        ThemeInitializer.apply(getActivity());
        ThemeInitializer.apply(getContext());
    }

    @Override
    public void onPause() {
        // Any exception from the superclass is swallowed, so the onHide check below is still
        // reached.
        try {
            super.onPause();
        } catch (Exception e) {
        }
        // Only a page that was visible to the user gets onHide; a page held off-screen with a
        // false hint is skipped.
        if (this.getUserVisibleHint()) {
            this.onHide();
        }
    }

    public void onFirstShow() {

    }

    public void onShow() {

    }

    public void onHide() {

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
        } catch (Exception e) {
        }
        if (this.getUserVisibleHint()) {
            // The flag is set before the callback, so a second onResume during or after
            // onFirstShow does not repeat it.
            if (!this.loaded) {
                this.loaded = true;
                onFirstShow();
            }
            onShow();

            TitleBar titleBar = ViewBinder.findView(rootView, R.id.titlebar);
            // Only a shown title bar in a top-level fragment is restyled, so a child fragment
            // leaves the title bar and status bar of its parent alone.
            if (titleBar != null && titleBar.getVisibility() == View.VISIBLE && this.getParentFragment() == null) {

                int themeColor = Color.parseColor(this.themeColor);
                // A light theme colour gets the dark item text colour and a light status bar
                // style; a dark one gets white title text.
                boolean isLightTheme = ColorUtils2.isLightColor(themeColor);

                titleBar.setBackgroundColor(themeColor);
                titleBar.setTitleColor(isLightTheme ? ContextCompat.getColor(activity, R.color.easy_item_text) : Color.WHITE);
                activity.applyStatusBarStyle(isLightTheme, themeColor);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity = (EasyActivity) getActivity();
        rootView = view;
        // Each colour takes three steps, with later ones winning: the resource default, then a
        // non-empty preference under the snake_case key, then a non-empty argument under the
        // camelCase key. For example, with theme_color "#00AA00" in preferences and no themeColor
        // argument, themeColor ends as "#00AA00".
        themeColor = ColorUtils2.toHexString(activity.getColor(R.color.titlebar_background));
        themeColor = TextUtils.isEmpty(PreferenceUtils.getString(activity, "theme_color", "")) ? themeColor : PreferenceUtils.getString(activity, "theme_color", "");
        themeColor = getArguments() != null && getArguments().getString("themeColor") != null && !TextUtils.isEmpty(getArguments().getString("themeColor")) ? getArguments().getString("themeColor") : themeColor;
        buttonColor = ColorUtils2.toHexString(activity.getColor(R.color.easy_action_color));
        buttonColor = TextUtils.isEmpty(PreferenceUtils.getString(activity, "button_color", "")) ? buttonColor : PreferenceUtils.getString(activity, "button_color", "");
        buttonColor = getArguments() != null && getArguments().getString("buttonColor") != null && !TextUtils.isEmpty(getArguments().getString("buttonColor")) ? getArguments().getString("buttonColor") : buttonColor;
        viewBackground = ColorUtils2.toHexString(activity.getColor(R.color.easy_view_background));
        viewBackground = TextUtils.isEmpty(PreferenceUtils.getString(activity, "view_background", "")) ? viewBackground : PreferenceUtils.getString(activity, "view_background", "");
        viewBackground = getArguments() != null && getArguments().getString("viewBackground") != null && !TextUtils.isEmpty(getArguments().getString("viewBackground")) ? getArguments().getString("viewBackground") : viewBackground;
        activityBackground = ColorUtils2.toHexString(activity.getColor(R.color.easy_activity_background));
        activityBackground = TextUtils.isEmpty(PreferenceUtils.getString(activity, "activity_background", "")) ? activityBackground : PreferenceUtils.getString(activity, "activity_background", "");
        activityBackground = getArguments() != null && getArguments().getString("activityBackground") != null && !TextUtils.isEmpty(getArguments().getString("activityBackground")) ? getArguments().getString("activityBackground") : activityBackground;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint is read before it changes, so the hide path can tell whether the page was
        // actually showing.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        // Nothing is forwarded until the fragment is resumed; at that point the real onResume
        // reads the updated hint itself.
        if (isResumed()) {
            if (isVisibleToUser) {
                // Re-running onResume here repeats the first-show, show and title bar steps for a
                // page brought into view while already resumed.
                onResume();
            } else {
                onPause();
                // onPause already sees the hint as false, so the page that was shown is hidden here.
                if (wasVisible) {
                    onHide();
                }
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        // When a host is attached, the launch runs through the host activity; otherwise it falls
        // back to the Fragment implementation.
        if (getActivity() != null) {
            getActivity().startActivity(intent);
        } else {
            super.startActivity(intent);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Through the host, the result comes back to the activity's onActivityResult with this
        // requestCode, not to the fragment's callback.
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode);
        } else {
            super.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivity(intent, options);
        } else {
            super.startActivity(intent, options);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, @Nullable Bundle options) {
        if (getActivity() != null) {
            getActivity().startActivityForResult(intent, requestCode, options);
        } else {
            super.startActivityForResult(intent, requestCode, options);
        }
    }
}
