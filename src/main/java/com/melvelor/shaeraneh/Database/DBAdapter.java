/*
 * Wraps one SQLite poetry database (poets, nested categories, poems, verses and search history)
 * behind a process-wide singleton. Callers get it through getInstance, call open before any query
 * and close when done; a shared counter makes the first open fetch the writable database and the
 * close that brings the count back to zero release it. Read methods run queries and turn rows into
 * entities through DBUtils, and getRandomPoem, search and getFavedPoems also climb the category
 * chain with getCat and getPoetById to attach category, subcategory and poet. Content arrives from
 * poet lists or from a downloaded database file that importDB attaches and copies in.
 */
package com.melvelor.shaeraneh.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melvelor.shaeraneh.Entities.FilterEntity;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.Entities.GanjoorVerse;
import com.melvelor.shaeraneh.Entities.RandomPoem;
import com.melvelor.shaeraneh.Entities.SearchHistory;
import com.melvelor.shaeraneh.Entities.SearchResult;
import com.melvelor.shaeraneh.Entities.TagedPoem;

import java.io.File;
import java.util.ArrayList;

public class DBAdapter {

        private static String DB_PATH = "/data/data/com.pooyeshgaran.ganjoor/databases/";
        /**
         * Database file name handed to SQLiteOpenHelper, which places it in the app's default
         * database directory.
         */
        private static String DB_NAME = "ganjoor";
        /**
         * Raising this makes the helper call onUpgrade on existing installs, which rebuilds every
         * table empty.
         */
        private static final int DB_VERSION = 3;
        /**
         * Shared handle used by every query method; it stays null until open succeeds, so a query
         * before open fails.
         */
        private SQLiteDatabase db = null;
        /**
         * Number of open calls not yet matched by close; the handle is fetched when it goes from 0
         * to 1 and closed when it returns to 0.
         */
        private int activeDatabaseCount = 0;
        Context context;
        DatabaseHelper dbHelper;

        /**
         * Process-wide instance created lazily by getInstance.
         */
        static DBAdapter dbAdapter;

        public DBAdapter(Context ctx) {
            context = ctx;
            dbHelper = new DatabaseHelper(context);
        }

        /**
         * Synchronized so that two threads racing on first use cannot build two adapters; the
         * context passed on the first call is the one kept, and later contexts are ignored.
         */
        public static synchronized DBAdapter getInstance(Context ctx) {
            if (dbAdapter == null) dbAdapter = new DBAdapter(ctx);
            return dbAdapter;
        }

        /**
         * Callers can nest open calls: with two opens and one close the count is 1, so the handle
         * stays open.
         */
        public synchronized void open() {
            activeDatabaseCount++;
            if (activeDatabaseCount == 1) db = dbHelper.getWritableDatabase();
        }

        /**
         * Points the adapter at a database file by path instead of the helper's database. It does
         * not change the open counter, and if opening fails the error is logged and the previous
         * handle is kept.
         */
        public synchronized void open(String DatabasePath) {
            try {
                db = SQLiteDatabase.openDatabase(DatabasePath, null, SQLiteDatabase.OPEN_READWRITE);
            } catch (Exception ex) {
                Log.e("db: openDatabase", ex.getMessage() + "");
            }
        }

        /**
         * Closes both the handle and the helper only when the count drops to exactly 0. An extra
         * close drives the count negative, and the next open then does not reach 1 and so does not
         * reopen.
         */
        public synchronized void close() {
            activeDatabaseCount--;

            if (activeDatabaseCount == 0) {
                if (db != null) {
                    db.close();
                    dbHelper.close();
                }
            }
        }

        /**
         * Lets SQLiteOpenHelper create or version the file, and delegates schema building to the
         * enclosing adapter's createEmptyDB.
         */
        private class DatabaseHelper extends SQLiteOpenHelper {


            public DatabaseHelper(Context context) {
                super(context, DB_NAME, null, DB_VERSION);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Failures here are printed and swallowed, so the helper still hands back a
                // database even if schema creation did not finish.
                try {

                    Log.e("DBAdapter", "Creating database...");

                    DBAdapter.this.createEmptyDB(db);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                Log.e("DBAdapter", "Upgrading database from version " + oldVersion +
                        " to " + newVersion);
                // Any version change reruns creation, which drops and recreates all five tables,
                // so upgraded installs start with no poems, favourites or history.
                onCreate(db);
            }
        }

        /**
         * Drops and recreates cat, poem, poet, verse and search_history. It runs on first
         * creation, on upgrade and from cleanMemory, and every run discards existing rows.
         */
        private void createEmptyDB(SQLiteDatabase db) {

            String sql;


            try {

                // Drops come first so that calling this on a populated database gives the same
                // empty schema as on a new one.
                db.execSQL("DROP TABLE IF EXISTS " + DB.TABLE_CATEGORY);
                db.execSQL("DROP TABLE IF EXISTS " + DB.TABLE_POET);
                db.execSQL("DROP TABLE IF EXISTS " + DB.TABLE_POEM);
                db.execSQL("DROP TABLE IF EXISTS " + DB.TABLE_VERSE);
                db.execSQL("DROP TABLE IF EXISTS " + DB.TABLE_SEARCH_HISTORY);

                sql = "CREATE TABLE [cat] ([id] INTEGER PRIMARY KEY ,[poet_id] INTEGER ,[text] TEXT " +
                        " ,[parent_id] INTEGER " +
                        " ,[url] TEXT );";

                db.execSQL(sql);

                // fave holds 1 or 0 and fave_index holds the favourite priority; both are written
                // by updatePoemFave and read by getFavedPoems.
                sql = "CREATE TABLE [poem] ([id] INTEGER PRIMARY KEY, [cat_id] INTEGER, [title] TEXT, [url] TEXT, [fave] INTEGER, [fave_index] INTEGER  );";

                db.execSQL(sql);

                sql = "CREATE TABLE [poet] ([id] INTEGER  PRIMARY KEY NOT NULL," +
                        "[name] TEXT ,[cat_id] INTEGER , [description] TEXT, [url] TEXT ," +
                        "[image_url] TEXT , [file_size] TEXT );";

                db.execSQL(sql);

                // A verse is keyed by poem_id and vorder; this table declares no key of its own,
                // and uniqueness on that pair exists only if idx_verse is created.
                sql = "CREATE TABLE [verse] ([poem_id] INTEGER ,[vorder] INTEGER ,[position] INTEGER ,[text] TEXT );";

                db.execSQL(sql);

                // The text column is unique, so the same keyword cannot be stored twice; the
                // autoincrement id gives the recency order used by getSearchHistory.
                sql = "CREATE TABLE [search_history] ([id] INTEGER PRIMARY KEY AUTOINCREMENT ,[text] TEXT not null unique );";

                db.execSQL(sql);

            } catch (SQLException exp) {
                // Errors are logged and not rethrown, so a failure partway leaves the tables
                // created before it in place.
                Log.e("db createEmptyDB", exp.getMessage() + "");
            } catch (Exception ex) {
                Log.e("db createEmptyDB", ex.getMessage() + "");
            }
        }

        /**
         * Adds lookup indexes on poem and verse. Each index is tried in its own try block so that
         * one failure does not stop the others, and the method returns true whatever happens.
         */
        private Boolean createIndexSetOnDb(SQLiteDatabase db) {

            String sql;

            try {
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_poem_catid ON poem(id ASC, cat_id ASC);";
                db.execSQL(sql);
            } catch (SQLException exp) {

                Log.e("sami db", exp.getMessage() + "");
            }


            try {
                sql = "CREATE INDEX IF NOT EXISTS idx_poem_title ON poem(id ASC, title ASC);";
                db.execSQL(sql);
            } catch (SQLException exp) {

                Log.e("sami db", exp.getMessage() + "");
            }

            try {
                // Being unique on (poem_id, vorder), this index is what lets insertVerse's
                // CONFLICT_IGNORE skip a duplicate verse.
                sql = "CREATE UNIQUE INDEX IF NOT EXISTS idx_verse ON verse(poem_id ASC, vorder ASC);";
                db.execSQL(sql);
            } catch (SQLException exp) {
                Log.e("sami db", exp.getMessage() + "");
            }

            return true;
        }

        /**
         * Returns every poet sorted by name; on a query error it logs and returns whatever was
         * read so far, possibly an empty list.
         */
        public ArrayList<GanjoorPoet> getPoets() {
            ArrayList<GanjoorPoet> poets = new ArrayList<>();
            Cursor cursor = null;
            try {

                cursor = db.query(DB.TABLE_POET, DB.allPoetColumns, null,
                        null, null, null, DB.KEY_NAME);
                // On an empty result moveToFirst leaves the cursor after the last row, so the loop
                // below never runs and an empty list is returned.
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    poets.add(DBUtils.cursorToPoet(cursor));
                    cursor.moveToNext();
                }

            } catch (Exception ex) {
                Log.e("db: getPoets", ex.getMessage() + "");
            } finally {
                if (cursor != null)
                    cursor.close();
            }

            return poets;

        }

    /**
     * Reports whether the poet table has no rows. res starts as true, so a query failure also
     * reports the database as empty.
     */
    public boolean isDBEmpty() {
        Cursor cursor = null;
        boolean res = true;
        try {
            cursor = db.query(DB.TABLE_POET, DB.allPoetColumns, null,
                    null, null, null, DB.KEY_NAME);
            res = cursor.getCount()<=0;
        } catch (Exception ex) {
            Log.e("db: getPoets", ex.getMessage() + "");
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return res;
    }

        /**
         * Returns the poet whose id matches, or null when there is none. The id is an int, so
         * appending it to the SQL cannot add other SQL.
         */
        public GanjoorPoet getPoetById(int PoetId) {
            GanjoorPoet poet = null;
            Cursor cursor = db.query(DB.TABLE_POET, DB.allPoetColumns, DB.KEY_ID
                    + " = " + PoetId, null, null, null, null);

            if (cursor.moveToFirst()) {
                poet = DBUtils.cursorToPoet(cursor);
            }


            cursor.close();

            return poet;
        }

        public GanjoorPoet getPoetByPoemId(int poemId) {

            GanjoorPoet poet = null;
            // Binds the poem id as the one argument of the stored query and maps the first row, if
            // there is one, to a poet.
            Cursor cursor = db.rawQuery(DB.getPoetByPoemIdQuery, new String[]{poemId + ""});


            if (cursor.moveToFirst()) {

                poet = DBUtils.cursorToPoet(cursor);
            }


            cursor.close();

            return poet;
        }


        /**
         * Filters on the primary key, so the list holds at most one category: empty when the id is
         * absent, otherwise that single row.
         */
        public ArrayList<GanjoorCat> getCategories(int CatId) {
            ArrayList<GanjoorCat> cats = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = db.query(DB.TABLE_CATEGORY, DB.allCategoryColumns, "id =" + " " + CatId,
                        null, null, null, DB.KEY_ID);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    cats.add(DBUtils.cursorToCategory(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                Log.e("sami", ex.getMessage() + "");
            } finally {
                if (cursor!=null)
                    cursor.close();
            }

            return cats;

        }


        /**
         * Returns the direct children of a category, those whose parent_id equals CatId, in id
         * order; grandchildren are not included.
         */
        public ArrayList<GanjoorCat> getSubCats(int CatId) {
            ArrayList<GanjoorCat> cats = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = db.query(DB.TABLE_CATEGORY, DB.allCategoryColumns,
                        DB.KEY_PARENT_ID + " = " + CatId, null, null, null, DB.KEY_ID);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    cats.add(DBUtils.cursorToCategory(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                Log.e("sami", ex.getMessage() + "");
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return cats;
        }

        /**
         * Matches the argument against parent_id, not poet_id, so it returns the categories whose
         * parent id equals the given number.
         */
        public ArrayList<GanjoorCat> getCategoryByPoetId(int poetId) {
            ArrayList<GanjoorCat> cats = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = db.query(DB.TABLE_CATEGORY, DB.allCategoryColumns,
                        DB.KEY_PARENT_ID + " = " + poetId, null, null, null, null);
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    cats.add(DBUtils.cursorToCategory(cursor));
                    cursor.moveToNext();
                }
            } catch (Exception ex) {
                Log.e("sami", ex.getMessage() + "");
            } finally {
                if (cursor != null)
                    cursor.close();
            }
            return cats;
        }

        /**
         * Single-category lookup by id; returns null when no row exists. Several chain-walking
         * methods call it, so a missing id there becomes null.
         */
        public GanjoorCat getCat(int CatId) {
            GanjoorCat cat = null;
            Cursor cu = db.query(DB.TABLE_CATEGORY, DB.allCategoryColumns,
                    DB.KEY_ID + " = " + CatId, null, null, null, null);
            if (cu.moveToFirst()) {
                cat = DBUtils.cursorToCategory(cu);
            }
            cu.close();
            return cat;
        }


        public GanjoorCat getCatByPoemId(int poemId) {
            GanjoorCat cat = null;
            Cursor cu = db.rawQuery(DB.getCatByPoemId, new String[]{poemId + ""});
            if (cu.moveToFirst()) {
                cat = DBUtils.cursorToCategory(cu);
            }
            cu.close();
            return cat;
        }


        /**
         * With IncludeFirstVerse the inner join on vorder = 1 adds the first verse text as an
         * extra column and also drops poems that have no verse with vorder 1. The selected column
         * order must match what DBUtils.cursorToPoem reads for that flag.
         */
        public ArrayList<GanjoorPoem> getPoems(int catId, Boolean IncludeFirstVerse) {
            ArrayList<GanjoorPoem> poems = new ArrayList<>();
            Cursor cursor = null;
            if (IncludeFirstVerse) {
                cursor = db.rawQuery("SELECT p.id, p.cat_id, p.title, p.url, v.text, p.fave, p." +
                                "fave_index FROM poem p INNER JOIN verse v ON p.id = " +
                                "v.poem_id WHERE v.vorder = 1 AND p.cat_id = " + catId +
                                " ORDER BY p.id"
                        , null);
            } else {
                cursor = db.query(DB.TABLE_POEM, DB._allPoemColumns, DB.KEY_CAT_ID + " = " +
                                catId, null, null, null,
                        null);
            }
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                poems.add(DBUtils.cursorToPoem(cursor, IncludeFirstVerse));
                cursor.moveToNext();
            }
            if (cursor != null)
                cursor.close();
            return poems;
        }

        /**
         * The limit "1" returns only the first matching row; the method returns null both when no
         * row matches and when the query throws.
         */
        public GanjoorPoem getPoem(int PoemId) {
            Cursor cursor1 = null;
            try {
                cursor1 = db.query(DB.TABLE_POEM, DB._allPoemColumns,
                        DB.KEY_ID + " = " + PoemId, null, null, null, DB.KEY_ID, "1");
                if (cursor1.moveToFirst()) {
                    return DBUtils.cursorToPoem(cursor1, false);
                }
            } catch (Exception e) {
                return null;
            } finally {
                if (cursor1 != null)
                    cursor1.close();
            }

            return null;
        }

        /**
         * Returns all verse rows for the poem; the query sets no ORDER BY, so rows come back in
         * whatever order SQLite returns them.
         */
        public ArrayList<GanjoorVerse> getVerses(int poemId) {
            ArrayList<GanjoorVerse> verses = new ArrayList<>();
            Cursor cursor = db.query(DB.TABLE_VERSE, DB.allVerseColumns, DB.KEY_POEM_ID +
                            " = " + poemId, null, null, null,
                    null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                verses.add(DBUtils.cursorToVerse(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            return verses;
        }

        /**
         * Picks a poem with the stored random query and then resolves its place in the hierarchy.
         * Any failure along the way is logged and the method returns what it had: null, or a
         * partly filled RandomPoem.
         */
        public RandomPoem getRandomPoem() {
            RandomPoem rp = null;
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(DB.randomPoemQuery, null);
                cursor.moveToFirst();

                if (cursor.getCount() > 0) {

                    rp = DBUtils.cursorToRandomPoem(cursor);

                    // cat is the poem's own category and cat2 is its parent; the poet sits on
                    // whichever of these is directly under the root.
                    GanjoorCat cat = getCat(rp.getCatId());
                    GanjoorCat cat2 = getCat(cat.getParentID());

                    // A parent id of 0 marks cat2 as the top (poet) category, so cat is the main
                    // category and the poet comes from cat2. Otherwise cat is a subcategory, cat2
                    // the category, and the poet comes from cat2's parent cat3. Only these two
                    // depths are handled.
                    if (cat2.getParentID() == 0) {

                        rp.setCategory(cat);
                        rp.setPoet(getPoetById(cat2.getPoetId()));

                    } else {

                        rp.setSubCategory(cat);

                        rp.setCategory(cat2);

                        GanjoorCat cat3 = getCat(cat2.getParentID());

                        rp.setPoet(getPoetById(cat3.getPoetId()));

                    }
                }
            } catch (Exception ex) {
                Log.e("samii", "error: " + ex.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }


            return rp;
        }

        /**
         * Writes the favourite flag as 1 or 0 together with the priority, matched by poem id; a
         * poem id with no row updates nothing.
         */
        public void updatePoemFave(GanjoorPoem poem) {
            ContentValues values = new ContentValues();
            values.put(DB.KEY_FAVE, poem.isFaved() ? 1 : 0);
            values.put(DB.KEY_FAVE_INDEX, poem.getFavePriority());
            db.update(DB.TABLE_POEM, values, DB.KEY_ID + " = " + poem.getId(), null);
        }

        public GanjoorPoem getNextPoem(int PoemId, int CatId) {
            return getRelPoem(PoemId, CatId, true);
        }

        public GanjoorPoem getNextPoem(GanjoorPoem poem) {
            if (poem == null)
                return null;
            return getNextPoem(poem.getId(), poem.getCatId());
        }

        public GanjoorPoem getPrevPoem(int poemId, int catId) {
            return getRelPoem(poemId, catId, false);
        }

        public GanjoorPoem getPrevPoem(GanjoorPoem poem) {
            if (poem == null)
                return null;
            return getPrevPoem(poem.getId(), poem.getCatId());
        }

        /**
         * Finds the neighbouring poem inside the same category by id. For poem 105 in category 12,
         * next runs "cat_id = 12 AND id > 105" ordered by id with limit 1, and previous runs "id <
         * 105" ordered by id DESC. The result is null at either end of the category.
         */
        private GanjoorPoem getRelPoem(int PoemId, int CatId, Boolean NextOne) {
            String cmpOperator, orderClause;
            if (NextOne)
                cmpOperator = ">";
            else
                cmpOperator = "<";
            if (NextOne)
                orderClause = "id";
            else
                orderClause = "id DESC";
            Cursor cursor = db.query(DB.TABLE_POEM, DB._allPoemColumns, DB.KEY_CAT_ID + " = " +
                            CatId + " AND id " + cmpOperator + " " + PoemId, null, null, null,
                    orderClause, "1");
            GanjoorPoem poem = null;
            if (cursor.moveToFirst()) {
                poem = DBUtils.cursorToPoem(cursor, false);
            }
            cursor.close();

            return poem;
        }

        public GanjoorPoet getNextPoet(GanjoorPoet Poet) {
            return getRelPoet(Poet, true);
        }

        public GanjoorPoet getPrevPoet(GanjoorPoet Poet) {
            return getRelPoet(Poet, false);
        }

        /**
         * Neighbour poets are found by name order, not id. Next takes the smallest name greater
         * than the current one and previous the largest name smaller, using SQLite's default text
         * comparison; it returns null past the first or last poet.
         */
        private GanjoorPoet getRelPoet(GanjoorPoet Poet, Boolean NextOne) {
            String cmpOperator, orderClause;
            if (NextOne)
                cmpOperator = ">";
            else
                cmpOperator = "<";
            if (NextOne)
                orderClause = "name";
            else
                orderClause = "name DESC";
            // the poet name is bound as an argument, not spliced into the SQL
            Cursor cursor = db.query(DB.TABLE_POET, DB.allPoetColumns, DB.KEY_NAME + " " +
                            cmpOperator + " ?", new String[]{String.valueOf(Poet.getName())}, null, null,
                    orderClause, "1");
            GanjoorPoet poet = null;
            if (cursor.moveToFirst()) {
                poet = DBUtils.cursorToPoet(cursor);
            }
            cursor.close();
            return poet;
        }

        public GanjoorCat getNextCat(GanjoorCat Cat) {
            return getRelCat(Cat, true);
        }

        public GanjoorCat getPrevCat(GanjoorCat Cat) {
            return getRelCat(Cat, false);
        }

        /**
         * Looks for the nearest sibling by id that has the same poet and parent. When there is
         * none, it moves to the parent category and looks for that parent's sibling. The climb
         * ends with null once getCat finds no parent row.
         */
        private GanjoorCat getRelCat(GanjoorCat cat, Boolean NextOne) {

            GanjoorCat ParentCat;

            String cmpOperator, orderClause;
            if (NextOne)
                cmpOperator = ">";
            else
                cmpOperator = "<";
            if (NextOne)
                orderClause = "id";
            else
                orderClause = "id DESC";
            Cursor cursor = db.query(DB.TABLE_CATEGORY, DB.allCategoryColumns,
                    DB.KEY_POET_ID + " = " + cat.getPoetId() + " AND parent_id = " +
                            cat.getParentID() + " AND id " + cmpOperator + " " + cat.getId(), null,
                    null, null, orderClause, "1");
            if (cursor.moveToFirst()) {
                GanjoorCat sibling = DBUtils.cursorToCategory(cursor);
                cursor.close();
                return sibling;
            } else {
                cursor.close();

                // no sibling left: continue from the parent category
                ParentCat = getCat(cat.getParentID());
                if (ParentCat != null) {
                    // The recursion keeps the same direction, so at the end of a branch "next"
                    // continues with the parent's following sibling.
                    return getRelCat(ParentCat, NextOne);
                }

            }
            return null;
        }

        //<editor-fold defaultstate="collapsed" desc="Insert">
        private void insertCategory(Cursor cursor) {
            ContentValues values = new ContentValues();

            values.put(DB.KEY_ID, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_ID)));
            values.put(DB.KEY_POET_ID, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_POET_ID)));
            values.put(DB.KEY_TEXT, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_TEXT)));
            values.put(DB.KEY_PARENT_ID, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_PARENT_ID)));
            db.insertWithOnConflict(DB.TABLE_CATEGORY, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
        }

        /**
         * Copies one verse row from a cursor; CONFLICT_IGNORE skips a duplicate only when a unique
         * key such as idx_verse exists on the table.
         */
        private void insertVerse(Cursor cursor) {

            ContentValues values = new ContentValues();

            values.put(DB.KEY_POEM_ID, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_POEM_ID)));
            values.put(DB.KEY_VORDER, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_VORDER)));
            values.put(DB.KEY_POSITION, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_POSITION)));
            values.put(DB.KEY_TEXT, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_TEXT)));
            db.insertWithOnConflict(DB.TABLE_VERSE, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);

            Log.e("samii", "insert : " + cursor.getString(
                    cursor.getColumnIndex(DB.KEY_TEXT)));

        }

        /**
         * Copies one poem row and marks it as not a favourite; an existing poem id is left as it
         * is, because conflicts are ignored.
         */
        private void insertPoem(Cursor cursor) {
            ContentValues values = new ContentValues();
            values.put(DB.KEY_ID, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_ID)));
            values.put(DB.KEY_CAT_ID, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_CAT_ID)));
            values.put(DB.KEY_TITLE, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_TITLE)));
            values.put(DB.KEY_URL, cursor.getString(
                    cursor.getColumnIndex(DB.KEY_URL)));
            values.put(DB.KEY_FAVE, 0);
            db.insertWithOnConflict(DB.TABLE_POEM, null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        }

        /**
         * Inserts each poet without replacing, so poets already stored keep their stored values.
         */
        public void insertPoets(ArrayList<GanjoorPoet> poets) {
            for (GanjoorPoet pi : poets) {
                insertPoet(pi, false);
            }
        }

        /**
         * doReplace decides what happens on a conflict with an existing id: replace overwrites the
         * whole row and ignore keeps the old one. The description is not part of the values
         * written here.
         */
        private void insertPoet(GanjoorPoet poet, boolean doReplace) {
            ContentValues values = new ContentValues();

            values.put(DB.KEY_ID, poet.getId());
            values.put(DB.KEY_NAME, poet.getName());
            values.put(DB.KEY_CAT_ID, poet.getCatId());
            values.put(DB.KEY_DOWNLOAD_URL, poet.getDownloadUrl());
            values.put(DB.KEY_IMAGE_URL, poet.getImageUrl());
            values.put(DB.KEY_FILE_SIZE, poet.getFileSize());

            if (doReplace)
                db.insertWithOnConflict(DB.TABLE_POET, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            else
                db.insertWithOnConflict(DB.TABLE_POET, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        }

        /**
         * Takes id and description from the cursor's current row and writes only the description
         * onto the matching local poet.
         */
        private void updatePoet(Cursor cursor) {

            ContentValues cv = new ContentValues();

            String desc = cursor.getString(cursor.getColumnIndex(DB.KEY_DESCRIPTION));

            cv.put(DB.KEY_DESCRIPTION, desc);

            db.update(DB.TABLE_POET, cv,
                    DB.KEY_ID + "= ?",
                    new String[]{cursor.getString(cursor.getColumnIndex(DB.KEY_ID))});
        }

        public void doUpdateOrInsertPoets(ArrayList<GanjoorPoet> poets) {

            for (GanjoorPoet p : poets) {
                doUpdateOrInsertPoet(p);
            }

        }

        /**
         * Writes the given poet's description when the poet is missing, when the poet table is
         * empty, or when the stored description is null. A poet that already has a non-null
         * description is left untouched. If the update changes no rows, the poet is inserted with
         * replace.
         */
        public void doUpdateOrInsertPoet(GanjoorPoet p) {
            try {

                ContentValues values = new ContentValues();
                GanjoorPoet temppoet = getPoetById(p.getId());
                values.put(DB.KEY_DESCRIPTION, p.getDescription());


                if (temppoet == null || isDBEmpty()|| !(temppoet.getDescription() != null)) {
                    int u = 0;
                    try {
                        u = db.update(DB.TABLE_POET, values, DB.KEY_ID + "=" + p.getId(), null);
                        // A count of 0 means no row had this id, so the poet is inserted;
                        // insertPoet does not carry the description.
                        if (u == 0) {
                            insertPoet(p, true);
                        }
                    } catch (Exception ex) {
                        Log.e("sami db", ex.getMessage() + "");
                    }

                }


            } catch (Exception ex) {
                Log.e("sami db", ex.getMessage() + "");
            }

        }

        //</editor-fold>
        public boolean importDB(String DatabasePath) {
            // Returns false when the file is missing or any step throws, and true otherwise.
            boolean res = true;
            boolean attached = false;
            try {

                File f = new File(DatabasePath);

                if (!f.exists()) {
                    return false;
                }

                // The existence check above uses the path as given, but the attach uses a path
                // with every "zip" replaced by "gdb", for example "/x/hafez.zip" becomes
                // "/x/hafez.gdb".
                DatabasePath = DatabasePath.replace("zip", "gdb");

                db.execSQL("ATTACH DATABASE '" + DatabasePath + "' AS tempDb");
                attached = true;

                // Only the first poet row of the attached file is used, to copy its description
                // onto the local poet with the same id; an empty table makes updatePoet throw, and
                // the import returns false.
                Cursor cursor = db.rawQuery("select " + DB.KEY_DESCRIPTION + ", " + DB.KEY_ID+ " from tempDB.poet ", null);
                try {
                    cursor.moveToFirst();
                    updatePoet(cursor);
                } finally {
                    cursor.close();
                }

                // Favourite flag and index are written as 0 for each imported poem. These are
                // plain INSERTs without an enclosing transaction, so an id that is already present
                // makes a statement throw, and rows copied by earlier statements stay.
                db.execSQL("INSERT INTO " + DB.TABLE_POEM + " SELECT id, cat_id, title, url, 0, 0 FROM " +
                        "tempDb." + DB.TABLE_POEM);

                // SELECT * depends on the attached cat and verse tables having the same column
                // order as the local ones.
                db.execSQL("INSERT INTO " + DB.TABLE_CATEGORY + " SELECT * FROM tempDb." + DB
                        .TABLE_CATEGORY);

                db.execSQL("INSERT INTO " + DB.TABLE_VERSE + " SELECT * FROM tempDb." + DB.TABLE_VERSE);

                db.execSQL("DETACH DATABASE tempDb;");

            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("db: importDB", ex.getMessage() + "");
                // a failure after the ATTACH must not leave tempDb attached, or every later
                // import fails at its ATTACH
                if (attached)
                    db.execSQL("DETACH DATABASE tempDb;");
                return false;
            }

            return res;
        }

        /**
         * Finds verses containing the text, ten per page: offset 2 gives "limit 20,10", the 21st
         * to 30th matches. With no filtered categories the whole verse table is searched;
         * otherwise only poems in the filter's categories are.
         */
        public ArrayList<SearchResult> search(String query, int offset, FilterEntity filter) {

            ArrayList<SearchResult> results = new ArrayList<>();


            try {

                String q = "";

                // the search text is bound as an argument, not spliced into the SQL
                if (filter.cats.size() == 0) {
                    Log.e("sami", " search ---> " + query + ": " + offset);
                    q = "select * from verse where text like ? limit " + offset * 10 + ",10";
                } else {
                    Log.e("sami", " db search" + " : " + filter.getCatsToString());
                    q = "select * from verse where poem_id in " +
                            "(select id from poem where cat_id in "
                            + filter.getCatsToString() +
                            " ) AND text like ?" +
                            " limit " + offset * 10 + ",10";
                }

                SearchResult sr = null;
                // Wrapping the text in % makes LIKE match it anywhere in the verse.
                Cursor cursor = db.rawQuery(q, new String[]{"%" + query + "%"});
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    sr = DBUtils.cursorToSearch(cursor, this);
                    results.add(sr);
                    cursor.moveToNext();
                }

                cursor.close();

                GanjoorCat cat;
                GanjoorCat cat2;
                GanjoorPoem poem;
                // Each hit is enriched with its poem, category, optional subcategory and the poet
                // named on the poem's own category, using the same two-level rule as
                // getRandomPoem.
                for (SearchResult searchResult : results) {

                    poem = getPoem(searchResult.getPoemID());
                    cat = getCat(poem.getCatId());
                    cat2 = getCat(cat.getParentID());

                    if (cat2.getParentID() == 0) {

                        searchResult.setCategory(cat);
                    } else {
                        searchResult.setSubCategory(cat);
                        searchResult.setCategory(cat2);
                    }

                    searchResult.setPoet(getPoetById(cat.getPoetId()));
                    searchResult.setPoem(poem);
                }


            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError or any exception ends the search with the results gathered
                // so far, some of which may not be enriched yet.
                Log.e("sami", "search: out of memory error *****************************************");
            } catch (Exception ex) {
                Log.e("sami", "search: " + ex.getMessage());
            } finally {
                Log.e("sami", "search: curs *******");


            }

            return results;
        }

        /**
         * Looks up the poem's category id and then the poet row whose cat_id matches; any error is
         * printed and null is returned.
         */
        private GanjoorPoet getPoetFromPoem(int poemId) {

            GanjoorPoet poet = null;

            try {
                String getCat = "select distinct cat_id from poem where poem_id =" + poemId;

                Cursor cursor = db.rawQuery(getCat, null);

                cursor.moveToFirst();

                GanjoorCat cat = DBUtils.cursorToCategory(cursor);

                cursor.close();

                String getPoet = "select distinct * from poet where cat_id =" + cat.getId();

                Cursor cursorPoet = db.rawQuery(getPoet, null);

                cursor.moveToFirst();

                poet = DBUtils.cursorToPoet(cursorPoet);
                cursor.close();


            } catch (Exception e) {
                e.printStackTrace();
            }

            return poet;
        }

        /**
         * Returns at most seven entries, newest id first.
         */
        public ArrayList<SearchHistory> getSearchHistory() {

            ArrayList<SearchHistory> results = new ArrayList<>();
            Cursor cursor = db.query(DB.TABLE_SEARCH_HISTORY, DB.allSearchHistoryColumns, null,
                    null, "", null, DB.KEY_ID + " DESC ", "7");

            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex(DB.KEY_ID));
                String text = cursor.getString(cursor.getColumnIndex(DB.KEY_TEXT));

                results.add(new SearchHistory(id, text));


                cursor.moveToNext();

            }
            cursor.close();
            return results;
        }

        /**
         * Updating a keyword to its own text changes nothing but counts the row. An existing
         * keyword therefore keeps its old id and place in the history, and only a new keyword is
         * inserted with a new, highest id.
         */
        public void addToSearchHistory(String keyword) {
            try {

                ContentValues values = new ContentValues();

                values.put(DB.KEY_TEXT, keyword);

                int u = db.update(DB.TABLE_SEARCH_HISTORY, values, DB.KEY_TEXT + "=?", new String[]{keyword});
                if (u == 0) {
                    db.insertWithOnConflict(DB.TABLE_SEARCH_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            } catch (Exception ex) {
                Log.e("sami db", ex.getMessage() + "");
            }

        }

        /**
         * Removes one history entry by id; an unknown id deletes nothing.
         */
        public void removeFromSearchHistory(int id) {
            db.delete(DB.TABLE_SEARCH_HISTORY, DB.KEY_ID + " = " + id, null);
        }

        /**
         * Builds the favourites list in fave_index order. Each poem carries its first two verses
         * joined with a newline, along with its category, optional subcategory and poet.
         */
        public ArrayList<TagedPoem> getFavedPoems() {

            ArrayList<TagedPoem> poems = new ArrayList<>();

            // Each faved poem yields up to two rows (vorder 1 and 2), ordered by fave_index,
            // highest first, then by poem id and vorder, so one poem's rows come together and in
            // verse order.
            String sql = "SELECT p.id, p.cat_id, p.title, p.url, v.text, p.fave, p." +
                    "fave_index FROM poem p INNER JOIN verse v ON p.id = " +
                    "v.poem_id WHERE v.vorder IN (1,2) AND p.fave= 1  order by " +
                    "fave_index desc, p.id, v.vorder ";

            Cursor cursor = db.rawQuery(sql, null);

            GanjoorCat cat;
            GanjoorCat cat2;
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                TagedPoem t = DBUtils.cursorToTagedPoem(cursor);
                poems.add(t);
                cursor.moveToNext();

                // join the second verse row of the same poem onto the first one
                if (!cursor.isAfterLast() && cursor.getInt(cursor.getColumnIndex(DB.KEY_ID)) == t.getId()) {

                    t.setFirstVerse(t.getFirstVerse() + " \n " + DBUtils.cursorToTagedPoem(cursor).getFirstVerse());
                    cursor.moveToNext();
                }

            }

            for (TagedPoem poem : poems) {
                cat = getCat(poem.getCatId());
                cat2 = getCat(cat.getParentID());

                // Same two-level rule as in search: when cat's parent is the top category, cat is
                // the category; otherwise cat is the subcategory and its parent the category.
                if (cat2.getParentID() == 0) {

                    poem.setCategory(cat);
                } else {
                    poem.setSubCategory(cat);
                    poem.setCategory(cat2);
                }

                poem.setPoet(getPoetById(cat.getPoetId()));
            }
            if (cursor != null)
                cursor.close();


            return poems;
        }

    /**
     * Empties the whole database by dropping and recreating all five tables, including favourites
     * and search history.
     */
    public void cleanMemory(){
        try {
            createEmptyDB(db);
        } catch (SQLException exp) {
            Log.e("db createEmptyDB", exp.getMessage() + "");
        } catch (Exception ex) {
            Log.e("db createEmptyDB", ex.getMessage() + "");
        }
    }

    /**
     * True only when the poet exists and has a non-null, non-empty description, which
     * doUpdateOrInsertPoet or importDB would have stored.
     */
    public boolean checkPoet(int poetID){

        GanjoorPoet poet = getPoetById(poetID);

        if (poet == null ){
            return false;
        }else if (poet.getDescription()==null || poet.getDescription().equals(""))
        {
            return false;
        }else if (poet.getDescription().equals("")){
            return false;
        }

        return true;
    }
}
