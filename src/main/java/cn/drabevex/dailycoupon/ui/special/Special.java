package cn.drabevex.dailycoupon.ui.special;

import java.util.List;

/**
 * A special (a themed page) as the server lists it: its name and texts, pictures, and the action
 * (type, action, args) that a tap on it runs.
 */
public class Special {
    private String specialName;
    private String subtitle;
    private String description;
    private List<String> img;
    private String banner;
    private String type;
    private String action;
    private String args;

    public String getSpecialName() {
        return specialName;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImg() {
        return img;
    }

    public String getBanner() {
        return banner;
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
