/*
 * Trampoline activity that reads title, type, action and args extras, adds every other extra to
 * args as key=value pairs, and dispatches through EasyTypeAction. Without both type and action,
 * nothing is dispatched. Either way it sets RESULT_OK and finishes with a fade.
 */
package cn.drabevex.easyandroid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import cn.drabevex.android.R;

public class EasyTypeActionActivity extends EasyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getIntent().hasExtra("type") && this.getIntent().hasExtra("action")) {
            String title = getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : "";
            String type = getIntent().hasExtra("type") ? getIntent().getStringExtra("type") : "";
            String action = getIntent().hasExtra("action") ? getIntent().getStringExtra("action") : "";
            String args = getIntent().hasExtra("args") ? getIntent().getStringExtra("args") : "";
            if (this.getIntent().getExtras() != null) {
                // Traced: with args "a=1" and an extra x=2, the text becomes "a=1&", then gets
                // "x=2&" added, and the last "&" is cut to give "a=1&x=2". The type, action and
                // title extras are added the same way, and non-string values are written through
                // their string form.
                String extrasArgs = TextUtils.isEmpty(args) ? "" : (args + "&");
                for (String key : this.getIntent().getExtras().keySet()) {
                    // args is already at the front
                    if (TextUtils.equals(key, "args")) {
                        continue;
                    }
                    extrasArgs += key + "=" + this.getIntent().getExtras().get(key) + "&";
                }
                // Cuts the trailing "&"; an empty string stays empty.
                args = extrasArgs.length() > 1 ? extrasArgs.substring(0, extrasArgs.length() - 1) : extrasArgs;
            }
            EasyTypeAction.runActionWithExtras(this, title, type, action, args);
        }
        this.setResult(Activity.RESULT_OK);
        finishWithAnimation(R.anim.easy_hold, R.anim.easy_fade_out);
    }
}
