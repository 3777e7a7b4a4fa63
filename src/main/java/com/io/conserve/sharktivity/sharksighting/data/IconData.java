package com.io.conserve.sharktivity.sharksighting.data;

// Data structure
public class IconData {
    public String name;
    public String desc;
    /**
     * Holds a drawable resource id, not a position.
     */
    public int icon;

    public IconData(String name, String desc, int icon) {
        this.icon = icon;
        this.name = name;
        this.desc = desc;
    }
}
