/*
 * Robolectric tests of the home screen's content: the poets the server lists, the default poem,
 * the poet images cached on disk, and a random poem once a poet is downloaded. The second test
 * restarts the app after TestSupport.reset, with the poets XML URL pointing at a missing file, to
 * check that the home screen still lists the poets it already has.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.TestSupport.download;
import static com.melvelor.shaeraneh.TestSupport.launchHome;
import static com.melvelor.shaeraneh.TestSupport.poetRow;
import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.activities.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * A server rule for each test, which serves the poets XML, the images and the downloads.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void homeListsTheServersPoetsAndTheDefaultPoem() {
        HomeActivity home = launchHome();
        // Looks up the row of each of the three poets the server lists.
        for (String name : new String[]{"مهتاب دشتی", "باران کوهی", "سپیدار رودباری"})
            poetRow(home, name);
        TextView verse = home.findViewById(R.id.txt_random_verse);
        // With no poet downloaded, the verse view shows the default_daily_poem string.
        assertEquals(home.getString(R.string.default_daily_poem), verse.getText().toString());
        // Picasso fetches each image and the manager caches it beside the databases, even when the
        // garbage collector runs meanwhile
        for (GanjoorPoet poet : DataStore.poets)
            waitUntil(() -> {
                // Forces a collection on each check, so the image cache must outlive garbage
                // collection.
                System.gc();
                return new File(poet.getImagePath()).exists();
            });
    }

    @Test
    public void downloadedPoetGivesARandomPoem() throws Exception {
        HomeActivity home = launchHome();
        // Downloads the poet through the UI and returns it once it is downloaded; the poet must
        // then be in the database.
        GanjoorPoet poet = download(home, "باران کوهی");
        DBAdapter db = DBAdapter.getInstance(home);
        db.open();
        assertTrue(db.checkPoet(poet.getId()));
        db.close();

        // started anew while the poets XML can't be had, it lists the poets it has
        TestSupport.reset();
        // Points the poets XML at a path the server does not have, so the new start cannot fetch
        // the list.
        DataStore.POETS_XML_URL = server.baseUrl() + "/missing.xml";
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView verse = again.findViewById(R.id.txt_random_verse);
        TextView name = again.findViewById(R.id.txt_random_poet);
        // The name fills in asynchronously, so the test waits for any text before comparing.
        waitUntil(() -> name.getText().length() > 0);
        assertEquals("باران کوهی", name.getText().toString());
        // The random poem is two lines separated by a newline.
        assertEquals(2, verse.getText().toString().split("\n").length);
    }
}
