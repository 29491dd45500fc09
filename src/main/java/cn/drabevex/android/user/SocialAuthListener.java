/*
 * Receives the outcome of a third-party authorization started by the login screen and turns a
 * successful profile map into a server login request. Start, cancel and error only show toasts.
 * Completion normalizes the map, copies each entry into preferences, extracts token, id, name,
 * avatar, gender and location fields, shows a loading dialog and calls UserApi.socialLogin. The
 * reply reaches the activity through LoginResultConsumer, which reads this listener's activity and
 * platform fields, so the activity's onLoginResult closes the dialog.
 */
package cn.drabevex.android.user;

import android.text.TextUtils;

import cn.drabevex.android.R;
import cn.drabevex.easyandroid.dialog.LoadingDialogFragment;
import cn.drabevex.easyandroid.tools.PreferenceUtils;
import cn.drabevex.easyandroid.tools.ToastUtils;
import cn.drabevex.easyandroid.util.umeng.ShareUtils;

import java.util.Map;

class SocialAuthListener implements ShareUtils.SocialCallback{
    final UserLoginActivity activity;
    final String platform;

    SocialAuthListener(UserLoginActivity activity, String platform){
        this.activity = activity;
        this.platform = platform;
    }

    @Override
    public void onStart(String platform) {
        ToastUtils.show(activity, R.string.tips_login_social_start);
    }

    @Override
    public void onCancel(String platform, int action) {
        ToastUtils.show(activity, R.string.tips_login_social_cancel);
    }

    @Override
    public void onError(String platform, int action, Throwable t) {
        // A null message shows as the text "null" because of the string concatenation.
        ToastUtils.show(activity, "" + t.getMessage());
    }

    @Override
    public void onComplete(String platform, int action, Map<String, String> data) {
        // A null profile map skips the server login and only shows an error toast.
        if(data != null){
            // For SINA, a "location" value is split on single spaces. Only exactly two parts fill
            // the map: "A B" gives province "A" and city "B". One part or three parts leave both
            // keys unset.
            if(TextUtils.equals(platform, "SINA") && data.containsKey("location")){
                final String[] location =  data.get("location").split(" ");
                if(location != null && location.length == 2){
                    data.put("province", location[0]);
                    data.put("city", location[1]);
                }
            }

            // Gender becomes a code: the Chinese word for male gives "1" and for female gives "2".
            // Anything else, including a missing key or a value that is already numeric, gives
            // "0", so gender is always present afterwards.
            if(data.containsKey("gender") && TextUtils.equals(data.get("gender"), "男")){
                data.put("gender", "1");
            }else if(data.containsKey("gender") && TextUtils.equals(data.get("gender"), "女")){
                data.put("gender", "2");
            }else{
                data.put("gender", "0");
            }

            // This runs after the edits above, so the stored values include the split location and
            // the coded gender. Keys take the form social_<platform>_<key>, for example
            // social_QQ_name, using the callback's platform argument.
            for(Map.Entry<String, String> entry : data.entrySet()){
                PreferenceUtils.putString(activity, "social_" + platform + "_" + entry.getKey(), entry.getValue());
            }

            String accessToken = "";
            if(data.containsKey("accessToken") && !TextUtils.isEmpty(data.get("accessToken"))) accessToken = data.get("accessToken");
            String refreshToken = "";
            if(data.containsKey("refreshToken") && !TextUtils.isEmpty(data.get("refreshToken"))) refreshToken = data.get("refreshToken");
            // The open id prefers "openid" and falls back to "uid". If both are absent or empty,
            // it stays empty.
            String openId = "";
            if(data.containsKey("openid") && !TextUtils.isEmpty(data.get("openid"))){
                openId = data.get("openid");
            }else if(data.containsKey("uid") && !TextUtils.isEmpty(data.get("uid"))){
                openId = data.get("uid");
            }
            String unionId = "";
            if(data.containsKey("unionid") && !TextUtils.isEmpty(data.get("unionid"))) unionId = data.get("unionid");
            // The user id is the union id when it is not empty, otherwise the open id.
            String userId = unionId;
            if(TextUtils.isEmpty(unionId)) userId = openId;
            String userName = "";
            if(data.containsKey("name") && !TextUtils.isEmpty(data.get("name"))) userName = data.get("name");
            String iconUrl = "";
            if(data.containsKey("iconurl") && !TextUtils.isEmpty(data.get("iconurl"))) iconUrl = data.get("iconurl");
            String sex = "";
            if(data.containsKey("gender") && !TextUtils.isEmpty(data.get("gender"))) sex = data.get("gender");
            String province = "";
            if(data.containsKey("province") && !TextUtils.isEmpty(data.get("province"))) province = data.get("province");
            String city = "";
            if(data.containsKey("city") && !TextUtils.isEmpty(data.get("city"))) city = data.get("city");

            LoadingDialogFragment.newInstance().text(R.string.tips_login_going).show(this.activity);

            // The reply is parsed under this listener's platform field, not the callback's
            // platform argument.
            UserApi.socialLogin(this.activity, accessToken, refreshToken, openId, unionId, userId, this.platform, userName, iconUrl, sex, province, city, new LoginResultConsumer(this));
        }else{
            ToastUtils.show(this.activity, R.string.tips_login_social_error);
        }
    }
}
