/*
 * Turns rows of database cursors into entity objects, reading each column by the names in DB. Each
 * method reads the cursor's current row and leaves the cursor where it is, except
 * cursorToRandomPoem, which steps through two rows. cursorToSearch also calls back into DBAdapter
 * to load the poet, poem and category for each match, so it runs three more queries per row.
 */
package com.melvelor.shaeraneh.Database;

import android.database.Cursor;

import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.Entities.GanjoorVerse;
import com.melvelor.shaeraneh.Entities.RandomPoem;
import com.melvelor.shaeraneh.Entities.SearchResult;
import com.melvelor.shaeraneh.Entities.TagedPoem;

public class DBUtils {
    public static GanjoorPoet cursorToPoet(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(DB.KEY_ID));
        int catId = cursor.getInt(cursor.getColumnIndex(DB.KEY_CAT_ID));
        String name = cursor.getString(cursor.getColumnIndex(DB.KEY_NAME));
        String description = cursor.getString(cursor.getColumnIndex(DB.KEY_DESCRIPTION));
        String downloadUrl = cursor.getString(cursor.getColumnIndex(DB.KEY_DOWNLOAD_URL));
        String imageUrl = cursor.getString(cursor.getColumnIndex(DB.KEY_IMAGE_URL));
        int fileSize = cursor.getInt(cursor.getColumnIndex(DB.KEY_FILE_SIZE));
        // A poet counts as downloaded only when its description is non-empty: a null or ""
        // description gives false, and any other text gives true.
        boolean isDownloaded = true;

        if (description == null || description.equals("")) {
            isDownloaded = false;
        }

        return new GanjoorPoet(id, catId, name, description, downloadUrl, imageUrl, fileSize, isDownloaded);
    }

    public static GanjoorCat cursorToCategory(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex(DB.KEY_ID));
        int poetId = cursor.getInt(cursor.getColumnIndex(DB.KEY_POET_ID));
        int parentId = cursor.getInt(cursor.getColumnIndex(DB.KEY_PARENT_ID));
        String text = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));
        String url = cursor.getString(cursor.getColumnIndex(DB.KEY_URL));
        return new GanjoorCat(id, poetId, text, parentId, url);
    }

    /**
     * Needs fave and fave_index in the cursor, as in DB._allPoemColumns; the text column is read
     * only when IncludeFirstVerse is true, otherwise the poem gets "".
     */
    public static GanjoorPoem cursorToPoem(Cursor cursor, boolean IncludeFirstVerse) {
        int catId = cursor.getInt(cursor.getColumnIndex(DB.KEY_CAT_ID));
        int poemId = cursor.getInt(cursor.getColumnIndex(DB.KEY_ID));
        String title = cursor.getString(cursor.getColumnIndex(DB.KEY_TITLE));
        String url = cursor.getString(cursor.getColumnIndex(DB.KEY_URL));
        String text = "";

        if (IncludeFirstVerse)
            text = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));

        int fave = cursor.getInt(cursor.getColumnIndex(DB.KEY_FAVE));
        int faveIndex = cursor.getInt(cursor.getColumnIndex(DB.KEY_FAVE_INDEX));
        boolean isFaved;

        // Only the stored value 1 marks a favourite; 0 or any other number gives false.
        if (fave == 1) {
            isFaved = true;
        } else {
            isFaved = false;
        }

        return new GanjoorPoem(poemId, catId, title, url, text, isFaved, faveIndex);
    }

    public static GanjoorVerse cursorToVerse(Cursor cursor) {
        int poemId = cursor.getInt(cursor.getColumnIndex(DB.KEY_POEM_ID));
        int vorder = cursor.getInt(cursor.getColumnIndex(DB.KEY_VORDER));
        int position = cursor.getInt(cursor.getColumnIndex(DB.KEY_POSITION));
        String text = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));
        return new GanjoorVerse(poemId, vorder, position, text);
    }


    /**
     * The row needs text and poem_id; the matched text is kept as is, and the poem id drives the
     * three DBAdapter lookups.
     */
    public static SearchResult cursorToSearch(Cursor cursor, DBAdapter db) {
        String text = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));
        int poemId = cursor.getInt(cursor.getColumnIndex(DB.KEY_POEM_ID));
        GanjoorPoet poet = db.getPoetByPoemId(poemId);
        GanjoorPoem poem = db.getPoem(poemId);
        GanjoorCat cat = db.getCatByPoemId(poemId);

        SearchResult sr = new SearchResult();
        sr.setText(text);
        sr.setPoemID(poemId);
        sr.setPoet(poet);
        sr.setPoem(poem);
        sr.setCategory(cat);

        return sr;
    }


    /**
     * Expects the two-row result of DB.randomPoemQuery: the poem fields and the first verse come
     * from row one, and the second verse comes from row two.
     */
    public static RandomPoem cursorToRandomPoem(Cursor cursor) {
        RandomPoem poem = new RandomPoem();
        // poem_id is read here rather than id because the verse/poem join returns the columns of
        // both tables.
        int poemId = cursor.getInt(cursor.getColumnIndex(DB.KEY_POEM_ID));
        int catId = cursor.getInt(cursor.getColumnIndex(DB.KEY_CAT_ID));
        boolean isFaved = (cursor.getInt(cursor.getColumnIndex(DB.KEY_FAVE)) == 1);
        String title = cursor.getString(cursor.getColumnIndex(DB.KEY_TITLE));
        String verse1 = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));
        // The cursor must hold at least two rows, because the second verse is read after this
        // step.
        cursor.moveToNext();
        String verse2 = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));
        poem.setId(poemId);
        poem.setCatId(catId);
        poem.setTitle(title);
        poem.setFaved(isFaved);
        // Leaves the cursor past the second row.
        cursor.moveToNext();
        // The two verses are joined with a newline, so verses A and B become A, a line break, then
        // B.
        poem.setFirstVerse(verse1 + "\n" + verse2);
        return poem;
    }

    /**
     * Works like cursorToPoem with the first verse included, but it always reads text and does not
     * read fave_index.
     */
    public static TagedPoem cursorToTagedPoem(Cursor cursor) {
        // The title path stays empty, so every TagedPoem is built with "".
        String titlePath = "";
        int catId = cursor.getInt(cursor.getColumnIndex(DB.KEY_CAT_ID));
        int poemId = cursor.getInt(cursor.getColumnIndex(DB.KEY_ID));
        String title = cursor.getString(cursor.getColumnIndex(DB.KEY_TITLE));
        String url = cursor.getString(cursor.getColumnIndex(DB.KEY_URL));
        String text = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));
        boolean isFaved;
        if ((cursor.getInt(cursor.getColumnIndex(DB.KEY_FAVE)) == 1)) {
            isFaved = true;
        } else isFaved = false;

        return new TagedPoem(poemId, catId, title, url, text, isFaved, titlePath);
    }
}
