package cn.drabevex.android.circle.biz;

import com.google.gson.JsonObject;

/**
 * One business card under a circle post, e.g. a goods item (bizType "goods") with its picture,
 * title, prices (bizExtra: salePrice, couponValue) and the action a tap runs.
 */
public class BizInfo {
    private String bizType;
    private String bizImg;
    private String bizTitle;
    private JsonObject bizExtra;
    private String type;
    private String action;
    private String args;

    public String getBizType() {
        return bizType;
    }

    public String getBizImg() {
        return bizImg;
    }

    public String getBizTitle() {
        return bizTitle;
    }

    public JsonObject getBizExtra() {
        return bizExtra;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getArgs() {
        return args;
    }
}
