package com.melvelor.shaeraneh.Entities;

/**
 * The ad configuration, stored as JSON by SharedPrefManager: which network serves the ads, the
 * highest content rating allowed, and an optional update prompt.
 */
public class Ad {

    private boolean is_google_admob;
    private boolean is_google_appbrain;
    private String content_rating;
    private AutoUpdate autoUpdate;

    public boolean isIs_google_admob() {
        return is_google_admob;
    }

    public boolean isIs_google_appbrain() {
        return is_google_appbrain;
    }

    public String getContent_rating() {
        return content_rating;
    }

    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }
}
