package cn.drabevex.easyandroid.data.model;

/**
 * The envelope of every server answer: {"code": int, "message": string, ...}; code 0 is success.
 */
public class BaseResult {
    public int code;
    public String message;

    public BaseResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
