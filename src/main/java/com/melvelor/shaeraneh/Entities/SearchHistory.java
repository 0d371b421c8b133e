/*
 * Pairs a stored keyword with its row id, which is what removal from the history takes.
 */
package com.melvelor.shaeraneh.Entities;

/**
 * One stored search keyword.
 */
public class SearchHistory {

    private int id;
    private String text;

    public SearchHistory(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
