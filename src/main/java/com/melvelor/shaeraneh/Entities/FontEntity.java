package com.melvelor.shaeraneh.Entities;

/**
 * A choice in the settings' font lists, shown by its title.
 */
public class FontEntity {

    private String title;

    public FontEntity(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
