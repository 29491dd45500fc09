package cn.drabevex.easyandroid;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are alive (created and not yet destroyed), in creation order.
 * EasyApplication feeds it every lifecycle event; EasyActivity.onBackPressed reads the count.
 */
public class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onCreated(Activity activity, Bundle bundle) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void onDestroyed(Activity activity) {
        activities.remove(activity);
    }

    public void onStarted(Activity activity) {
    }

    public void onResumed(Activity activity) {
    }

    public void onPaused(Activity activity) {
    }

    public void onStopped(Activity activity) {
    }

    public void onSaveState(Activity activity, Bundle bundle) {
    }

    public int getActivityCount() {
        return activities.size();
    }

    /**
     * Back may open the main screen unless the newest live activity is that main screen itself
     * (<package>.MainActivity or <package>.ui.MainActivity, the names EasyActivity opens).
     */
    public boolean isBackToMainEnabled() {
        if (activities.isEmpty()) {
            return true;
        }
        Activity top = activities.get(activities.size() - 1);
        String name = top.getClass().getName();
        String pkg = top.getPackageName();
        return !name.equals(pkg + ".MainActivity") && !name.equals(pkg + ".ui.MainActivity");
    }
}
