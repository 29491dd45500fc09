package cn.drabevex.android.choosearea;

/**
 * One administrative area as the server lists it: its code (e.g. 110000) and its name.
 */
public class Area {
    private int id;
    private String areaname;

    public int getId() {
        return id;
    }

    public String getAreaname() {
        return areaname;
    }
}
