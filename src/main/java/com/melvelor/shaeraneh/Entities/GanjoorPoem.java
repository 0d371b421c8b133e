/*
 * Serializable value object for one poem: its id and category id, title, link, first verse, a
 * favourite flag with a priority, the poet name and an optional list of verses. The three
 * constructors each fill a different subset of fields, and the remaining fields keep their
 * defaults until setters run. Subclasses write the protected fields directly.
 */
package com.melvelor.shaeraneh.Entities;

import java.io.Serializable;
import java.util.ArrayList;

public class GanjoorPoem implements Serializable {

    protected int id;
    protected int catId;
    protected String title;
    protected String url;
    protected String firstVerse;
    /**
     * This is a boxed Boolean, so it stays null when either of the first two constructors builds
     * the object. isFaved then returns that null, and unboxing it in a condition throws
     * NullPointerException.
     */
    protected Boolean faved;
    protected long favePriority;
    protected String poetName;
    protected ArrayList<GanjoorVerse> verses;

    public GanjoorPoem() {
    }

    public GanjoorPoem(String title, String poetName) {
        this.title = title;
        this.poetName = poetName;
    }

    /**
     * faveIndex is widened from int into the long favePriority. poetName and verses are not set
     * here and stay null.
     */
    public GanjoorPoem(int id, int catId, String title, String url, String firstVerse, boolean faved, int faveIndex) {
        this.id = id;
        this.catId = catId;
        this.title = title;
        this.url = url;
        this.firstVerse = firstVerse;
        this.faved = faved;
        this.favePriority = faveIndex;

    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCatId() {
        return catId;
    }

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Boolean isFaved() {
        return faved;
    }

    public void setFaved(Boolean faved) {
        this.faved = faved;
    }

    public String getPoetName() {
        return poetName;
    }

    public void setPoetName(String poetName) {
        this.poetName = poetName;
    }

    public String getFirstVerse() {
        return firstVerse;
    }

    public void setFirstVerse(String firstVerse) {
        this.firstVerse = firstVerse;
    }

    public void setFavePriority(long favePriority) {
        this.favePriority = favePriority;
    }

    public long getFavePriority() {
        return favePriority;
    }

    public void setVerses(ArrayList<GanjoorVerse> verses) {
        this.verses = verses;
    }

    /**
     * Returns the stored list itself, so a caller's changes show in this poem. It is null until
     * setVerses runs.
     */
    public ArrayList<GanjoorVerse> getVerses() {
        return verses;
    }

}
