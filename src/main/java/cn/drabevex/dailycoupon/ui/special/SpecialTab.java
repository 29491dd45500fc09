package cn.drabevex.dailycoupon.ui.special;

/**
 * One tab of a special: the special's id, the tab's value and the text the tab shows.
 */
public class SpecialTab {
    private String id;
    private String tab;
    private String text;

    public String getId() {
        return id;
    }

    public String getTab() {
        return tab;
    }

    public String getText() {
        return text;
    }
}
