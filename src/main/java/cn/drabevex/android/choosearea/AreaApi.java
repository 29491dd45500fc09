package cn.drabevex.android.choosearea;

import android.content.Context;

import androidx.collection.ArrayMap;

import cn.drabevex.easyandroid.http.EasyHttp;
import cn.drabevex.easyandroid.http.EasyHttpPost;
import cn.drabevex.easyandroid.tools.ArgsUtils;

/**
 * The area list of the app's server.
 */
public class AreaApi {

    /**
     * The areas under parentId (0 = the provinces): POST /api/area/list, answered with a list of
     * {id, areaname}.
     */
    public static EasyHttpPost listAreas(Context context, int parentId) {
        ArrayMap<String, String> params = ArgsUtils.baseArgs(context);
        params.put("parentId", String.valueOf(parentId));
        return EasyHttp.post(context).url("/api/area/list").params(params);
    }
}
