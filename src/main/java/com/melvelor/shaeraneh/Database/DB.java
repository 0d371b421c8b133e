/*
 * Holds the SQLite table names, column names, column sets and raw queries used by the database
 * code; DBUtils reads cursor columns by these same name constants.
 */
package com.melvelor.shaeraneh.Database;

public class DB {

    public static String TABLE_POEM = "poem";
    public static String TABLE_POET = "poet";
    public static String TABLE_VERSE = "verse";
    public static String TABLE_CATEGORY = "cat";
    public static String TABLE_SEARCH_HISTORY = "search_history";

    public static String KEY_ID = "id";
    public static String KEY_TEXT = "text";
    public static String KEY_POET_ID = "poet_id";
    public static String KEY_PARENT_ID = "parent_id";
    public static String KEY_URL = "url";
    public static String KEY_CAT_ID = "cat_id";
    public static String KEY_NAME = "name";
    public static String KEY_TITLE = "title";
    public static String KEY_DESCRIPTION = "description";
    public static String KEY_POEM_ID = "poem_id";
    public static String KEY_VORDER = "vorder";
    public static String KEY_POSITION = "position";
    /**
     * Same column name as KEY_URL, so both constants read the same column.
     */
    public static String KEY_DOWNLOAD_URL = "url";
    public static String KEY_IMAGE_URL = "image_url";
    public static String KEY_FILE_SIZE = "file_size";
    public static String KEY_FAVE = "fave";
    public static String KEY_FAVE_INDEX = "fave_index";

    public static String[] allPoetColumns = {KEY_ID, KEY_NAME, KEY_CAT_ID, KEY_DESCRIPTION, KEY_DOWNLOAD_URL, KEY_IMAGE_URL, KEY_FILE_SIZE};
    /**
     * Poet columns without the download and image fields; cursorToPoet reads those fields, so it
     * needs a cursor built from allPoetColumns.
     */
    public static String[] _allPoetColumns = {KEY_ID, KEY_NAME, KEY_CAT_ID, KEY_DESCRIPTION};
    public static String[] allPoemColumns = {KEY_ID, KEY_CAT_ID, KEY_TITLE, KEY_URL};
    /**
     * Adds fave and fave_index to the poem columns; cursorToPoem reads both.
     */
    public static String[] _allPoemColumns = {KEY_ID, KEY_CAT_ID, KEY_TITLE, KEY_URL, KEY_FAVE, KEY_FAVE_INDEX};
    public static String[] allCategoryColumns = {KEY_ID, KEY_POET_ID, KEY_TEXT, KEY_PARENT_ID, KEY_URL};
    public static String[] allVerseColumns = {KEY_POEM_ID, KEY_VORDER, KEY_POSITION, KEY_TEXT};
    public static String[] allSearchHistoryColumns = {KEY_ID, KEY_TEXT};
    /**
     * Picks one random poem, keeps its verses whose text is 11 to 39 characters long, and returns
     * at most the first two in verse order.
     */
    public static String randomPoemQuery = "select * from verse v inner join poem p on v.poem_id = p.id where p.id = (select id from poem order by random() limit 1) AND length(v.text)>10 AND length(v.text)<40 order by vorder limit 2";
    public static String _randomPoemQuery = "select * from poem order by random() limit 1";
    /**
     * Takes the poem id as its only parameter and follows poem to category to poet_id to find the
     * poet.
     */
    public static String getPoetByPoemIdQuery = " select * from " + DB.TABLE_POET + " where " + DB.KEY_ID + " = (select " + KEY_POET_ID + " from " + DB.TABLE_CATEGORY + " c inner join " + DB.TABLE_POEM + " p on p." + KEY_CAT_ID + " = c." + KEY_ID + " where p.id= ?); ";
    public static String getCatByPoemId = " select c.id, c.poet_id, c.text, c.parent_id, c.url from cat c inner join poem p on c.id = p.cat_id where p.id = ?";
    /**
     * Both placeholders take the same category id; returns that category, its parent and every
     * top-level category (parent_id 0).
     */
    public static String getSearchedCategory = "select * from cat where id in (?, (select parent_id from cat where id = ?)) or parent_id = 0 ";

}
