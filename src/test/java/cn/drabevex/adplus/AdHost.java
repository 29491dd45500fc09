package cn.drabevex.adplus;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain screen that hosts the ads in tests: its content is one container ({@link #box}). Also
 * records what an ad listener hears, and finds the texts a view tree shows.
 */
public class AdHost extends Activity {
    FrameLayout box;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        box = new FrameLayout(this);
        setContentView(box);
    }

    /** The texts shown in the view tree, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the last view of the tree that shows the text. */
    static void tap(View view, String text) {
        View found = find(view, text);
        if (found == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(view));
        }
        found.performClick();
    }

    private static View find(View view, String text) {
        View found = view instanceof TextView && text.contentEquals(((TextView) view).getText()) ? view : null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** An ad listener that writes down each event as "event TYPE [details]". */
    static class Events extends ArrayList<String> implements AdLoader2.AdListener2 {
        @Override public void onAdClicked(String t) { add("clicked " + t); }
        @Override public void onAdLoaded(String t) { add("loaded " + t); }
        @Override public void onAdFailed(String t, int code, String msg) { add("failed " + t + " " + msg); }
        @Override public void onAdStarted(String t) { add("started " + t); }
        @Override public void onRenderSuccess(String t, View v) { add("rendered " + t); }
        @Override public void onAdOpened(String t) { add("opened " + t); }
        @Override public void onReward(String t, String type, float count) { add("reward " + t + " " + type + " " + count); }
        @Override public void onAdClosed(String t) { add("closed " + t); }
    }
}
