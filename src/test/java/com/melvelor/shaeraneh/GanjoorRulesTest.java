/*
 * Robolectric tests for four areas: how GanjoorManager sorts the poet list, how XMLParser reads
 * the poet list, how SharedPrefManager keeps its counters, and how the home screen handles the
 * back button, rating and failed downloads. Each test gets a fresh TestSupport.Server rule. The
 * tests borrow the snackbar, rating and database helpers from HomeJobsTest. The sort test calls
 * sorted several times on one list, and sortPoetList sorts in place, so each assertion starts from
 * the order the previous one left.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.HomeJobsTest.inDatabase;
import static com.melvelor.shaeraneh.HomeJobsTest.rate;
import static com.melvelor.shaeraneh.HomeJobsTest.snackbarShows;
import static com.melvelor.shaeraneh.TestSupport.launchHome;
import static com.melvelor.shaeraneh.TestSupport.poet;
import static com.melvelor.shaeraneh.TestSupport.poetRow;
import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.melvelor.shaeraneh.Dialogs.RatingDialog;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;
import com.melvelor.shaeraneh.activities.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GanjoorRulesTest {

    /**
     * A server rule for each test; its baseUrl lets the download test build a URL on the same
     * server that has no file behind it.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Copies the ids in list order, so order assertions compare plain integers instead of poet
     * objects.
     */
    private static List<Integer> ids(List<GanjoorPoet> poets) {
        List<Integer> ids = new ArrayList<>();
        for (GanjoorPoet poet : poets)
            ids.add(poet.getId());
        return ids;
    }

    /** Sorts and returns the ids in their new order followed by the saved mode. */
    private static List<Integer> sorted(GanjoorManager manager, ArrayList<GanjoorPoet> poets, int mode) {
        // Sorts the same list object in place, so the next call on this list starts from this
        // result.
        manager.sortPoetList(poets, mode, 0);
        List<Integer> result = ids(poets);
        // Appends the mode read back from preferences; savedSort gives -1 if nothing was written,
        // so the last element shows what was actually saved.
        result.add(HomeJobsTest.savedSort(manager.activity));
        return result;
    }

    @Test
    public void sortModesOrderTheListAndOnlyKnownModesAreSaved() {
        // The manager is bound to a launched home activity, and sorted later reads the saved mode
        // through manager.activity.
        GanjoorManager manager = GanjoorManager.getInstance(launchHome());
        ArrayList<GanjoorPoet> poets = new ArrayList<>();
        String[] names = {"ب", "د", "ج", "الف"};
        int[] ids = {3, 4, 1, 2};
        // The poets go in with ids 3, 4, 1, 2 and the names shown; the last constructor argument
        // is true for the even ids 4 and 2, and the first assertion treats those as downloaded.
        for (int i = 0; i < 4; i++)
            poets.add(new GanjoorPoet(ids[i], ids[i] * 100, names[i], "", "", "", 0, ids[i] % 2 == 0));

        // downloaded first, each group keeping its order
        assertEquals(Arrays.asList(4, 2, 3, 1, DataStore.SORT_BY_DOWNLOADED), sorted(manager, poets, DataStore.SORT_BY_DOWNLOADED));
        // By name the order is الف (id 2), ب (id 3), ج (id 1), د (id 4), which gives 2, 3, 1, 4.
        assertEquals(Arrays.asList(2, 3, 1, 4, DataStore.SORT_BY_NAME), sorted(manager, poets, DataStore.SORT_BY_NAME));
        // An unknown mode, 7, leaves the ids in name order and saves SORT_BY_NAME rather than 7.
        assertEquals(Arrays.asList(2, 3, 1, 4, DataStore.SORT_BY_NAME), sorted(manager, poets, 7));
        // Priority order ends up as ascending ids, 1 to 4; the ids also set the second constructor
        // argument (id times 100).
        assertEquals(Arrays.asList(1, 2, 3, 4, DataStore.SORT_BY_PRIORITY), sorted(manager, poets, DataStore.SORT_BY_PRIORITY));
    }

    @Test
    public void xmlParserDropsABrokenEntryAndKeepsTheOthers() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "xml");
        dir.mkdirs();
        // The parser reads DataStore.XML_FILE_NAME under DOWNLOAD_PATH, so the path is pointed at
        // a fresh folder before the file is written.
        DataStore.DOWNLOAD_PATH = dir.getPath();
        // CatID is the argument followed by "00": for entry 3 it is 300, which the assertion on
        // getCatId checks.
        String entry = "<gdb><CatID>%s00</CatID><CatName>%s</CatName><PoetID>%s</PoetID><DownloadUrl>http://h/%s.zip</DownloadUrl></gdb>";
        // The second entry's PoetID "2x" is not a number; the assertions expect only that entry to
        // be dropped.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><DocumentElement>" + String.format(entry, 1, "یک", "1", "a")
                + String.format(entry, 2, "دو", "2x", "b") + String.format(entry, 3, "سه", "3", "c") + "</DocumentElement>";
        Files.write(new File(dir, DataStore.XML_FILE_NAME).toPath(), xml.getBytes(StandardCharsets.UTF_8));

        ArrayList<GanjoorPoet> poets = XMLParser.xmlToPoets();
        // The two surviving entries keep their document order.
        assertEquals(Arrays.asList(1, 3), ids(poets));
        GanjoorPoet third = poets.get(1);
        assertEquals("سه", third.getName());
        assertEquals(300, third.getCatId());
        assertEquals("http://h/c.zip", third.getDownloadUrl());
    }

    @Test
    public void sharedCountersAreStoredUnderTheirOwnKeys() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefManager shared = SharedPrefManager.getInstance(context);
        // A fresh preferences store reads 0 for both counters.
        assertEquals(0, shared.getRateDialogShowCounter());
        assertEquals(0, shared.get_int_value("adPoemReading"));
        shared.setRateDialogShowCounter(2);
        shared.set_int_value("adPoemReading", 9);

        // After TestSupport.reset a new getInstance still returns 2 and 9, so the values come from
        // storage, and each key keeps its own value.
        TestSupport.reset();
        shared = SharedPrefManager.getInstance(context);
        assertEquals(2, shared.getRateDialogShowCounter());
        assertEquals(9, shared.get_int_value("adPoemReading"));
    }

    @Test
    public void ratingOffExitsPlainlyAndFiveStarsOpenTheStore() {
        HomeActivity home = launchHome();
        SharedPrefManager shared = SharedPrefManager.getInstance(home);
        // A counter of -1 turns rating off: the exit below shows no dialog and leaves the counter
        // at -1.
        shared.setRateDialogShowCounter(-1);
        home.onBackPressed();
        waitUntil(() -> snackbarShows(home, home.getString(R.string.exit_snackbar)));
        // the second press counts only within two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // This press comes after the window has closed, so it only starts a new window.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The second press inside the new window finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertEquals(-1, shared.getRateDialogShowCounter());
        assertNull(ShadowDialog.getLatestDialog());

        // A counter of 2 makes the next exit the third one, which shows the rating dialog instead
        // of the snackbar.
        shared.setRateDialogShowCounter(2);
        HomeActivity again = launchHome();
        again.onBackPressed();
        waitUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        // 0.95 of the bar's width is the five-star rating named in the test.
        rate(dialog, 0.95f);
        Intent store = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Five stars send an ACTION_VIEW intent for this package's market page; the dialog closes
        // and the app stays open.
        assertEquals("market://details?id=" + again.getPackageName(), store.getData().toString());
        assertFalse(dialog.isShowing());
        assertFalse(again.isFinishing());
        // The counter returns to 0 once the dialog has been shown.
        assertEquals(0, shared.getRateDialogShowCounter());
    }

    /** Points the poet at a broken URL, taps it and checks the failure, then downloads it. */
    private void failThenDownload(HomeActivity home, String name, String brokenUrl) {
        // Takes the live poet object, so that setDownloadUrl changes what the row's click
        // downloads.
        GanjoorPoet poet = poet(home, name);
        View row = poetRow(home, name);
        // Keeps the working URL so it can be restored for the retry.
        String url = poet.getDownloadUrl();
        poet.setDownloadUrl(brokenUrl);
        row.performClick();
        // The failure message puts the poet's name in place of "@" in download_failed_msg.
        waitUntil(() -> snackbarShows(home, home.getString(R.string.download_failed_msg).replace("@", name)));
        assertFalse(poet.isDownloaded());
        // The progress layout goes away after a failure, and the next click starts a new attempt.
        assertEquals(View.GONE, row.findViewById(R.id.progress_layout).getVisibility());

        poet.setDownloadUrl(url);
        row.performClick();
        waitUntil(poet::isDownloaded);
        // A successful download also adds the poet to the database, not just the in-memory flag.
        assertTrue(inDatabase(home, poet));
    }

    @Test
    public void failedDownloadsTellThePoetsNameAndAllowANewAttempt() {
        HomeActivity home = launchHome();
        // missing.zip is on the test server but has no file, so the first attempt fails.
        failThenDownload(home, "باران کوهی", server.baseUrl() + "/gdb/missing.zip");

        // without a network nothing is fetched
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap only shows network_disconnected_msg: the poet stays
        // undownloaded and no progress layout appears.
        shadowOf(cm).setActiveNetworkInfo(null);
        View other = poetRow(home, "مهتاب دشتی");
        other.performClick();
        waitUntil(() -> snackbarShows(home, home.getString(R.string.network_disconnected_msg)));
        assertFalse(poet(home, "مهتاب دشتی").isDownloaded());
        assertEquals(View.GONE, other.findViewById(R.id.progress_layout).getVisibility());
    }
}
