package cn.drabevex.dailycoupon.ui.special;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.tools.ArgsUtils;

/**
 * The specials of the app's server.
 */
public class SpecialApi {

    /**
     * One page (pageIndex from 1) of the specials: POST /api/special/list, answered with a list of
     * specials.
     */
    public static EasyHttpPost fetchSpecials(Context context, int pageSize, int pageIndex) {
        ArrayMap<String, String> params = ArgsUtils.baseArgs(context);
        params.put("pageSize", String.valueOf(pageSize));
        params.put("pageIndex", String.valueOf(pageIndex));
        return EasyHttp.post(context).url("/api/special/list").params(params);
    }
}
