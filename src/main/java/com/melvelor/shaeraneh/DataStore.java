/*
 * Holds app-wide static state: sort-mode codes, download and preference key strings, the loaded
 * poet list and the current poet, category and poem. The helpers read the shared poets and
 * currentPoet fields, so callers fill poets and set currentPoet before asking for an index or
 * names.
 */
package com.melvelor.shaeraneh;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;

import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.Entities.RandomPoem;

import java.util.ArrayList;

public class DataStore {
    public static final int SORT_BY_NAME = 1;
    public static final int SORT_BY_DOWNLOADED = 2;
    public static final int SORT_BY_PRIORITY = 3;

    /**
     * Has no value here; GanjoorDownloader builds its target folder from it, so it must be set
     * before a download.
     */
    public static String DOWNLOAD_PATH;

    public static boolean _IsDownloadManagerAvailable;
    public static DownloadManager _DownloadManager;

    public static String POETS_XML_URL = "http://poems.example/androidgdbs.xml";
    public static String APP_NAME_DIR = "/Shaeraneh/";
    public static String XML_FILE_NAME = "androidgdbs.xml";
    public static String DB_NAME = "ganjoor";

    public static GanjoorPoet currentPoet;
    public static ArrayList<GanjoorPoet> poets = new ArrayList<>();

    public static GanjoorCat currentCat;
    public static GanjoorCat currentsubCat;
    public static GanjoorPoem currentPoem;

    public static String PREF_NAME = "prefs";
    public static String PREF_DATABASE_CREATED = "dbCreated";
    public static String PREF_GET_XML = "getXml";
    public static String PREF_CUSTOM_FONT = "font";
    public static String PREF_CUSTOM_FONT_SIZE = "fontSize";
    public static String PREF_SORT_MODE = "sortMode";
    public static String PREF_MEMORY_MODE = "memoryMode";
    public static String PREF_DATA_MODE = "dataMode";

    public static boolean FAV_ACTIVITY_FORCE_UPDATE = false;

    public static boolean isAppTerminated = false;

    public static String getDBPath(Context context) {
        return context.getDatabasePath(DB_NAME).getPath();
    }

    /**
     * Builds a placeholder that sets only the first verse and a poet holding just a name.
     */
    public static RandomPoem getDefaultRandomPoem(Activity activity) {
        RandomPoem poem = new RandomPoem();
        poem.setFirstVerse(activity.getString(R.string.default_daily_poem));
        GanjoorPoet poet = new GanjoorPoet();
        poet.setName(activity.getString(R.string.default_daily_poet));
        poem.setPoet(poet);
        return poem;
    }

    /**
     * Matches by id rather than by reference. Example: poets with ids 4, 7, 9 and currentPoet id 7
     * gives 1; no match gives -1. currentPoet must be non-null whenever poets is non-empty.
     */
    public static int getCurrentPoetIndex() {
        for (GanjoorPoet poet : poets) {
            if (poet.getId() == currentPoet.getId())
                return poets.indexOf(poet);
        }
        return -1;
    }

    /**
     * With withTitle true the all-poets entry sits at position 0, so poet i appears at i + 1; an
     * empty poets list gives either that single entry or an empty list.
     */
    public static ArrayList<String> getPoetsName(Activity activity, boolean withTitle) {
        ArrayList<String> poetsName = new ArrayList<>();
        if(withTitle) {
            poetsName.add(activity.getString(R.string.all_poets));
        }
        for (GanjoorPoet poet : poets) {
            poetsName.add(poet.getName());
        }
        return poetsName;
    }
}
