package com.melvelor.shaeraneh;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.Entities.GanjoorPoet;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;
import com.melvelor.shaeraneh.Utils.AdMobManager;
import com.melvelor.shaeraneh.Utils.AppBrainManager;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.melvelor.shaeraneh.activities.MyActivity;
import com.squareup.picasso.Picasso;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import poetsserver.PoetsServer;

/**
 * Starts the app as a person does, against the poets server stand-in, and clears the singletons
 * that would otherwise carry one test's application into the next.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void reset() throws Exception {
        clear(DBAdapter.class, "dbAdapter");
        clear(GanjoorManager.class, "poetManager");
        clear(SharedPrefManager.class, "instance");
        clear(AdMobManager.class, "mInstance");
        clear(AppBrainManager.class, "mInstance");
        clear(Picasso.class, "singleton");
        MyActivity.ad = null;
        MyActivity.adMobManager = null;
        MyActivity.appBrainManager = null;
        MyActivity.myActivity = null;
        DataStore.currentPoet = null;
        DataStore.currentCat = null;
        DataStore.currentsubCat = null;
        DataStore.currentPoem = null;
        DataStore.FAV_ACTIVITY_FORCE_UPDATE = false;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * Runs the main looper, moving the clock on, until the condition holds; background threads get
     * real time between runs.
     */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > deadline)
                fail("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * The poets server stand-in for one test, with the app pointed at it and the singletons cleared.
     */
    public static class Server extends ExternalResource {
        private PoetsServer server;

        @Override
        protected void before() throws Exception {
            reset();
            server = PoetsServer.start();
            DataStore.POETS_XML_URL = server.xmlUrl();
        }

        @Override
        protected void after() {
            server.close();
        }

        public String baseUrl() {
            return server.baseUrl();
        }
    }

    /**
     * Launches the launcher activity and waits until its poet list and random poem are shown.
     */
    public static HomeActivity launchHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView poets = home.findViewById(R.id.recycler_poets);
        TextView poet = home.findViewById(R.id.txt_random_poet);
        waitUntil(() -> poets.getChildCount() > 0 && poet.getText().length() > 0);
        return home;
    }

    public static View poetRow(HomeActivity home, String name) {
        RecyclerView poets = home.findViewById(R.id.recycler_poets);
        for (int i = 0; i < poets.getChildCount(); i++) {
            TextView text = poets.getChildAt(i).findViewById(R.id.txt_poet_name);
            if (text.getText().toString().equals(name))
                return poets.getChildAt(i);
        }
        throw new AssertionError("no row for " + name);
    }

    public static GanjoorPoet poet(HomeActivity home, String name) {
        for (GanjoorPoet poet : DataStore.poets) {
            if (poet.getName().equals(name))
                return poet;
        }
        throw new AssertionError("no poet " + name);
    }

    /**
     * Taps the poet's row on the home screen and waits until its database is imported.
     */
    public static GanjoorPoet download(HomeActivity home, String name) {
        GanjoorPoet poet = poet(home, name);
        poetRow(home, name).performClick();
        waitUntil(poet::isDownloaded);
        return poet;
    }
}
