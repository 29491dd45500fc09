/*
 * Edits one text field of the user profile. The caller passes a title, a server field name under
 * "key", the current value and optional tips, and on submit the new text is sent with
 * UserApi.updateUserField. A successful reply is stored with UserSession.parseLoginResult and the
 * screen finishes, handing control back to the caller's onActivityResult. On failure the screen
 * stays open and shows the error.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.tools.IntentUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserBaseInfoUpdateActivity extends EasyActivity implements View.OnClickListener {

    String title;
    String content;
    String tips;
    String key;

    TitleBar titleBar;

    TextView contentEdit;

    TextView tipsText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras default to empty strings, so a missing title or tips is blank rather than null.
        title = IntentUtils.getStringExtra(getIntent(), "title", "");
        content = IntentUtils.getStringExtra(getIntent(), "content", "");
        tips = IntentUtils.getStringExtra(getIntent(), "tips", "");
        key = IntentUtils.getStringExtra(getIntent(), "key", "");
        if (UserSession.getUser(this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        // Without a field name there is nothing to update, so the screen closes at once.
        if (TextUtils.isEmpty(key)) {
            finish();
            return;
        }
        setContentView(R.layout.user_info_update_activity);
        titleBar = ViewBinder.findView(this, R.id.titlebar);
        contentEdit = ViewBinder.findView(this, R.id.user_info_update_content);
        tipsText = ViewBinder.findView(this, R.id.user_info_update_tips);

        titleBar.setTitle(title);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        contentEdit.setText(content);
        tipsText.setText(tips);
        // The tips line is hidden when no tips were passed; the shown callers pass none.
        tipsText.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
        ViewBinder.setOnClickListener(this, R.id.user_info_update_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_info_update_submit) {
            // Empty text is ignored with no message, so a field cannot be cleared from this
            // screen.
            if (TextUtils.isEmpty(contentEdit.getText())) {
                return;
            }
            LoadingDialogFragment.newInstance().text(R.string.tips_submitting).show(this);
            UserApi.updateUserField(this, key, contentEdit.getText().toString()).observeToJson().subscribe(new Consumer<JsonObject>() {
                @Override
                public void accept(JsonObject json) throws Throwable {
                    // The reply may arrive after the screen was closed; a destroyed activity is
                    // left untouched.
                    if (ActivityUtils.isDestroyed(UserBaseInfoUpdateActivity.this)) {
                        return;
                    }
                    LoadingDialogFragment.dismiss(UserBaseInfoUpdateActivity.this);
                    ToastUtils.show(UserBaseInfoUpdateActivity.this, JsonUtils.getString(json, "message", ""));
                    if (JsonUtils.getInt(json, "code", -1) == 0) {
                        UserSession.parseLoginResult(UserBaseInfoUpdateActivity.this, json, "", true);
                        // finish sets no result, so the caller gets RESULT_CANCELED;
                        // UserBaseInfoActivity still reloads, because its final branch ignores
                        // resultCode.
                        finish();
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(@NonNull Throwable throwable) throws Throwable {
                    LoadingDialogFragment.dismiss(UserBaseInfoUpdateActivity.this);
                    // The entered text is kept, so the user can submit again after the error
                    // message.
                    ToastUtils.show(UserBaseInfoUpdateActivity.this, throwable.getMessage());
                }
            });
        }
    }
}
