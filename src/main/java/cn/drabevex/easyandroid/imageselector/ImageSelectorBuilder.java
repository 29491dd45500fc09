/*
 * Collects image selector options as extras on one Intent and launches ImageSelectorActivity with
 * REQUEST_IMAGE_SELECTOR from an activity or fragment; getResultPaths reads the returned path
 * list. Options left unset fall back to the activity's stored settings. Every start reuses the
 * same Intent, so extras set earlier on a builder stay in effect.
 */
package cn.drabevex.easyandroid.imageselector;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import cn.drabevex.easyandroid.EasyActivity;

import java.util.ArrayList;

public class ImageSelectorBuilder {
    public static final int REQUEST_IMAGE_SELECTOR = 10041;
    /**
     * Shared by every setter and both start methods; the target class is set only when starting.
     */
    Intent intent = new Intent();

    private ImageSelectorBuilder() {

    }

    public static ImageSelectorBuilder create() {
        return new ImageSelectorBuilder();
    }

    private Intent buildIntent(Context context) {
        intent.setClass(context, ImageSelectorActivity.class);
        return intent;
    }

    /**
     * Returns an empty list rather than null when the result has no data or no path list, e.g.
     * after a cancel.
     */
    public static ArrayList<String> getResultPaths(Intent data) {
        if (data != null && data.hasExtra(ImageSelectorActivity.RESULT_EXTRA)) {
            return data.getStringArrayListExtra(ImageSelectorActivity.RESULT_EXTRA);
        }
        return new ArrayList<>();
    }

    public ImageSelectorBuilder setMaxCount(int maxCount) {
        intent.putExtra(ImageSelectorActivity.MAX_COUNT_EXTRA, maxCount);
        return this;
    }

    public ImageSelectorBuilder setMultiMode(boolean multiMode) {
        intent.putExtra(ImageSelectorActivity.MULTI_MODE_EXTRA, multiMode);
        return this;
    }

    public ImageSelectorBuilder setPick(boolean pick) {
        intent.putExtra(ImageSelectorActivity.PICK_EXTRA, pick);
        return this;
    }

    /**
     * A null list is ignored, which leaves any list set earlier in place.
     */
    public ImageSelectorBuilder setSelectedList(ArrayList<String> list) {
        if (list != null) {
            intent.putStringArrayListExtra(ImageSelectorActivity.SELECTED_LIST_EXTRA, list);
        }
        return this;
    }

    public ImageSelectorBuilder setShowCamera(boolean showCamera) {
        intent.putExtra(ImageSelectorActivity.SHOW_CAMERA_EXTRA, showCamera);
        return this;
    }

    /**
     * The fragment must be attached, because its context names the target activity; the result is
     * delivered to the fragment's onActivityResult.
     */
    public void start(Fragment fragment) {
        fragment.startActivityForResult(buildIntent(fragment.getContext()), REQUEST_IMAGE_SELECTOR);
    }

    public void start(EasyActivity activity) {
        activity.startActivityForResult(buildIntent(activity), REQUEST_IMAGE_SELECTOR);
    }
}
