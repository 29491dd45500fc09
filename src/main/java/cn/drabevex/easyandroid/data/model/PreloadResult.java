package cn.drabevex.easyandroid.data.model;

import java.util.List;

/**
 * A server answer that carries either one object (data) or a list of them (list), e.g. the
 * preloaded settings or one page of a list screen. A field the answer did not fill is null.
 */
public class PreloadResult<T> extends DataResult<T> {
    public List<T> list;

    public PreloadResult(int code, String message, T data, List<T> list) {
        super(code, message, data);
        this.list = list;
    }
}
