package cn.drabevex.easyandroid.api.result;

import cn.drabevex.easyandroid.data.model.DataResult;

/**
 * The result the API helpers (e.g. the short-URL call) hand to their callback: a DataResult
 * under the name these callers use.
 */
public class ApiResult<T> extends DataResult<T> {

    public ApiResult(int code, String message, T data) {
        super(code, message, data);
    }
}
