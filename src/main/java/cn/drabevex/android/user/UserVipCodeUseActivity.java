/*
 * Lets the logged-in user type a VIP code and submit it. A tap shows a loading dialog and
 * UserVipApi posts the code. The callback then dismisses the dialog, shows the server's message as
 * a toast and closes the screen on code 0. With no logged-in user the screen fades out before any
 * view is set.
 */
package cn.drabevex.android.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

/**
 * Screen that submits a VIP code of the logged-in user to the server, which gives the account its
 * VIP when the code is good. With no logged-in user it closes at once.
 */
public class UserVipCodeUseActivity extends EasyActivity implements View.OnClickListener {

    TitleBar titleBar;
    TextView contentText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getUser here opens no login screen; the return keeps onCreate from looking up views that
        // were never inflated.
        if (UserSession.getUser(UserVipCodeUseActivity.this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        // Reuses the user-info update layout, whose content field holds the code.
        setContentView(R.layout.user_info_update_activity);
        titleBar = ViewBinder.findView(UserVipCodeUseActivity.this, R.id.titlebar);
        contentText = ViewBinder.findView(UserVipCodeUseActivity.this, R.id.user_info_update_content);

        titleBar.setTitle(R.string.label_vip_code_exchange);
        titleBar.setLeftAction(new TitleBar.BackAction(this));

        ViewBinder.setOnClickListener(this, R.id.user_info_update_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_info_update_submit) {
            // An empty code sends no request and shows no message.
            if (TextUtils.isEmpty(contentText.getText())) {
                return;
            }
            LoadingDialogFragment.newInstance()
                    .text(R.string.tips_submitting)
                    .show(this);
            // A failed request also reaches this callback, as code -1 with the error text, so the
            // dialog is dismissed and the screen stays open.
            UserVipApi.useVipCode(this, contentText.getText().toString(), json -> {
                // The screen may be gone when the answer arrives; then the dialog and toast are
                // skipped.
                if (ActivityUtils.isDestroyed(UserVipCodeUseActivity.this)) {
                    return;
                }
                LoadingDialogFragment.dismiss(UserVipCodeUseActivity.this);
                ToastUtils.show(UserVipCodeUseActivity.this, JsonUtils.getString(json, "message", ""));
                if (JsonUtils.getInt(json, "code", -1) == 0) {
                    finish();
                }
            });
        }
    }
}
