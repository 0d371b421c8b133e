/*
 * Runs the app's home screen under Robolectric, then prints the listed poet names and the random
 * poem and saves a PNG of the window. The poets' XML URL is pointed at the PoetsServer before the
 * activity is built. The loop repeatedly runs the main looper's queued work until the poet grid
 * and the random poet's name are both filled, then waits two more seconds. It stops early only at
 * the 20-second deadline.
 */
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.DataStore;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import poetsserver.PoetsServer;

/**
 * The start: the host's part only. It serves the poets from the stand-in server, launches the
 * launcher activity, waits for the poet list and shows what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PoetsServer server = PoetsServer.start();
        // Set before the activity is built, so any work started during setup reads this URL.
        DataStore.POETS_XML_URL = server.xmlUrl();
        // setup() takes the activity through create, start, resume and visible, so the views are
        // laid out and can be queried.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView poets = home.findViewById(R.id.recycler_poets);
        TextView poet = home.findViewById(R.id.txt_random_poet);
        long deadline = System.currentTimeMillis() + 20000;
        // wait for the list and the random poem, then a little longer for the poets' images
        long imagesUntil = Long.MAX_VALUE;
        // While imagesUntil is still Long.MAX_VALUE, only the 20-second deadline bounds the loop.
        // Once it is set, the earlier of the two ends it.
        while (System.currentTimeMillis() < Math.min(deadline, imagesUntil)) {
            // Robolectric applies work posted to the main thread only when the main looper is
            // idled, so list and poem updates from other threads would never land without this
            // call.
            shadowOf(Looper.getMainLooper()).idle();
            // The MAX_VALUE check sets the grace only once. For example, if both views are ready
            // at 3 s, the loop ends at 5 s rather than moving the end forward on every pass.
            if (imagesUntil == Long.MAX_VALUE && poets.getChildCount() > 0 && poet.getText().length() > 0)
                imagesUntil = System.currentTimeMillis() + 2000;
            // Lets background threads make progress between passes.
            Thread.sleep(50);
        }

        System.out.println("Poets on the home screen:");
        // A RecyclerView's children are only the rows laid out on screen, so poets scrolled out of
        // view are not printed.
        for (int i = 0; i < poets.getChildCount(); i++) {
            TextView name = poets.getChildAt(i).findViewById(R.id.txt_poet_name);
            System.out.println("  " + name.getText());
        }
        TextView verse = home.findViewById(R.id.txt_random_verse);
        // Indents every line of the verse by two spaces so the poem lines up under the heading.
        System.out.println("Random poem:\n  " + verse.getText().toString().replace("\n", "\n  ") + "\n  -- " + poet.getText());

        View screen = home.getWindow().getDecorView();
        // Sized to the decor view, so the picture covers the whole window, including the app bar.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream fails if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            // PNG is lossless, so Android ignores the quality argument here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png");
        server.close();
    }
}
