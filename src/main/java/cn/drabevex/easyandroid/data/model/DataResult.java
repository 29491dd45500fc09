package cn.drabevex.easyandroid.data.model;

/**
 * A server answer whose "data" is one object of type T (null when the answer has none).
 */
public class DataResult<T> extends BaseResult {
    public T data;

    public DataResult(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }
}
