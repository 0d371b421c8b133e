/*
 * Robolectric tests of the home screen: the sort popup, downloading and cancelling, the navigation
 * menu, exiting with a rating prompt on every third exit, and the ad setup kept in preferences.
 * Each test launches HomeActivity against a fresh TestSupport.Server and drives it through clicks
 * and looper idling. The static helpers snackbarShows, rate, inDatabase and savedSort are shared
 * with GanjoorRulesTest. The download and exit tests depend on SharedPrefManager and DBAdapter
 * state that carries over inside one test.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.TestSupport.download;
import static com.melvelor.shaeraneh.TestSupport.launchHome;
import static com.melvelor.shaeraneh.TestSupport.poet;
import static com.melvelor.shaeraneh.TestSupport.poetRow;
import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.appbrain.AppBrainBanner;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Dialogs.AutoUpdateDialog;
import com.melvelor.shaeraneh.Dialogs.RatingDialog;
import com.melvelor.shaeraneh.Entities.Ad;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;
import com.melvelor.shaeraneh.activities.FavoritActivity;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.melvelor.shaeraneh.activities.SettingActivity;
import com.melvelor.shaeraneh.activities.VerseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    /**
     * A server rule for each test, which supplies the poets the home screen lists and downloads.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Starts from the decor view, so a snackbar anywhere in the window is found.
     */
    static boolean snackbarShows(Activity activity, String text) {
        return snackbarShows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search: a view with the material snackbar_text id matches only on exactly equal
     * text, and the loop condition skips the children of any view that is not a ViewGroup.
     */
    private static boolean snackbarShows(View view, String text) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text)
            return ((TextView) view).getText().toString().equals(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (snackbarShows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    /** Lifts a finger on the rating bar at this fraction of its width, and waits out the delay. */
    static void rate(Dialog dialog, float fraction) {
        View bar = dialog.findViewById(R.id.ratingBar);
        // A single ACTION_UP at x = width × fraction and y = 1; for example 0.3 lands three tenths
        // of the way along the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() * fraction, 1, 0));
        // Advances the main looper's clock by 600 ms so that work the dialog posted with a delay
        // runs before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static boolean inDatabase(Context context, GanjoorPoet poet) {
        // Opens and closes the shared adapter around the one check, so the test leaves the
        // database closed as it found it.
        DBAdapter db = DBAdapter.getInstance(context);
        db.open();
        boolean result = db.checkPoet(poet.getId());
        db.close();
        return result;
    }

    static String started(Activity activity) {
        // Takes the next started intent off the activity's queue, so each call moves on to the
        // next started screen.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private static List<String> shownNames(HomeActivity home) {
        RecyclerView poets = home.findViewById(R.id.recycler_poets);
        List<String> names = new ArrayList<>();
        // Relies on every adapter position having a laid-out view holder, since
        // findViewHolderForAdapterPosition gives null for a position that has none.
        for (int i = 0; i < poets.getAdapter().getItemCount(); i++)
            names.add(((TextView) poets.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.txt_poet_name)).getText().toString());
        return names;
    }

    static int savedSort(Context context) {
        // Reads the private preferences directly, with -1 when no sort mode has been saved.
        return context.getSharedPreferences(DataStore.PREF_NAME, 0).getInt(DataStore.PREF_SORT_MODE, -1);
    }

    /** Opens the sort popup, checks which choice it shows as saved, and picks another. */
    private static void sort(HomeActivity home, int saved, int choice) {
        home.findViewById(R.id.img_sort).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The radio of the mode saved last must already be checked when the popup opens.
        assertTrue(((Checkable) popup.getContentView().findViewById(saved)).isChecked());
        popup.getContentView().findViewById(choice).performClick();
        waitUntil(() -> true);
        // Picking a choice also dismisses the popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void sortPopupReordersTheListAndSavesTheChoice() {
        HomeActivity home = launchHome();
        // The server's list order, which the priority sort restores.
        List<String> byOrder = Arrays.asList("مهتاب دشتی", "باران کوهی", "سپیدار رودباری");
        assertEquals(byOrder, shownNames(home));
        sort(home, R.id.radio_sort_order, R.id.radio_sort_name);
        // Alphabetical order of the same three names.
        assertEquals(Arrays.asList("باران کوهی", "سپیدار رودباری", "مهتاب دشتی"), shownNames(home));
        assertEquals(DataStore.SORT_BY_NAME, savedSort(home));
        sort(home, R.id.radio_sort_name, R.id.radio_sort_order);
        assertEquals(byOrder, shownNames(home));
        assertEquals(DataStore.SORT_BY_PRIORITY, savedSort(home));
    }

    @Test
    public void tappingAPoetDownloadsItAndTheCancelIconStopsIt() {
        HomeActivity home = launchHome();
        GanjoorPoet poet = poet(home, "سپیدار رودباری");
        View row = poetRow(home, "سپیدار رودباری");
        View progress = row.findViewById(R.id.progress_layout);
        View cancel = row.findViewById(R.id.cancel_btn);

        // Clicking the row shows the progress layout and its cancel icon.
        row.performClick();
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        // Clicking the progress layout cancels the download and hides it.
        progress.performClick();
        assertEquals(View.GONE, progress.getVisibility());
        long end = System.currentTimeMillis() + 1000;
        // Waits a full real second, so that a download that had not stopped would have time to
        // finish before the check.
        waitUntil(() -> System.currentTimeMillis() > end);
        assertFalse(poet.isDownloaded());

        // a new attempt; at 100 percent the row shows the installing spinner without cancel
        row.performClick();
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] installing = {false};
        waitUntil(() -> {
            // Uses OR so that one moment of the installing state is remembered, even though the
            // layout is hidden again once the poet is downloaded.
            installing[0] |= progress.getVisibility() == View.VISIBLE && cancel.getVisibility() == View.GONE;
            return poet.isDownloaded();
        });
        assertTrue(installing[0]);
        assertTrue(snackbarShows(home, "اشعار سپیدار رودباری دریافت شد."));
        assertEquals(View.GONE, progress.getVisibility());
        assertTrue(inDatabase(home, poet));
    }

    @Test
    public void navigationMenuOpensTheScreensAndThePrivacyPolicy() {
        HomeActivity home = launchHome();
        View menu = home.findViewById(R.id.layout_expandable);
        // The menu starts hidden, and img_navigation shows it.
        assertEquals(View.GONE, menu.getVisibility());
        home.findViewById(R.id.img_navigation).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());

        home.findViewById(R.id.nav_faved).performClick();
        assertEquals(FavoritActivity.class.getName(), started(home));
        home.findViewById(R.id.nav_about_us).performClick();
        // The about entry opens a web view intent for a URL ending in privacy, not an app screen.
        Intent about = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertTrue(about.getData().toString().endsWith("privacy"));
        home.findViewById(R.id.nav_settings).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());

        // Builds SettingActivity from the exact intent that home started, then checks that its
        // nav_home leads back to HomeActivity.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.nav_home).performClick();
        assertEquals(HomeActivity.class.getName(), started(setting));
    }

    @Test
    public void backTwiceExitsAndEveryThirdExitAsksForARating() {
        String exit = RuntimeEnvironment.getApplication().getString(R.string.exit_snackbar);
        // The first two exits each need two presses and raise the saved counter to 1 and then 2.
        for (int i = 1; i <= 2; i++) {
            HomeActivity home = launchHome();
            home.onBackPressed();
            waitUntil(() -> snackbarShows(home, exit));
            assertFalse(home.isFinishing());
            home.onBackPressed();
            assertTrue(home.isFinishing());
            assertEquals(i, SharedPrefManager.getInstance(home).getRateDialogShowCounter());
        }

        // The third exit shows the rating dialog on the first press and resets the counter to 0.
        HomeActivity home = launchHome();
        home.onBackPressed();
        waitUntil(() -> true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog && dialog.isShowing());
        assertEquals(0, SharedPrefManager.getInstance(home).getRateDialogShowCounter());
        // two stars reach the listener, which leaves the app
        rate(dialog, 0.3f);
        assertFalse(dialog.isShowing());
        // Once rated, the dialog closes and the app finishes.
        assertTrue(home.isFinishing());
    }

    @Test
    public void adsFollowTheStoredConfiguration() {
        // none stored: an AdMob banner, no update prompt, and the interstitial steps go on
        HomeActivity home = launchHome();
        // With no Ad stored, the ad slot's first child is an AdMob AdView.
        assertTrue(((ViewGroup) home.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
        assertNull(ShadowDialog.getLatestDialog());
        home.findViewById(R.id.img_ads).performClick();
        download(home, "مهتاب دشتی");

        // Keeps the controller so the activity can be taken through pause, stop and destroy
        // afterwards.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity again = controller.get();
        TextView randomPoet = again.findViewById(R.id.txt_random_poet);
        // The random-poem card shows the only downloaded poet, and tapping the card opens
        // VerseActivity.
        waitUntil(() -> randomPoet.getText().toString().equals("مهتاب دشتی"));
        again.findViewById(R.id.card_random_poem).performClick();
        assertEquals(VerseActivity.class.getName(), started(again));
        again.finish();
        controller.pause().stop().destroy();

        // AppBrain with an update prompt, read at the next start
        Ad ad = new Gson().fromJson("{\"is_google_appbrain\":true,\"autoUpdate\":{\"dialog_title\":\"x\"}}", Ad.class);
        // Stored through SharedPrefManager, so only a home screen started afterwards reads it.
        SharedPrefManager.getInstance(home).set_ad_object(ad);
        HomeActivity third = launchHome();
        assertTrue(((ViewGroup) third.findViewById(R.id.adLayout)).getChildAt(0) instanceof AppBrainBanner);
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update instanceof AutoUpdateDialog);
        // The update dialog shows the title taken from the stored JSON.
        assertEquals("x", ((TextView) update.findViewById(R.id.title_auto_update)).getText().toString());
        assertEquals(View.VISIBLE, third.findViewById(R.id.img_ads).getVisibility());
        third.findViewById(R.id.img_ads).performClick();
        third.findViewById(R.id.card_random_poem).performClick();
        assertEquals(VerseActivity.class.getName(), started(third));
    }
}
