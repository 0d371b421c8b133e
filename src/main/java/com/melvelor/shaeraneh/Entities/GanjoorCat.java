/*
 * Holds one category row: its id, the poet it belongs to, its title, its parent category and its
 * URL. The poet name is filled in separately for display. Being Serializable lets a whole record
 * be put into an Intent or Bundle.
 */
package com.melvelor.shaeraneh.Entities;

import java.io.Serializable;

/**
 * Category record. A poet's root category has parent id 0; its categories and their
 * subcategories hang below it through parentID.
 */
public class GanjoorCat implements Serializable {

    private int id;
    private int poetId;
    private String text;
    private int parentID;
    private String url;
    /**
     * Not set by the full constructor; it stays null until setPoetName is called.
     */
    private String poetName;

    /**
     * Leaves the ids and parentID at 0 and the strings null.
     */
    public GanjoorCat() {
    }

    public GanjoorCat(int id, int poetId, String text, int parentID, String url) {
        this.id = id;
        this.poetId = poetId;
        this.text = text;
        this.parentID = parentID;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public int getPoetId() {
        return poetId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getParentID() {
        return parentID;
    }

    public String getUrl() {
        return url;
    }

    public String getPoetName() {
        return poetName;
    }

    public void setPoetName(String poetName) {
        this.poetName = poetName;
    }
}
