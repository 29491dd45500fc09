package cn.drabevex.android.circle;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.android.user.UserApi;
import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;

/**
 * The circle posts of the app's server.
 */
public class CirclePostRepository {

    /**
     * One page (from 1) of the logged-in user's posts: POST /api/circle/userPostList, answered with
     * a list of posts.
     */
    public static EasyHttpPost fetchUserPostList(Context context, int pageSize, int page) {
        ArrayMap<String, String> params = UserApi.buildParams(context);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("page", String.valueOf(page));
        return EasyHttp.post(context).url("/api/circle/userPostList").params(params);
    }
}
