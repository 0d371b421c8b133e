/*
 * Lazily created singleton wrapping one private SharedPreferences file. It has typed getters and
 * setters for retention and show counters, flags, a version code, a user rating, raw string and
 * int keys, and an Ad stored as Gson JSON. Every setter writes through one shared Editor and calls
 * apply, so saves happen asynchronously. Getters supply their own defaults when a key is absent.
 * getInstance must run before any accessor, and the Context from the first call is the one that is
 * kept.
 */
package com.melvelor.shaeraneh.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.melvelor.shaeraneh.Entities.Ad;
import com.melvelor.shaeraneh.Utils.Constants;

public class SharedPrefManager {

    public static final int COMMENT_SHOW_COUNT_MAX = 5;
    private static final String key_state_click_ratingBar = "StatClickRatingBar";
    private static final String key_counter_show_ratingBar = "counterShowRatingBar";
    private static String Pref_Name = "SharedPref";

    private static SharedPrefManager instance;
    private static String KEY_APP_RETENTION = "app_retention";
    private static String KEY_MAX_RETENTION = "max_retention";
    private static String KEY_COMMENT_SHOW_COUNT = "comment_show_count";
    private static String KEY_RATE_DIALOG = "rate_dialog";
    private static String KEY_VERSION_CODE = "version_code";
    private static String KEY_FIRST_INSTALL = "first_install";
    private static String KEY_RATE = "rate";
    public Context mContext;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is private to this app.
     */
    public int PRIVATE_MODE = 0;
    public SharedPreferences Pref;
    /**
     * One Editor is created in the constructor and reused by every setter. Each apply commits
     * whatever that editor has pending.
     */
    public SharedPreferences.Editor editor;

    private SharedPrefManager(Context context) {
        mContext = context;
        Pref = mContext.getSharedPreferences(Pref_Name, PRIVATE_MODE);
        editor = Pref.edit();
    }

    /**
     * Not synchronized. The Context from the first call is kept and later contexts are ignored.
     */
    public static SharedPrefManager getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefManager(context);
        }
        return instance;
    }

    public int getAppRetention() {
        // Returns -1 when the key has never been written.
        return Pref.getInt(KEY_APP_RETENTION, -1);
    }

    /**
     * Any nonzero argument adds one to the stored count instead of storing the argument. For
     * example, with 3 stored, setAppRetention(7) saves 4. From the unset default of -1, a nonzero
     * call saves 0.
     */
    public void setAppRetention(int appRetention) {
        if (appRetention == 0)
            editor.putInt(KEY_APP_RETENTION, appRetention).apply();
        else
            editor.putInt(KEY_APP_RETENTION, getAppRetention() + 1).apply();
    }

    public int getMaxRetention() {
        return Pref.getInt(KEY_MAX_RETENTION, 5);
    }

    public void setMaxRetention(int maxRetention) {
        editor.putInt(KEY_MAX_RETENTION, maxRetention).apply();
    }

    public int getCommentShowCount() {

        return Pref.getInt(KEY_COMMENT_SHOW_COUNT, 0);
    }

    /**
     * Adds count to the stored value rather than replacing it. For example, with 2 stored,
     * setCommentShowCount(1) saves 3.
     */
    public void setCommentShowCount(int count) {
        editor.putInt(KEY_COMMENT_SHOW_COUNT, getCommentShowCount() + count).apply();
    }

    public int getRateDialogShowCounter() {
        return Pref.getInt(KEY_RATE_DIALOG, 0);
    }

    public void setRateDialogShowCounter(int counter) {
        editor.putInt(KEY_RATE_DIALOG, counter).apply();
    }

    public int getVersionCode() {
        return Pref.getInt(KEY_VERSION_CODE, 1);
    }

    public void setVersionCode(int versionCode) {
        editor.putInt(KEY_VERSION_CODE, versionCode).apply();
    }


    public boolean getFirstInstall() {
        return Pref.getBoolean(KEY_FIRST_INSTALL, true);
    }

    public void setFirstInstall(boolean firstInstall) {
        editor.putBoolean(KEY_FIRST_INSTALL, firstInstall).apply();

    }

    public void setUserRate(int rate) {
        editor.putInt(KEY_RATE, rate).apply();
    }

    public int getUserRate() {
        return Pref.getInt(KEY_RATE, 0);
    }

    public String get_string_value(String str_key) {
        return Pref.getString(str_key, "");
    }

    public void set_string_value(String str_key, String str_value) {
        editor.putString(str_key, str_value);
        editor.apply();
    }

    public void set_int_value(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public int get_int_value(String key) {
        return Pref.getInt(key, 0);
    }

    public void set_ad_object(Ad ad) {
        editor.putString(Constants.key_ad_object, new Gson().toJson(ad));
        editor.apply();
    }

    public Ad get_ad_object() {
        // When no ad was saved, Gson parses the empty default string and returns null.
        return new Gson().fromJson(Pref.getString(Constants.key_ad_object, ""), Ad.class);
    }

    public void setStatClickRatingBar(boolean stat) {
        editor.putBoolean(key_state_click_ratingBar, stat);
        editor.apply();
    }

    public boolean isRatingBarClick() {
        return Pref.getBoolean(key_state_click_ratingBar, false);
    }

    public void setCounterShowRatingBar(int counter) {
        editor.putInt(key_counter_show_ratingBar, counter);
        editor.apply();
    }

    public int getCounterShowRatingBar() {
        // Defaults to 2 when the key has never been written.
        return Pref.getInt(key_counter_show_ratingBar, 2);
    }
}
