package com.melvelor.shaeraneh.Entities;

/**
 * A font size choice, in sp.
 */
public class FontSize extends FontEntity {

    private int size;

    public FontSize(String title, int size) {
        super(title);
        this.size = size;
    }

    public int getSize() {
        return size;
    }
}
