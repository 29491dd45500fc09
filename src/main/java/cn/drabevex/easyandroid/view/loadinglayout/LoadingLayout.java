package cn.drabevex.easyandroid.view.loadinglayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.drabevex.android.R;

/**
 * A frame that lays a state view (loading, error with a retry button, or empty) over its content.
 * showContent removes the state view and shows the content again.
 */
public class LoadingLayout extends FrameLayout {
    private View stateView;

    public LoadingLayout(@NonNull Context context) {
        super(context);
    }

    public LoadingLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public View showLoading() {
        return showLoading(null);
    }

    public View showLoading(String text) {
        return showState(true, TextUtils.isEmpty(text) ? getContext().getString(R.string.loading_layout_loading) : text, null);
    }

    /**
     * Shows the text and a retry button that runs the listener; returns the state view, which
     * holds the button as R.id.loading_button.
     */
    public View showError(String text, OnClickListener retryListener) {
        return showState(false, TextUtils.isEmpty(text) ? getContext().getString(R.string.loading_layout_error) : text, retryListener);
    }

    public View showEmpty(String text) {
        return showState(false, TextUtils.isEmpty(text) ? getContext().getString(R.string.loading_layout_empty) : text, null);
    }

    public void showContent() {
        if (stateView != null) {
            removeView(stateView);
        }
    }

    private View showState(boolean loading, String text, final OnClickListener retryListener) {
        if (stateView == null) {
            stateView = LayoutInflater.from(getContext()).inflate(R.layout.loading_layout_state, this, false);
        }
        if (stateView.getParent() == null) {
            addView(stateView);
        }
        stateView.bringToFront();
        stateView.findViewById(R.id.loading_progress).setVisibility(loading ? VISIBLE : GONE);
        ((TextView) stateView.findViewById(R.id.loading_text)).setText(text);
        Button button = stateView.findViewById(R.id.loading_button);
        button.setVisibility(retryListener != null ? VISIBLE : GONE);
        button.setOnClickListener(retryListener);
        return stateView;
    }
}
