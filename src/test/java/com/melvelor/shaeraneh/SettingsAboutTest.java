/*
 * Robolectric tests of the settings and about screens: a chosen font and size are stored in shared
 * preferences and then used for the verses of a poem opened from a new home screen; the data
 * switch keeps its state between visits; cleaning memory asks first and deletes the poets only
 * when confirmed; and the about text is drawn word by word. Screens are built from the intents
 * that the previous screen started, or built directly when no intent is needed. Drawn fonts,
 * drawables and canvas text are checked through Robolectric shadows.
 */
package com.melvelor.shaeraneh;

import static com.melvelor.shaeraneh.TestSupport.download;
import static com.melvelor.shaeraneh.TestSupport.launchHome;
import static com.melvelor.shaeraneh.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melvelor.shaeraneh.Database.DBAdapter;
import com.melvelor.shaeraneh.activities.AboutUsActivity;
import com.melvelor.shaeraneh.activities.HomeActivity;
import com.melvelor.shaeraneh.activities.SettingActivity;
import com.melvelor.shaeraneh.activities.VerseActivity;
import com.melvelor.shaeraneh.views.JustifiedTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsAboutTest {

    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /**
     * Matches either the title or the sample text among the rows that are laid out, so the row
     * must be on screen; every row needs both views, or the lookup throws NullPointerException.
     */
    static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_title)).getText().toString().equals(text)
                    || ((TextView) row.findViewById(R.id.txt_text)).getText().toString().equals(text))
                return row;
        }
        throw new AssertionError("no row " + text);
    }

    static String font(TextView view) {
        // The shadow typeface records the family name it was created with, here the path of the
        // asset file.
        return shadowOf(view.getTypeface()).getFontDescription().getFamilyName();
    }

    @Test
    public void chosenFontAndSizeAreUsedByTheVerses() {
        HomeActivity home = launchHome();
        download(home, "باران کوهی");
        home.findViewById(R.id.nav_settings).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.cardview_fonts).performClick();
        RecyclerView fonts = settings.findViewById(R.id.recycler_fonts);
        // Two fonts are listed.
        waitUntil(() -> fonts.getChildCount() == 2);
        TextView sample = row(fonts, "ایران").findViewById(R.id.txt_text);
        assertEquals(settings.getString(R.string.setting_font_sample), sample.getText().toString());
        assertEquals("fonts/ایران.ttf", font(sample));
        row(fonts, "ایران").performClick();
        settings.findViewById(R.id.cardview_font_size).performClick();
        RecyclerView sizes = settings.findViewById(R.id.recycler_font_size);
        // Four size choices are listed.
        waitUntil(() -> sizes.getChildCount() == 4);
        row(sizes, "خیلی بزرگ").performClick();
        assertEquals("ایران", ((TextView) settings.findViewById(R.id.selected_fonts_title)).getText().toString());
        assertEquals("خیلی بزرگ", ((TextView) settings.findViewById(R.id.selected_size)).getText().toString());
        SharedPreferences prefs = settings.getSharedPreferences(DataStore.PREF_NAME, Context.MODE_PRIVATE);
        assertEquals("ایران", prefs.getString(DataStore.PREF_CUSTOM_FONT, null));
        // The largest size choice is stored as 20.
        assertEquals(20, prefs.getInt(DataStore.PREF_CUSTOM_FONT_SIZE, 0));

        // the random poem of a new home screen opens in that font and size
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView poet = again.findViewById(R.id.txt_random_poet);
        waitUntil(() -> poet.getText().toString().equals("باران کوهی"));
        again.findViewById(R.id.card_random_poem).performClick();
        VerseActivity poem = Robolectric.buildActivity(VerseActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        waitUntil(() -> poem.findViewById(R.id.verse) != null);
        TextView verse = poem.findViewById(R.id.verse);
        // 20 sp converted to pixels with the display metrics, for comparison with getTextSize,
        // which is in pixels.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, poem.getResources().getDisplayMetrics());
        assertEquals(px, verse.getTextSize(), 0.01f);
        assertEquals("fonts/ایران.ttf", font(verse));
    }

    @Test
    public void dataSwitchTogglesAndCleanMemoryEmptiesTheDatabase() {
        HomeActivity home = launchHome();
        download(home, "باران کوهی");
        // Built without an intent; the screen does not need one here.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ImageView data = settings.findViewById(R.id.img_data);
        data.performClick();
        // The drawable's source resource shows the switch is on.
        assertEquals(R.drawable.bg_on, shadowOf(data.getDrawable()).getCreatedFromResId());
        // the chosen mode is kept for the next visit
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        data = settings.findViewById(R.id.img_data);
        assertEquals(R.drawable.bg_on, shadowOf(data.getDrawable()).getCreatedFromResId());
        data.performClick();
        assertEquals(R.drawable.bg_off, shadowOf(data.getDrawable()).getCreatedFromResId());

        // cancel keeps the poets, ok deletes them
        DBAdapter db = DBAdapter.getInstance(settings);
        // Cancel runs first, since OK deletes the poets and cancel could not then be checked.
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            settings.findViewById(R.id.clean_memory).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(settings.getString(R.string.delete_poets), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            ask.getButton(button).performClick();
            waitUntil(() -> !ask.isShowing());
            db.open();
            // Poet 2 is the one downloaded above; it is still there only after cancel.
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, db.checkPoet(2));
            assertEquals(button == AlertDialog.BUTTON_NEGATIVE, !db.getPoets().isEmpty());
            db.close();
        }
        // After OK, the snackbar reports the deletion as complete.
        TextView snack = settings.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(settings.getString(R.string.poets_deleting_complete), snack.getText().toString());
    }

    @Test
    public void aboutShowsItsText() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        JustifiedTextView text = about.findViewById(R.id.text);
        // The bitmap takes the laid-out size of the view; createBitmap throws when the width or
        // height is zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(text.getWidth(), text.getHeight(), Bitmap.Config.ARGB_8888));
        text.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> words = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++)
            words.add(drawn.getDrawnTextEvent(i).text);
        // Each drawn text event holds one word, so the drawn list must equal the text split on
        // single spaces.
        assertEquals(List.of(about.getString(R.string.about_us_text).split(" ")), words);
    }
}
