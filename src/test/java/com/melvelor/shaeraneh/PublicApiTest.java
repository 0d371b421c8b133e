/*
 * Tests GanjoorDownloader and APIInterface against a local JDK HttpServer that each test starts on
 * a free port and stops afterwards. The server logs each request's URI and X-Token header. It
 * serves a 50,000-byte body for big.gdb, a 404 for missing.gdb, a chunked body for chunked.gdb,
 * and the path's own bytes for everything else. Recorder, a MyActivity subclass, stores each
 * progress and result callback as a string, so the tests can assert on the exact order of the
 * reports and on the notification's progress.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.melvelor.shaeraneh.Connections.APIInterface;
import com.melvelor.shaeraneh.activities.MyActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {

    HttpServer http;
    String base;
    /**
     * Each entry is the request URI and its X-Token header, written as "null" when the header is
     * absent.
     */
    final List<String> requests = new ArrayList<>();
    // a dozen reads of the downloader's 4096-byte buffer
    final byte[] big = new byte[50000];

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        for (int i = 0; i < big.length; i++)
            big[i] = (byte) i;
        // Port 0 lets the system pick a free port, which base then reads back.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("X-Token"));
            String path = exchange.getRequestURI().getPath();
            // Any other path echoes its own bytes, so a response body tells which URL was fetched.
            byte[] body = path.equals("/big.gdb") ? big : path.getBytes();
            // missing.gdb is not found; chunked.gdb comes without a content length
            exchange.sendResponseHeaders(path.equals("/missing.gdb") ? 404 : 200, path.equals("/chunked.gdb") ? 0 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        base = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Stops at once without waiting for open exchanges.
        http.stop(0);
    }

    // records the reports, and at each progress report the progress the notification shows
    public static class Recorder extends MyActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onRequestProgress(int progress) {
            // Reads notification id 100 at the moment of each report, so each entry shows whether
            // the notification matches the reported progress.
            Notification n = shadowOf((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
            // The format is "progress/shown": for example "40/40" while the notification is up, or
            // "100/none" once it is gone.
            calls.add(progress + "/" + (n == null ? "none" : n.extras.getInt(Notification.EXTRA_PROGRESS)));
        }

        @Override
        public void onRequestResult(boolean requestResult, int requestCode, String msg) {
            // The format is "result code message", for example "true 7 big.gdb".
            calls.add(requestResult + " " + requestCode + " " + msg);
        }
    }

    @Test
    public void downloaderFetchesIntoTheDownloadFolderAndReports() throws Exception {
        Recorder activity = Robolectric.buildActivity(Recorder.class).setup().get();
        DataStore.DOWNLOAD_PATH = new File(activity.getFilesDir(), "dl").getPath();
        // The request code 7 given here comes back in the result callback.
        new GanjoorDownloader(activity, 7).execute(base + "/big.gdb");
        // On success the message is the downloaded file's name.
        waitUntil(() -> activity.calls.contains("true 7 big.gdb"));
        assertArrayEquals(big, Files.readAllBytes(new File(DataStore.DOWNLOAD_PATH, "big.gdb").toPath()));
        // the notification follows the progress and goes away at 100
        List<String> calls = activity.calls;
        // The last two reports are 100 with no notification left, and then the success result.
        assertEquals(List.of("100/none", "true 7 big.gdb"), calls.subList(calls.size() - 2, calls.size()));
        for (String call : calls.subList(0, calls.size() - 2))
            assertEquals(call.split("/")[0], call.split("/")[1]);
        // At least two progress reports before 100, so the download must report along the way and
        // not only at the end.
        assertFalse(calls.size() < 4);

    }

    @Test
    public void downloaderReportsAFailureAndLeavesNoNotificationBehind() throws Exception {
        Recorder activity = Robolectric.buildActivity(Recorder.class).setup().get();
        DataStore.DOWNLOAD_PATH = new File(activity.getFilesDir(), "dl").getPath();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A body with no content length still succeeds, and it leaves no notification behind.
        new GanjoorDownloader(activity, 7).execute(base + "/chunked.gdb");
        waitUntil(() -> activity.calls.contains("true 7 chunked.gdb"));
        assertNull(shadowOf(notifications).getNotification(100));
        new GanjoorDownloader(activity, 7).execute(base + "/missing.gdb");
        // The result for the 404 is the second entry overall, so the failed download made no
        // progress reports.
        waitUntil(() -> activity.calls.size() == 2);
        assertEquals(List.of("true 7 chunked.gdb", "false 7 missing.gdb"), activity.calls);
        assertNull(shadowOf(notifications).getNotification(100));
    }

    @Test
    public void downloaderCancelledBeforeItRunsEndsQuietly() throws Exception {
        Recorder activity = Robolectric.buildActivity(Recorder.class).setup().get();
        // Cancelled before execute, the task reports nothing once the main looper has run its
        // queued work.
        new GanjoorDownloader(activity, 7).cancel(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(), activity.calls);
    }

    @Test
    public void apiInterfaceFetchesTheGivenUrlWithHeadersAndPackage() throws Exception {
        // The base URL is only required by Retrofit; both calls pass full URLs.
        APIInterface api = new Retrofit.Builder().baseUrl(base + "/").build().create(APIInterface.class);
        // A GET of the given URL, which the server answers by echoing the path.
        assertEquals("/files/a.gdb", api.downloadFileWithDynamicUrlSync(base + "/files/a.gdb").execute().body().string());
        assertEquals("/ads/info", api.getAdInfo(base + "/ads/info", Map.of("X-Token", "t1"), "com.melvelor.shaeraneh").execute().body().string());
        // The download call sends no X-Token; the ad call sends the given header and adds the
        // package as a package query parameter.
        assertEquals(List.of("/files/a.gdb null", "/ads/info?package=com.melvelor.shaeraneh t1"), requests);
    }
}
