/*
 * Robolectric tests that follow the reading path of the app: a downloaded poet's category list, a
 * poem list, the verse pager with its previous and next links and clickable path, the tag button
 * with the favourites screen, and sharing. Each test starts from the home screen launched in
 * setUp. The helpers chain screens: each one reads the intent the current activity started and
 * builds that activity, so clicks and opens must happen in this order. Loading that runs later is
 * awaited by polling with waitUntil. Favourite flags are checked by reading the database through
 * DBAdapter rather than through the UI.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorCat;
import com.melvelor.shaeraneh.Entities.GanjoorPoem;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;
import com.melvelor.shaeraneh.activities.CategoryActivity;
import com.melvelor.shaeraneh.activities.FavoritActivity;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.melvelor.shaeraneh.activities.PoemActivity;
import com.melvelor.shaeraneh.activities.VerseActivity;
import com.melvelor.shaeraneh.views.ExpandableTextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Poet 1 has the group غزلیات (101) with subcategories 111 and 112, then categories 102 and 103;
 * poet 3 has 301, the group رباعیات (302) with 311 and 312, then 303.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingJobsTest {

    /**
     * JUnit builds a new test object for each test method, so every test gets its own rule
     * instance.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();
    /**
     * Set before every test; openPoet and faved both rely on it.
     */
    HomeActivity home;

    @Before
    public void setUp() {
        home = TestSupport.launchHome();
    }

    // the intent the activity started last, checked for its screen
    private static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Throws ClassCastException if the "cat" extra is not a GanjoorCat, and NullPointerException
     * if the extra is absent.
     */
    private static int catOf(Intent intent) {
        return ((GanjoorCat) intent.getSerializableExtra("cat")).getId();
    }

    /**
     * setup() runs the full lifecycle up to a visible, resumed activity, so its lists are created
     * by the time this returns.
     */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * findViewByPosition returns null until the RecyclerView has laid out that row, so the row is
     * polled for before it is returned.
     */
    private static View row(RecyclerView list, int position) {
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The download has to finish before the tap, so that the poet row leads to the category screen
     * that open then expects.
     */
    private CategoryActivity openPoet(String name) {
        TestSupport.download(home, name);
        TestSupport.poetRow(home, name).performClick();
        return open(home, CategoryActivity.class);
    }

    // poet > غزلیات > غزل‌های شبانه (111) > the poem in the given row
    private VerseActivity read(int poemRow) {
        // The order of the two clicks matters: before the group at row 0 expands, row 1 is
        // category 102, but after it expands row 1 is its first child, 111.
        CategoryActivity cats = openPoet("مهتاب دشتی");
        RecyclerView list = cats.findViewById(R.id.recycler_cats);
        row(list, 0).performClick();
        row(list, 1).performClick();
        PoemActivity poems = open(cats, PoemActivity.class);
        row(poems.findViewById(R.id.recycler_poems), poemRow).performClick();
        return open(poems, VerseActivity.class);
    }

    // waits until the pager shows the poem's page with its verses; returns its first verse
    private static String shown(VerseActivity verse, String title) {
        ViewPager pager = verse.findViewById(R.id.viewpager_poems);
        // One-element array, because the lambda cannot assign a local variable of the enclosing
        // method.
        String[] first = new String[1];
        waitUntil(() -> {
            // The pager keeps neighbouring pages as children too, so the page is picked by its
            // title, not by its position.
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                RecyclerView verses = page.findViewById(R.id.recycler_verses);
                if (text(page, R.id.txt_poem_title).equals(title) && verses.getVisibility() == View.VISIBLE
                        && verses.getChildCount() > 0) {
                    // Asserted inside the wait, so a wrong verse count fails at once instead of
                    // timing out; every poem used here has four verses.
                    assertEquals(4, verses.getAdapter().getItemCount());
                    first[0] = text(verses.getChildAt(0), R.id.verse);
                    return true;
                }
            }
            return false;
        });
        return first[0];
    }

    /**
     * Opens and closes the shared DBAdapter around a single read, so the flag comes from storage
     * and not from any screen.
     */
    private boolean faved(int poemId) {
        DBAdapter db = DBAdapter.getInstance(home);
        db.open();
        boolean faved = db.getPoem(poemId).isFaved();
        db.close();
        return faved;
    }

    @Test
    public void downloadedPoetOpensItsCategories() {
        CategoryActivity cats = openPoet("سپیدار رودباری");
        ExpandableTextView description = cats.findViewById(R.id.expand_text_view);
        // the description comes with the poet's image, even when the garbage collector runs meanwhile
        waitUntil(() -> {
            System.gc();
            return description.getText().length() > 0;
        });
        assertEquals("شاعری خیالی که کنار رود بزرگ شده و از درخت و آب و سفر می‌گوید.", description.getText().toString());

        // the group with subcategories comes first; tapped, it shows them under it
        RecyclerView list = cats.findViewById(R.id.recycler_cats);
        // Before expansion there are only the three top-level rows, with the group (302) sorted
        // first.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("رباعیات", text(row(list, 0), R.id.txt_title));
        row(list, 0).performClick();
        // Expanding adds the group's two children below it: 3 + 2 = 5 rows.
        waitUntil(() -> list.getChildCount() == 5);
        String[] titles = {"رباعیات", "رباعیات بهاری", "رباعیات پاییزی", "غزلیات", "قطعات"};
        for (int i = 0; i < titles.length; i++)
            assertEquals(titles[i], text(row(list, i), R.id.txt_title));

        // After expansion, row 2 is the second child, 312.
        row(list, 2).performClick();
        assertEquals(312, catOf(started(cats, PoemActivity.class)));
        // a category without children opens its poems straight away
        row(list, 3).performClick();
        // Row 3 is 301, because the group and its children come before the other categories.
        assertEquals(301, catOf(started(cats, PoemActivity.class)));
    }

    @Test
    public void poemListOpensThePoemAfterTheInterstitial() {
        CategoryActivity cats = openPoet("مهتاب دشتی");
        // Row 1 of this poet's top-level list is 102, a category with no children, so a single tap
        // opens its poems.
        row(cats.findViewById(R.id.recycler_cats), 1).performClick();
        PoemActivity poems = open(cats, PoemActivity.class);
        RecyclerView list = poems.findViewById(R.id.recycler_poems);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("رباعی ۲:", text(row(list, 1), R.id.title));
        assertEquals("امشب دل من به ماه پیوسته شده", text(row(list, 1), R.id.txt_poem));

        // the ad stand-in has nothing loaded; the verse screen opens all the same
        row(list, 1).performClick();
        assertEquals(1022, ((GanjoorPoem) started(poems, VerseActivity.class).getSerializableExtra("poem")).getId());
    }

    @Test
    public void versePagerLinksAndReadingCounter() {
        VerseActivity verse = read(0);
        assertEquals("شب آمد و ماه از پس کوه آشکار شد", shown(verse, "غزل ۱"));
        View next = verse.findViewById(R.id.layout_next);
        View prev = verse.findViewById(R.id.layout_prev);
        assertEquals("غزل ۲", text(next, R.id.txt_next));
        // The first poem has no previous poem, so its link is hidden.
        assertEquals(View.GONE, prev.getVisibility());

        // the path: the poet opens its categories, the subcategory its poems
        TextView path = verse.findViewById(R.id.txt_path);
        assertEquals("مهتاب دشتی> غزلیات> غزل‌های شبانه> غزل ۱", path.getText().toString());
        Spanned spanned = (Spanned) path.getText();
        // The spans follow the path's order: poet, group, subcategory, poem title (indices 0 to
        // 3).
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        spans[0].onClick(path);
        started(verse, CategoryActivity.class);
        spans[2].onClick(path);
        assertEquals(111, catOf(started(verse, PoemActivity.class)));

        SharedPrefManager shared = SharedPrefManager.getInstance(verse);
        next.performClick();
        assertEquals("ای ماه مهربان که به بام آمدی امشب", shown(verse, "غزل ۲"));
        assertEquals("غزل ۱", text(prev, R.id.txt_prev));
        assertEquals("غزل ۳", text(next, R.id.txt_next));
        // One page change has raised the reading counter to 1.
        assertEquals(1, shared.get_int_value("adPoemReading"));

        // the tenth poem read asks for the interstitial; none is loaded, so the count stays at
        // the threshold for the next one, and the poem is shown anyway
        shared.set_int_value("adPoemReading", 9);
        next.performClick();
        shown(verse, "غزل ۳");
        // The third poem is the last one in 111, so its next link is hidden.
        assertEquals(View.GONE, next.getVisibility());
        prev.performClick();
        shown(verse, "غزل ۲");
        assertEquals(10, shared.get_int_value("adPoemReading"));

        // a page chosen while the last one's verses load is shown once they are in
        shared.set_int_value("adPoemReading", 0);
        // Two clicks without waiting in between: 2 goes to 1 and back to 2 while poem 1's verses
        // may still be loading.
        prev.performClick();
        next.performClick();
        waitUntil(() -> path.getText().toString().endsWith("غزل ۲"));
        assertEquals("غزل ۳", text(next, R.id.txt_next));

        // with no current category the poem's own title leads nowhere
        DataStore.currentCat = null;
        spanned = (Spanned) path.getText();
        spanned.getSpans(0, spanned.length(), ClickableSpan.class)[3].onClick(path);
        // Null means the click on the title span started no activity.
        assertNull(shadowOf(verse).getNextStartedActivity());
    }

    @Test
    public void tagButtonAndFavouritesList() {
        // Built before anything is tagged, with no intent, so it shows the empty layout.
        FavoritActivity empty = Robolectric.buildActivity(FavoritActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.no_tag_layout).getVisibility());

        VerseActivity verse = read(0);
        shown(verse, "غزل ۱");
        verse.findViewById(R.id.img_tag).performClick();
        // 1111 is the id of the first poem in category 111.
        assertTrue(faved(1111));

        verse.findViewById(R.id.nav_faved).performClick();
        ActivityController<FavoritActivity> controller =
                Robolectric.buildActivity(FavoritActivity.class, started(verse, FavoritActivity.class)).setup();
        FavoritActivity favourites = controller.get();
        RecyclerView list = favourites.findViewById(R.id.recycler_poems);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("مهتاب دشتی > غزلیات > غزل‌های شبانه > غزل ۱", text(row(list, 0), R.id.txt_path));
        assertEquals("شب آمد و ماه از پس کوه آشکار شد \n دشت از نسیم روشن او بی‌قرار شد",
                text(row(list, 0), R.id.txt_poem));

        // opened from the list and untagged there, it is gone from the list on return
        row(list, 0).performClick();
        // Pausing and stopping the favourites screen as the verse screen covers it means the later
        // restart and resume are what make it reload its list.
        controller.pause().stop();
        VerseActivity again = open(favourites, VerseActivity.class);
        shown(again, "غزل ۱");
        again.findViewById(R.id.img_tag).performClick();
        assertFalse(faved(1111));
        controller.restart().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.no_tag_layout).getVisibility());
        // tagged again there, it is back and the empty-state text goes
        controller.pause().stop();
        again.findViewById(R.id.img_tag).performClick();
        controller.restart().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, favourites.findViewById(R.id.no_tag_layout).getVisibility());
    }

    @Test
    public void shareSendsPoetTitleAndVerses() {
        // Row 1 of the poem list is the second poem.
        VerseActivity verse = read(1);
        shown(verse, "غزل ۲");
        verse.findViewById(R.id.img_share).performClick();
        Intent chooser = shadowOf(verse).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Only the start is checked: poet, title and the four verses separated by line breaks, so
        // any text after them is free.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("مهتاب دشتی\n\nغزل ۲\n\n"
                + "ای ماه مهربان که به بام آمدی امشب\nدر خانهٔ خاموش چراغی زدی امشب\n"
                + "تا صبح نشستیم و ستاره شمردیم\nاز قصهٔ دیرینه سخن گفتی امشب\n"));
    }
}
