/*
 * Shows the signed-in user's current master id and submits it to the server so it is recorded on
 * the account. onCreate finishes straight away when no user is signed in, and otherwise binds the
 * views and shows the stored id. onClick posts the id while a loading dialog is shown. The JSON
 * reply either closes the screen, opens UserPhoneBindActivity when the server asks for a bound
 * phone, or only shows the server's message.
 */
package cn.drabevex.android.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import cn.drabevex.android.R;
import cn.drabevex.android.apiresult.ApiCodeHandler;
import cn.drabevex.easyandroid.EasyActivity;
import cn.drabevex.easyandroid.bind.ViewBinder;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.helper.activity.ActivityUtils;
import cn.drabevex.easyandroid.tools.json.JsonUtils;
import cn.drabevex.easyandroid.view.titlebar.TitleBar;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

public class UserMasterAddActivity extends EasyActivity implements View.OnClickListener {

    TitleBar titleBar;
    TextView contentText;
    TextView tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity finishes before setContentView when there is no session, so no view is
        // bound and onClick can never run without a user.
        if (UserSession.getUser(UserMasterAddActivity.this) == null) {
            finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
            return;
        }
        setContentView(R.layout.user_info_update_activity);
        titleBar = ViewBinder.findView(UserMasterAddActivity.this, R.id.titlebar);
        contentText = ViewBinder.findView(UserMasterAddActivity.this, R.id.user_info_update_content);
        tipsText = ViewBinder.findView(UserMasterAddActivity.this, R.id.user_info_update_tips);

        titleBar.setTitle(R.string.user_info_master_id_add);
        titleBar.setLeftAction(new TitleBar.BackAction(this));
        // The field is filled from the session, so submitting unchanged sends the id the account
        // already has.
        contentText.setText(UserSession.getUser(this).getMasterId());

        ViewBinder.setOnClickListener(this, R.id.user_info_update_submit, this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_info_update_submit) {
            // An empty id is dropped before the loading dialog appears, so no dialog is left open
            // without a request behind it.
            if (TextUtils.isEmpty(contentText.getText())) {
                return;
            }
            LoadingDialogFragment.newInstance()
                    .text(R.string.tips_submitting)
                    .show(this);

            ArrayMap<String, String> params = new ArrayMap<>();
            params.put("masterId", "" + contentText.getText().toString());
            EasyHttp.post(UserMasterAddActivity.this)
                    .url("/api/user/writeMaster")
                    .params(params)
                    .observeToJson()
                    .subscribe(new Consumer<JsonObject>() {
                        @Override
                        public void accept(JsonObject json) throws Throwable {
                            // The reply can arrive after the activity is gone; returning here
                            // avoids touching a dead dialog or starting activities from it.
                            if (ActivityUtils.isDestroyed(UserMasterAddActivity.this)) {
                                return;
                            }

                            LoadingDialogFragment.dismiss(UserMasterAddActivity.this);
                            ToastUtils.show(UserMasterAddActivity.this, JsonUtils.getString(json, "message", ""));
                            // Only code 0 closes the screen. With the -1 default, a reply with no
                            // code keeps the screen open and shows only the toast.
                            if (JsonUtils.getInt(json, "code", -1) == 0) {
                                finish();
                            } else if (JsonUtils.getInt(json, "code", -1) == ApiCodeHandler.CODE_PHONE_BIND_REQUIRED) {
                                // This activity is not finished, so the user comes back to it
                                // after binding a phone and can submit again.
                                startActivity(new Intent(UserMasterAddActivity.this, UserPhoneBindActivity.class));
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(@NonNull Throwable throwable) throws Throwable {
                            // On a network or parse failure the dialog is closed and the exception
                            // message is toasted; the screen stays open for a retry.
                            LoadingDialogFragment.dismiss(UserMasterAddActivity.this);
                            ToastUtils.show(UserMasterAddActivity.this, throwable.getMessage());
                        }
                    });
        }
    }
}
