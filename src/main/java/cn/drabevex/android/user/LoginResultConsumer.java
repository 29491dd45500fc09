/*
 * Forwards a social login reply to the login screen: the JSON is parsed under the listener's
 * platform name, and the result goes to the activity's onLoginResult.
 */
package cn.drabevex.android.user;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import io.reactivex.rxjava3.functions.Consumer;

class LoginResultConsumer implements Consumer<JsonObject> {
    final SocialAuthListener listener;

    LoginResultConsumer(SocialAuthListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(@NonNull JsonObject jsonObject) throws Throwable {
        this.listener.activity.onLoginResult(UserSession.parseLoginResult(this.listener.activity, jsonObject, this.listener.platform, true));
    }
}
