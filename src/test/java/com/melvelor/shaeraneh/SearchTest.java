/*
 * Robolectric tests of the search screen: a typed query that waits for its pause, match
 * highlighting, paged results loaded from the bottom of the list, the history of queries, dropping
 * results from an older query, opening search from a poet's screen, and the poet and category
 * filters, which fetch a poet that has not been downloaded. The helpers type a query or select a
 * spinner item and then poll until the progress layout is hidden before reading result rows. setUp
 * and tearDown turn the real spinner selection behaviour on and off around each test. Where a test
 * needs a search or import to run late, it holds a lock on a database object, which makes results
 * arrive in a fixed order.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.TestSupport.download;
import static com.melvelor.shaeraneh.TestSupport.launchHome;
import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.activities.CategoryActivity;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.melvelor.shaeraneh.activities.SearchActivity;
import com.melvelor.shaeraneh.activities.VerseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Before
    public void setUp() {
        // a chosen spinner item is laid out first and reported then, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void tearDown() {
        // Cleared again so the property does not carry over into other test classes run in the
        // same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * The search icon on home starts SearchActivity; that activity is built from the intent home
     * started.
     */
    static SearchActivity openSearch(HomeActivity home) {
        home.findViewById(R.id.img_search).performClick();
        return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    // types the query and lets the 500 ms pause and the search run
    static void type(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.edt_search)).setText(query);
        waitFor(search, query);
    }

    /**
     * The search is treated as done only when the title holds the query and the progress layout is
     * hidden; either check alone can pass before the search has finished.
     */
    static void waitFor(SearchActivity search, String query) {
        TextView title = search.findViewById(R.id.search_title);
        View searching = search.findViewById(R.id.search_layout);
        waitUntil(() -> title.getText().toString().contains(query) && searching.getVisibility() == View.GONE);
    }

    // lets any search run to its end, then reads the given text of every result row
    static List<String> shown(SearchActivity search, int id) {
        // The one-second floor gives a search that is still waiting out its 500 ms pause time to
        // start, so a layout that is hidden only because the search has not begun does not end the
        // wait.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end && search.findViewById(R.id.search_layout).getVisibility() == View.GONE);
        RecyclerView list = search.findViewById(R.id.recycler_results);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // findViewHolderForAdapterPosition returns null for rows that are not bound, so each
            // row is scrolled into view before it is read.
            list.scrollToPosition(i);
            waitUntil(() -> true);
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Poet spinner items are GanjoorPoet and category items are GanjoorCat; if several items
     * match, the last one stays selected, and if none match the selection does not change.
     */
    static void select(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object item = spinner.getItemAtPosition(i);
            if (text.equals(item instanceof GanjoorPoet ? ((GanjoorPoet) item).getName() : ((GanjoorCat) item).getText()))
                spinner.setSelection(i);
        }
    }

    /**
     * direction -1 means the top and 1 means the bottom; the wait ends when scrolling has stopped
     * and the list cannot move further that way.
     */
    static void scrollTo(RecyclerView list, int position, int direction) {
        list.smoothScrollToPosition(position);
        waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !list.canScrollVertically(direction));
    }

    @Test
    public void typedSearchHighlightsPagesAndOpensThePoem() {
        HomeActivity home = launchHome();
        download(home, "مهتاب دشتی");
        SearchActivity search = openSearch(home);
        // 11 verses of this poet hold "از ": a page of 10, then a short page of 1
        type(search, "از ");
        RecyclerView list = search.findViewById(R.id.recycler_results);
        // The first page holds 10 of the 11 matches.
        assertEquals(10, list.getAdapter().getItemCount());
        Spanned text = (Spanned) ((TextView) list.getChildAt(0).findViewById(R.id.txt_poem)).getText();
        int start = text.toString().indexOf("از ");
        // The size span starts at the match and ends exactly 3 characters later, after "از ".
        RelativeSizeSpan size = text.getSpans(start, start + 3, RelativeSizeSpan.class)[0];
        assertEquals(start + 3, text.getSpanEnd(size));
        ForegroundColorSpan colour = text.getSpans(start, start + 3, ForegroundColorSpan.class)[0];
        assertEquals(search.getResources().getColor(R.color.text_dark), colour.getForegroundColor());

        // the bottom loads the next page; after the short page the bottom loads nothing more
        list.smoothScrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 11);
        scrollTo(list, 0, -1);
        // Going back to the top and then to the bottom again must not load anything more: the
        // count stays at 11.
        scrollTo(list, 10, 1);
        List<String> verses = shown(search, R.id.txt_poem);
        // distinct() makes sure that the 11 rows are 11 different verses containing the match,
        // with no repeats.
        assertEquals(11, verses.stream().distinct().filter(v -> v.contains("از ")).count());

        // a tap goes through the interstitial step to the poem of that verse
        list.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(VerseActivity.class.getName(), intent.getComponent().getClassName());
        DBAdapter db = DBAdapter.getInstance(search);
        db.open();
        // The poem passed in the intent must hold the text of the verse that was tapped.
        assertTrue(db.getVerses(((GanjoorPoem) intent.getSerializableExtra("poem")).getId()).stream()
                .anyMatch(v -> v.getText().equals(verses.get(10))));
        db.close();
    }

    @Test
    public void staleAndEmptySearchesAndTheHistory() throws Exception {
        HomeActivity home = launchHome();
        download(home, "مهتاب دشتی");
        SearchActivity search = openSearch(home);
        // Before anything is typed, the screen shows the layout for no search yet.
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_searched_layout).getVisibility());
        type(search, "ققق");
        assertEquals(View.VISIBLE, search.findViewById(R.id.no_result_layout).getVisibility());

        type(search, "کوه");
        List<String> verses = shown(search, R.id.txt_poem);
        // Three verses of this poet contain "کوه".
        assertEquals(3, verses.size());
        assertTrue(verses.stream().allMatch(v -> v.contains("کوه")));
        type(search, "از ");

        // only searches that found something are kept, newest first
        SearchActivity again = openSearch(home);
        RecyclerView history = again.findViewById(R.id.recycler_search_history);
        waitUntil(() -> history.getChildCount() == 2);
        assertEquals("از ", ((TextView) history.getChildAt(0).findViewById(R.id.txt_title)).getText().toString());
        assertEquals("کوه", ((TextView) history.getChildAt(1).findViewById(R.id.txt_title)).getText().toString());
        history.getChildAt(1).findViewById(R.id.img_delete).performClick();
        waitUntil(() -> history.getChildCount() == 1);
        DBAdapter.getInstance(again).open();
        // Deleting the row also removes the entry from the database, not only from the list.
        assertEquals(1, DBAdapter.getInstance(again).getSearchHistory().size());
        DBAdapter.getInstance(again).close();

        // a tap searches again on its own thread; held at the screen's database here, its results
        // come after a newer query's and are dropped
        Field db = SearchActivity.class.getDeclaredField("db");
        db.setAccessible(true);
        synchronized (db.get(again)) {
            history.getChildAt(0).performClick();
            assertEquals("از ", ((EditText) again.findViewById(R.id.edt_search)).getText().toString());
            type(again, "کوه");
        }
        // 3 results are those of "کوه"; if the older "از " search had been kept, its first page
        // would show 10.
        assertEquals(3, shown(again, R.id.txt_poem).size());
    }

    @Test
    public void searchFromAPoetsScreenStartsWithThatPoet() {
        // The controller is kept so the home screen can be paused and later resumed like a screen
        // that goes into the background.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        waitUntil(() -> ((RecyclerView) home.findViewById(R.id.recycler_poets)).getChildCount() > 0);
        download(home, "سپیدار رودباری");
        TestSupport.poetRow(home, "سپیدار رودباری").performClick();
        CategoryActivity cats = Robolectric.buildActivity(CategoryActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Home is paused and stopped, as it would be while the category screen covers it.
        controller.pause().stop();
        cats.findViewById(R.id.img_search).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, shadowOf(cats).getNextStartedActivity()).setup().get();
        Spinner poets = search.findViewById(R.id.spinner_poets);
        View catsLayout = search.findViewById(R.id.layout_spinner_categories);
        // The category spinner's layout appears once the poet passed from the category screen is
        // selected.
        waitUntil(() -> catsLayout.getVisibility() == View.VISIBLE);
        assertEquals("سپیدار رودباری", ((GanjoorPoet) poets.getSelectedItem()).getName());

        // a poet not downloaded yet is fetched, even when the user goes back to all poets before
        // its import, held at the database here, is over
        synchronized (DBAdapter.getInstance(home)) {
            select(poets, "باران کوهی");
            waitUntil(() -> catsLayout.getVisibility() == View.GONE);
            select(poets, search.getString(R.string.all_poets));
            waitUntil(() -> true);
        }
        // The poet object from TestSupport.poet is polled until it reports itself downloaded.
        GanjoorPoet baran = TestSupport.poet(home, "باران کوهی");
        waitUntil(baran::isDownloaded);

        // back home the poet opens, and downloads report there again
        controller.restart().resume();
        TestSupport.poetRow(home, "باران کوهی").performClick();
        assertEquals(CategoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        download(home, "مهتاب دشتی");
        waitUntil(() -> HomeJobsTest.snackbarShows(home, "اشعار مهتاب دشتی دریافت شد."));
    }

    @Test
    public void poetAndCategoryFiltersNarrowTheResults() {
        HomeActivity home = launchHome();
        download(home, "مهتاب دشتی");
        download(home, "باران کوهی");
        SearchActivity search = openSearch(home);
        // The filters layout has to be opened before its spinners are used.
        search.findViewById(R.id.layout_filters).performClick();
        Spinner poets = search.findViewById(R.id.spinner_poets);
        Spinner cats = search.findViewById(R.id.spinner_categories);
        select(poets, "باران کوهی");
        type(search, "کوه");
        List<String> paths = shown(search, R.id.txt_path);
        assertFalse(paths.isEmpty());
        assertTrue(paths.stream().allMatch(path -> path.startsWith("باران کوهی > ")));
        select(cats, "غزلیات");
        // Only one verse of this poet's group matches the query.
        assertEquals(List.of("کوه است و ابر و چشمهٔ جوشان"), shown(search, R.id.txt_poem));
        // "all categories" puts the poet's other categories back
        select(cats, search.getString(R.string.all_categories));
        // Clearing the category filter gives back exactly the paths found with only the poet
        // filter.
        assertEquals(paths, shown(search, R.id.txt_path));

        // a poet not downloaded yet is fetched, and its categories are offered then
        select(poets, "سپیدار رودباری");
        // Four entries: the all-categories item plus 301, 302 and 303, with the group 302 at
        // position 2.
        waitUntil(() -> search.findViewById(R.id.layout_spinner_categories).getVisibility() == View.VISIBLE
                && cats.getCount() == 4 && ((GanjoorCat) cats.getItemAtPosition(2)).getText().equals("رباعیات"));
        DBAdapter db = DBAdapter.getInstance(search);
        db.open();
        // The poet's import has reached the database, not just the spinner.
        assertTrue(db.checkPoet(3));
        db.close();
    }
}
