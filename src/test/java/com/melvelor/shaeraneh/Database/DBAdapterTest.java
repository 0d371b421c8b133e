/*
 * Robolectric tests of DBAdapter against poet databases served through the TestSupport.Server
 * rule. Each test launches a fresh home screen and downloads two poets through the app's own path,
 * then opens the shared DBAdapter, which tearDown closes. The tests check importing, ten-per-page
 * search with a category filter, next and previous navigation, the order of favourites, the shape
 * of the random poem, the search history limit and cleanMemory. The expected ids follow the
 * fixture's numbering, for example poems 2121 to 2123 in category 212.
 */
package com.melvelor.shaeraneh.Database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.melvelor.shaeraneh.Entities.FilterEntity;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorVerse;
import com.melvelor.shaeraneh.Entities.RandomPoem;
import com.melvelor.shaeraneh.Entities.SearchHistory;
import com.melvelor.shaeraneh.Entities.SearchResult;
import com.melvelor.shaeraneh.Entities.TagedPoem;
import com.melvelor.shaeraneh.TestSupport;
import com.melvelor.shaeraneh.activities.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Poets 1 and 2 are downloaded from the home screen; poet 3 is only listed until the import test
 * downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    /**
     * JUnit requires rule fields to be public; the rule wraps each test.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    HomeActivity home;
    DBAdapter db;

    @Before
    public void setUp() {
        home = TestSupport.launchHome();
        TestSupport.download(home, "مهتاب دشتی");
        TestSupport.download(home, "باران کوهی");
        // The adapter is shared; open must come before any query, and tearDown closes it.
        db = DBAdapter.getInstance(home);
        db.open();
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static int[] catIds(List<GanjoorCat> cats) {
        // Ids are kept in list order, so assertArrayEquals checks the order as well as the
        // members.
        return cats.stream().mapToInt(GanjoorCat::getId).toArray();
    }

    private static int[] poemIds(List<? extends GanjoorPoem> poems) {
        return poems.stream().mapToInt(GanjoorPoem::getId).toArray();
    }

    /**
     * Reads the poem, sets its flag and its priority time, then writes it back. The time is what
     * orders the favourites.
     */
    private void fave(int poemId, boolean faved, long time) {
        GanjoorPoem poem = db.getPoem(poemId);
        poem.setFaved(faved);
        poem.setFavePriority(time);
        db.updatePoemFave(poem);
    }

    @Test
    public void importCopiesPoemsCategoriesVersesAndDescription() {
        assertEquals("سراینده‌ای ساختگی از کوهپایه‌های شمال که شعرش بوی باران و جنگل می‌دهد.",
                db.getPoetById(2).getDescription());
        // Poet 3 is listed but not yet imported.
        assertFalse(db.checkPoet(3));
        // The tree has two levels below the root: root 100 holds 101 to 103, and 101 holds 111 and
        // 112, each in id order.
        assertArrayEquals(new int[]{101, 102, 103}, catIds(db.getSubCats(100)));
        assertArrayEquals(new int[]{111, 112}, catIds(db.getSubCats(101)));
        assertArrayEquals(new int[]{201, 202, 203}, catIds(db.getSubCats(200)));

        ArrayList<GanjoorPoem> poems = db.getPoems(212, true);
        assertArrayEquals(new int[]{2121, 2122, 2123}, poemIds(poems));
        assertEquals("پیری به میان باغ خود بود", poems.get(1).getFirstVerse());
        assertFalse(poems.get(1).isFaved());
        ArrayList<GanjoorVerse> verses = db.getVerses(2122);
        assertEquals(4, verses.size());
        assertEquals("گفتا که خورند کودکان", verses.get(3).getText());
        // The fourth verse has position 1, so position is not the verse's index in the poem.
        assertEquals(1, verses.get(3).getPosition());

        // importing poet 1 again fails at its poems; poet 3 still imports after it
        assertFalse(db.importDB(TestSupport.poet(home, "مهتاب دشتی").getDBFullPath()));
        TestSupport.download(home, "سپیدار رودباری");
        assertTrue(db.checkPoet(3));
    }

    @Test
    public void searchPagesOfTenAndCategoryFilter() {
        // "شب" is in 12 verses of poet 1 and one of poet 2 (poem 2022, category 202)
        FilterEntity all = new FilterEntity();
        // Page numbers count from 0 with ten results per page, so 13 matches split into 10, then
        // 3, then 0.
        ArrayList<SearchResult> first = db.search("شب", 0, all);
        ArrayList<SearchResult> second = db.search("شب", 1, all);
        assertEquals(10, first.size());
        assertEquals(3, second.size());
        assertEquals(0, db.search("شب", 2, all).size());
        first.addAll(second);
        // Thirteen distinct texts show that the two pages do not overlap.
        assertEquals(13, first.stream().map(SearchResult::getText).distinct().count());

        // the night and dawn ghazals, 111 and 112, hold 7 of them
        FilterEntity ghazals = new FilterEntity();
        // These two categories become "(111,112)" through FilterEntity.getCatsToString.
        ghazals.cats.add(db.getCat(111));
        ghazals.cats.add(db.getCat(112));
        ArrayList<SearchResult> found = db.search("شب", 0, ghazals);
        assertEquals(7, found.size());
        // The bounds cover the poem ids of categories 111 and 112 only.
        for (SearchResult result : found)
            assertTrue(result.getPoemID() > 1110 && result.getPoemID() < 1130);
        assertEquals(0, db.search("شب", 1, ghazals).size());
    }

    @Test
    public void nextAndPreviousPoemAndCategory() {
        // Neighbours are taken in id order within the given category.
        assertEquals(1112, db.getNextPoem(1111, 111).getId());
        assertEquals(1112, db.getPrevPoem(1113, 111).getId());
        // only within the category
        assertNull(db.getNextPoem(1113, 111));
        assertNull(db.getPrevPoem(1121, 112));

        assertEquals(112, db.getNextCat(db.getCat(111)).getId());
        // The previous sibling under the same parent.
        assertEquals(101, db.getPrevCat(db.getCat(102)).getId());
        // the last subcategory climbs to its parent's next sibling
        assertEquals(102, db.getNextCat(db.getCat(112)).getId());
        // Unlike getNextCat, the first subcategory does not climb back to its parent.
        assertNull(db.getPrevCat(db.getCat(111)));
        // poet 2's categories are not poet 1's neighbours
        assertNull(db.getNextCat(db.getCat(103)));
    }

    @Test
    public void favouritesNewestFirstWithTwoVerses() {
        // The offsets set the order: 2031 is newest at +2000 ms, then 1021 at +1000 ms, then 1112.
        long now = System.currentTimeMillis();
        fave(1112, true, now);
        fave(2031, true, now + 2000);
        fave(1021, true, now + 1000);
        ArrayList<TagedPoem> faved = db.getFavedPoems();
        assertArrayEquals(new int[]{2031, 1021, 1112}, poemIds(faved));
        // Favourites join their first two verses with " \n ", spaces included, unlike the random
        // poem's plain "\n".
        assertEquals("ابری ز سفر به کوه برگشت \n از دریا پر شد و ز دشت گذشت", faved.get(0).getFirstVerse());
        // The path is the poet, category and any subcategory names joined by " > ".
        assertEquals("باران کوهی > قطعات > قطعهٔ ۱", faved.get(0).getPath());
        assertEquals("مهتاب دشتی > غزلیات > غزل‌های شبانه > غزل ۲", faved.get(2).getPath());

        // tagged again it moves to the top; untagged it leaves the list
        fave(1112, true, now + 3000);
        fave(2031, false, now + 4000);
        assertArrayEquals(new int[]{1112, 1021}, poemIds(db.getFavedPoems()));

        // the last faved poem with a single verse among vorder 1 and 2
        SQLiteDatabase file = SQLiteDatabase.openDatabase(home.getDatabasePath("ganjoor").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // With vorder 2 gone only vorder 1 remains, so the first-verse text has no separator. The
        // change is made on the database file directly, not through the adapter.
        file.delete("verse", "poem_id = 1021 AND vorder = 2", null);
        file.close();
        assertEquals("ای ماه که بر دشت فرود آمده‌ای", db.getFavedPoems().get(1).getFirstVerse());
    }

    @Test
    public void randomPoemHasTwoVersesAndItsPath() {
        boolean top = false;
        boolean sub = false;
        // Random draws, at most 200, until poems from both a top-level category and a subcategory
        // have been seen.
        for (int i = 0; i < 200 && !(top && sub); i++) {
            RandomPoem poem = db.getRandomPoem();
            ArrayList<GanjoorVerse> verses = db.getVerses(poem.getId());
            // The random poem joins its first two verses with a plain "\n".
            assertEquals(verses.get(0).getText() + "\n" + verses.get(1).getText(), poem.getFirstVerse());
            GanjoorCat cat = db.getCat(poem.getCatId());
            assertEquals(cat.getPoetId(), poem.getPoet().getId());
            // A category directly under the poet's root category is top-level and leaves the
            // subcategory null. Otherwise the category's parent is reported as the category.
            if (cat.getParentID() == poem.getPoet().getCatId()) {
                top = true;
                assertEquals(cat.getId(), poem.getCategory().getId());
                assertNull(poem.getSubCategory());
            } else {
                sub = true;
                assertEquals(cat.getId(), poem.getSubCategory().getId());
                assertEquals(cat.getParentID(), poem.getCategory().getId());
            }
        }
        assertTrue(top && sub);
    }

    @Test
    public void searchHistoryNewestSevenAndRemoval() {
        // Stores nine keywords, k1 through k9.
        for (int i = 1; i <= 9; i++)
            db.addToSearchHistory("k" + i);
        ArrayList<SearchHistory> history = db.getSearchHistory();
        // Only the newest seven are listed, newest first.
        assertEquals("[k9, k8, k7, k6, k5, k4, k3]", history.stream().map(SearchHistory::getText).toList().toString());
        db.removeFromSearchHistory(history.get(0).getId());
        // After k9 is removed, k2 shows up again, so older keywords stay stored and only the
        // listing is cut to seven.
        assertEquals("[k8, k7, k6, k5, k4, k3, k2]", db.getSearchHistory().stream().map(SearchHistory::getText).toList().toString());
    }

    @Test
    public void cleanMemoryEmptiesEveryTable() {
        db.addToSearchHistory("ماه");
        // The asserts below show poets, categories, poems, verses and history all emptied.
        db.cleanMemory();
        assertEquals(0, db.getPoets().size());
        assertEquals(0, db.getSubCats(100).size());
        assertEquals(0, db.getPoems(111, false).size());
        assertEquals(0, db.getVerses(1111).size());
        assertEquals(0, db.getSearchHistory().size());
    }
}
