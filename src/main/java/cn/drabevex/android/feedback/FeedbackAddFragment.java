/*
 * Feedback form with an optional tag choice, prefilled content, a contact field, up to four picked
 * images and contact shortcuts. onViewCreated builds the tag buttons from a settings template,
 * fills the content and shows each shortcut only when its setting is present. Submit checks the
 * tag and content, shows a loading dialog, then sends everything with FeedbackSubmitter. Code 0
 * shows a notice whose OK button finishes the activity with RESULT_OK; any other code shows the
 * message as a toast. selectedImages is shared by the picker result, the delete buttons and the
 * submit, and each change to it rebuilds the grid through refreshImageList.
 */
package cn.drabevex.android.feedback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.EasyFragment;
import cn.drabevex.easyandroid.EasyTypeAction;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.data.model.BaseResult;
import cn.drabevex.easyandroid.dialog.EasyAlertDialogFragment;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.imageselector.ImageSelectorBuilder;
import cn.drabevex.easyandroid.tools.ClickFilter;
import cn.drabevex.easyandroid.helper.SettingsUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.app.ActivityLauncher;
import cn.drabevex.easyandroid.tools.image.ImageLoader;
import cn.drabevex.easyandroid.helper.social.SocialUtils;
import cn.drabevex.easyandroid.util.umeng.UmengPush;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.CommonAdapter;
import cn.drabevex.easyandroid.view.recyclerview.baseadapter.ViewHolder;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;

public class FeedbackAddFragment extends EasyFragment implements View.OnClickListener {
    private RadioGroup               tagGroup;
    private EditText                 contentInput;
    private EditText                 contactInput;
    /**
     * Picked image paths, in order. They feed both the grid and the submit.
     */
    private ArrayList<String>        selectedImages = new ArrayList<>();
    private FeedbackImageAdapter     imageAdapter;
    private RecyclerView             imageRecyclerView;

    /**
     * The custom argument, passed to the submitter unchanged.
     */
    private String customData;

    /**
     * These defaults are replaced by any putArgument calls the caller makes afterwards, as
     * FeedbackActivity does.
     */
    public FeedbackAddFragment() {
        super();
        putArgument("title", "");
        putArgument("content", "");
        putArgument("tag", "");
        putArgument("param", "");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only image selector results are handled. A cancelled pick or missing data leaves the
        // selection unchanged.
        if (requestCode == ImageSelectorBuilder.REQUEST_IMAGE_SELECTOR) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // Worked example: with three paths already selected and two picked, min(2, 4 - 3)
                // keeps only the first picked path. With four selected, 4 - 4 = 0 keeps none.
                // Math.max keeps the end index from going below zero.
                ArrayList<String> paths = ImageSelectorBuilder.getResultPaths(data);
                // Picked paths are appended to the current selection without de-duplication, up to
                // four. Once four exist, refreshImageList stops showing the add slot.
                selectedImages.addAll(paths.subList(0, Math.max(0, Math.min(paths.size(), 4 - selectedImages.size()))));
                refreshImageList();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // This fragment is the click listener for submit and all four contact buttons, and the
        // view id decides which action runs.
        if (v.getId() == R.id.feedback_add_submit) {
            // getCheckedRadioButtonId returns -1 when no tag is checked. Without a tag template
            // the tags are hidden and the feedback is sent without one.
            if (tagGroup.getVisibility() == View.VISIBLE && tagGroup.getCheckedRadioButtonId() < 0) {
                ToastUtils.show(activity, R.string.feedback_add_tag_hint);
                return;
            }
            // Only empty text is rejected. Text made only of spaces passes the check.
            if (TextUtils.isEmpty(contentInput.getText())) {
                ToastUtils.show(activity, R.string.feedback_add_content_hint);
                return;
            }
            // The tag sent is the text of the checked radio button, or "" when none is checked.
            String tag = tagGroup.getCheckedRadioButtonId() < 0 ? "" : ((RadioButton)ViewBinder.findView(tagGroup, tagGroup.getCheckedRadioButtonId())).getText().toString();

            // The loading dialog is shown before the call and dismissed first thing in the
            // callback, whatever the result.
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(activity);
            // Sends an empty first value, the device token read through the application context,
            // the content, the image paths, the contact text, the tag and the custom data.
            FeedbackSubmitter.submit(activity, "", UmengPush.getDeviceToken(activity.getApplicationContext()), contentInput.getText().toString(), selectedImages, contactInput.getText().toString(), tag, customData, new Consumer<BaseResult>() {
                @Override
                public void accept(BaseResult result) throws Throwable {
                    LoadingDialogFragment.dismiss(activity);
                    // On success the server message is shown in a notice. Only its OK button
                    // closes the form and reports RESULT_OK to the caller.
                    if (result.code == 0) { // 成功的情况下返回
                        EasyAlertDialogFragment.newInstance().title(R.string.dialog_notice).content(result.message).positiveButton(android.R.string.ok, new EasyAlertDialogFragment.DialogButtonListener() {
                            @Override
                            public void onClick(EasyAlertDialogFragment dialogFragment, int which) {
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        }).show(activity);
                    }
                    if (result.code != 0) {
                        // 提交失败显示错误信息
                        ToastUtils.show(activity, result.message);
                    }
                }
            });
        } else if (v.getId() == R.id.feedback_add_phone) {
            // Dials through a "tel:" action with the configured number. The button is shown only
            // when that number is set.
            EasyTypeAction.runAction(activity, "", "action", "tel:" + SettingsUtils.getString(activity, "phone_number"));
        } else if (v.getId() == R.id.feedback_add_weixin) {
            // The account name is copied to the clipboard first, and the callback then tries to
            // open the app with it.
            final String weixinName = SettingsUtils.getString(activity, "weixin_name");
            ActivityLauncher.copyText(activity, weixinName, new ActivityLauncher.ClipboardCallback<CharSequence>() {
                @Override
                public void onResult(int resultCode, CharSequence clipText) {
                    // Acts only when resultCode is 1 and the copied text is not empty.
                    if (resultCode == 1 && !TextUtils.isEmpty(clipText)) {
                        // A false return means the app could not be opened, and the not-installed
                        // message is shown.
                        if (SocialUtils.copyWeixin(activity, weixinName)) {
                            ToastUtils.show(activity, R.string.tips_weixin_copyed);
                        } else {
                            ToastUtils.show(activity, R.string.social_weixin_not_install);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.feedback_add_weibo) {
            // A false return from opening the app leads to the not-installed toast. The QQ group
            // branch below works the same way.
            if (!SocialUtils.openWeibo(activity, null)) {
                ToastUtils.show(this, R.string.social_weibo_not_install);
            }
        } else if (v.getId() == R.id.feedback_add_qq_group) {
            if (!SocialUtils.joinQqGroup(activity, null)) {
                ToastUtils.show(this, R.string.social_qq_not_install);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.feedback_add_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getString with a default also returns "" when the activity passed a null extra under
        // this key.
        customData = getArguments().getString("custom", "");

        String title = getArguments().getString("title", "");
        TitleBar titleBar = ViewBinder.findView(view, R.id.titlebar);
        // An empty title falls back to the standard feedback title string.
        titleBar.setTitle(TextUtils.isEmpty(title)?getString(R.string.setting_feedback):title);
        titleBar.setLeftAction(new TitleBar.BackAction(activity));

        // The "my feedback" list is reached by device token, so that action is added only when a
        // token exists.
        final String deviceToken = UmengPush.getDeviceToken(activity);
        if (!TextUtils.isEmpty(deviceToken)) {
            titleBar.addRightAction(new TitleBar.TextAction(getString(R.string.feedback_user_list_title)) {
                @Override
                public void performAction(View v) {
                    EasyTypeAction.runAction(activity, "我的反馈", "url", "https://portal.example/feedback/userList?deviceToken=" + deviceToken);
                }
            });
        }

        tagGroup = ViewBinder.findView(view, R.id.feedback_add_tag);
        String tagText = SettingsUtils.getString(activity, "feedback_tags_template");
        // With no template, the tag group and its title are hidden, and submit then skips the tag
        // check.
        if (TextUtils.isEmpty(tagText)) {
            tagGroup.setVisibility(View.GONE);
            ViewBinder.setVisibility(view, R.id.feedback_add_tag_title, View.GONE);
        } else {
            tagGroup.setVisibility(View.VISIBLE);
            ViewBinder.setVisibility(view, R.id.feedback_add_tag_title, View.VISIBLE);
            String selectedTag = getArguments().getString("tag", "");
            // A preset tag missing from the template is put first so it can be checked. For
            // example, "Pay" with "Bug;Idea" gives "Pay;Bug;Idea". An empty tag adds nothing. The
            // check is by whole tag: "Bu" with "Bug;Idea" gives "Bu;Bug;Idea".
            if (!TextUtils.isEmpty(selectedTag) && !Arrays.asList(tagText.split(";")).contains(selectedTag)) { // 选择的标签不存在
                tagText = selectedTag + ";" + tagText;
            }
            // Splitting on ";" can give empty pieces, which are skipped. For example, "Bug;;Idea"
            // makes two buttons.
            String[] tags = tagText.split(";");
            for (int i = 0; i < tags.length; i++) {
                String tagItemText = tags[i];
                if (!TextUtils.isEmpty(tagItemText)) {
                    RadioButton radioButton = (RadioButton) LayoutInflater.from(activity).inflate(R.layout.feedback_add_radio_button_layout, tagGroup, false);
                    radioButton.setText(tagItemText);
                    tagGroup.addView(radioButton);
                    // The button that matches the preset tag starts checked.
                    if (TextUtils.equals(selectedTag, tagItemText)) {
                        radioButton.setChecked(true);
                    }
                }
            }
        }

        contentInput = ViewBinder.findView(view, R.id.feedback_add_content);
        // The content field is prefilled from the argument, which defaults to "".
        contentInput.setText(getArguments().getString("content", ""));

        contactInput = ViewBinder.findView(view, R.id.feedback_add_contact_info);

        ViewBinder.setOnClickListener(view, R.id.feedback_add_submit, this);

        imageAdapter = new FeedbackImageAdapter(activity);
        imageRecyclerView = ViewBinder.findView(view, R.id.feedback_add_image_recyclerview);
        // Four columns, the same as the four-image limit.
        imageRecyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        imageRecyclerView.setNestedScrollingEnabled(false);
        imageRecyclerView.setAdapter(imageAdapter);
        // With nothing selected yet, the grid shows only the add slot.
        refreshImageList();

        // Each contact shortcut is visible only when its setting is not empty.
        ViewBinder.setVisible(view, R.id.feedback_add_phone, !TextUtils.isEmpty(SettingsUtils.getString(activity, "phone_number")));
        ViewBinder.setOnClickListener(view, R.id.feedback_add_phone, this);

        ViewBinder.setVisible(view, R.id.feedback_add_weixin, !TextUtils.isEmpty(SettingsUtils.getString(activity, "weixin_name")));
        ViewBinder.setOnClickListener(view, R.id.feedback_add_weixin, this);

        ViewBinder.setVisible(view, R.id.feedback_add_weibo, !TextUtils.isEmpty(SettingsUtils.getString(activity, "weibo_name")));
        ViewBinder.setOnClickListener(view, R.id.feedback_add_weibo, this);

        ViewBinder.setVisible(view, R.id.feedback_add_qq_group, !TextUtils.isEmpty(SettingsUtils.getString(activity, "qq_group_number")));
        ViewBinder.setOnClickListener(view, R.id.feedback_add_qq_group, this);
    }

    /**
     * Rebuilds the grid from selectedImages and adds an empty string as the add slot while there
     * are fewer than four images. For example, two images give [a, b, ""], and four images give
     * four items with no slot.
     */
    public void refreshImageList() {
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }

        ArrayList<String> images = new ArrayList<>();
        images.addAll(selectedImages);
        if (selectedImages.size() < 4) {
            images.add("");
        }
        imageAdapter.setItems(images, 4);
    }

    /**
     * Inner class that reads and changes the outer selectedImages.
     */
    class FeedbackImageAdapter extends CommonAdapter<String> {
        public FeedbackImageAdapter(EasyActivity activity) {
            super(activity, R.layout.circle_post_add_image_item);
        }

        @Override
        public void convert(ViewHolder holder, final String path, int position) {
            // Every non-null item opens the image selector when tapped, including ones that
            // already show an image. onActivityResult handles the results with this request code.
            if (path != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickFilter.isFastClick()) {
                            // 限制点击速度
                            return;
                        }
                        ImageSelectorBuilder.create().setPick(true).start(FeedbackImageAdapter.this.activity);
                    }
                });

                // An empty path marks the add slot: it shows the placeholder and has no delete
                // button.
                if (TextUtils.isEmpty(path)) {
                    ((ImageView)holder.getView(R.id.circle_post_add_image_item)).setImageResource(R.drawable.circle_post_add_image);
                    holder.setVisible(R.id.circle_post_add_image_item_delete, false);
                } else {
                    ImageLoader.with(activity).load(path).into(holder.getView(R.id.circle_post_add_image_item));
                    holder.setVisible(R.id.circle_post_add_image_item_delete, true);
                    holder.setOnClickListener(R.id.circle_post_add_image_item_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickFilter.isFastClick()) {
                                // 限制点击速度
                                return;
                            }
                            // Removes the first entry equal to this path and then rebuilds the
                            // grid, which brings the add slot back if it was gone.
                            selectedImages.remove(path);
                            refreshImageList();
                        }
                    });
                }
            }
        }
    }
}
