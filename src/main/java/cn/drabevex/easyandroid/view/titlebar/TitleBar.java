/*
 * The constructor builds three children in code: left and right horizontal LinearLayouts pinned to
 * the start and end, and a single-line title TextView centred over the whole bar. createActionView
 * turns each action into a TextView that takes the current titleColor and calls the action's
 * performAction on a tap. titleColor is shared state, since setTitleColor stores it for later
 * actions and recolours the title and every existing action view. The title is centred on the bar
 * rather than between the side groups, so long actions can overlap it.
 */
package cn.drabevex.easyandroid.view.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import cn.drabevex.android.R;

/**
 * Title bar: a left action (usually back), a centred title and a row of right actions. Its
 * background is the theme colour; setTitleColor colours the title and the action texts.
 */
public class TitleBar extends FrameLayout {
    private final TextView titleView;
    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    /**
     * Read by createActionView, so actions added after setTitleColor already get the new colour.
     */
    private int titleColor = Color.WHITE;

    public TitleBar(@NonNull Context context) {
        this(context, null);
    }

    public TitleBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.titlebar_height));
        // A background set in the XML attributes is kept, and only a bar without one gets the
        // theme colour.
        if (getBackground() == null) {
            setBackgroundColor(ContextCompat.getColor(context, R.color.titlebar_background));
        }

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        // START and END follow the layout direction, so the two groups swap sides in right-to-left
        // layouts.
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.START | Gravity.CENTER_VERTICAL));

        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(rightLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));

        // Added last, so the title is drawn above the side groups where they overlap.
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(titleColor);
        // The size is applied in pixels because getDimension has already converted the resource to
        // pixels.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titlebar_title_size));
        int margin = getResources().getDimensionPixelSize(R.dimen.titlebar_title_margin);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER);
        // The side margins cap how wide the title may grow, so a long title ends in an ellipsis
        // before it reaches the bar's edges.
        titleParams.leftMargin = margin;
        titleParams.rightMargin = margin;
        addView(titleView, titleParams);
    }

    public void setTitle(@StringRes int resId) {
        titleView.setText(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * Colours the title and every action text, so they stay readable on the bar's background.
     */
    public void setTitleColor(int color) {
        titleColor = color;
        titleView.setTextColor(color);
        // The cast holds because setLeftAction and addRightAction are the only places that add
        // children to these private layouts, and they only add TextViews.
        for (int i = 0; i < leftLayout.getChildCount(); i++) {
            ((TextView) leftLayout.getChildAt(i)).setTextColor(color);
        }
        for (int i = 0; i < rightLayout.getChildCount(); i++) {
            ((TextView) rightLayout.getChildAt(i)).setTextColor(color);
        }
    }

    /**
     * Replaces the left action; returns its view.
     */
    public TextView setLeftAction(Action action) {
        // The previous left action is removed first, so at most one is ever shown.
        leftLayout.removeAllViews();
        TextView view = createActionView(action);
        leftLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Adds an action at the right end; returns its view.
     */
    public TextView addRightAction(Action action) {
        TextView view = createActionView(action);
        // Each call appends, so the right actions appear in the order they were added.
        rightLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    private TextView createActionView(final Action action) {
        TextView view = new TextView(getContext());
        int padding = getResources().getDimensionPixelSize(R.dimen.titlebar_action_padding);
        view.setPadding(padding, 0, padding, 0);
        view.setGravity(Gravity.CENTER);
        view.setSingleLine(true);
        view.setTextColor(titleColor);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.titlebar_action_size));
        // The text is read once here, so later changes to the action's getText do not show.
        view.setText(action.getText());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tapped TextView to the action.
                action.performAction(v);
            }
        });
        return view;
    }

    /**
     * An entry of the title bar: its text and what a tap does.
     */
    public interface Action {
        CharSequence getText();

        void performAction(View view);
    }

    /**
     * A text action; the subclass says what a tap does.
     */
    public abstract static class TextAction implements Action {
        private final CharSequence text;

        public TextAction(CharSequence text) {
            this.text = text;
        }

        @Override
        public CharSequence getText() {
            return text;
        }
    }

    /**
     * The back action: a tap is the activity's back press.
     */
    public static class BackAction implements Action {
        private final Activity activity;

        public BackAction(Activity activity) {
            this.activity = activity;
        }

        @Override
        public CharSequence getText() {
            // The text is the titlebar_back string, read from the activity each time it is asked
            // for.
            return activity.getString(R.string.titlebar_back);
        }

        @Override
        public void performAction(View view) {
            // Same as pressing the system back key in that activity.
            activity.onBackPressed();
        }
    }
}
