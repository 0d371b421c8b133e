/*
 * Stateless helpers shared by the screens. They cover the device's network state, unpacking
 * downloaded poet databases next to their zip, discovering fonts in the assets, opening outside
 * pages, and placing banner ads into a screen's ad slot. The AdMob banner takes its unit id from
 * SharedPrefManager, falling back to a bundled string. It takes its content rating from the Ad
 * configuration passed in.
 */
package com.melvelor.shaeraneh.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.appbrain.AppBrainBanner;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.melvelor.shaeraneh.Entities.Ad;
import com.melvelor.shaeraneh.Entities.FontEntity;
import com.melvelor.shaeraneh.Entities.FontTypeface;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.SharedPref.SharedPrefManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Utils {

    /**
     * The path is appended to BASEURL with no separator added.
     */
    private static final String PRIVACY_POLICY_URL = Constants.BASEURL + "privacy";

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and that case counts
        // as not connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void showSnackBar(Activity activity, View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Writes the zip's entries into the folder that holds it. False when it cannot be read.
     */
    public static boolean unzipFile(String zipPath) {
        // Entries are written beside the zip. If the path has no folder part, the parent is null
        // and File(null, name) resolves against the working directory.
        File folder = new File(zipPath).getParentFile();
        byte[] buffer = new byte[8192];
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Only the entry's last name part is kept, so "db/x.s3db" becomes "x.s3db" in the
                // folder. Entries with the same base name in different zip folders overwrite each
                // other.
                File file = new File(folder, new File(entry.getName()).getName());
                // Folders are skipped because the layout is flattened anyway.
                if (entry.isDirectory())
                    continue;
                try (OutputStream out = new FileOutputStream(file)) {
                    int length;
                    // read returns -1 at the end of the current entry, so this loop copies exactly
                    // one entry before getNextEntry moves on.
                    while ((length = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
            }
            // Also true for an archive with no entries.
            return true;
        } catch (IOException e) {
            // Any IOException, such as a missing file or a failed write, gives false. Files
            // already written are left in place.
            return false;
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density. For example, 16 dp at density 2.75 gives 44.0, which
        // rounds to 44 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * One FontTypeface for each file in assets/fonts, titled with its name without ".ttf".
     */
    public static ArrayList<FontEntity> getFontsFromAssets(Context context) {
        ArrayList<FontEntity> fonts = new ArrayList<>();
        try {
            // Every name in assets/fonts is loaded as a font. Only the IOException from listing is
            // caught; a failure inside createFromAsset is not.
            for (String file : context.getAssets().list("fonts")) {
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + file);
                // replace removes ".ttf" wherever it appears, so "X.ttf" is titled "X".
                fonts.add(new FontTypeface(file.replace(".ttf", ""), typeface));
            }
        } catch (IOException e) {
            // On a listing failure, the fonts gathered so far are returned, possibly none.
            e.printStackTrace();
        }
        return fonts;
    }

    public static void openAppRating(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market: scheme opens the store app. When no activity handles it, the catch opens
            // the store's web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void privacyPolicy(Context context) {
        // There is no fallback here, so ActivityNotFoundException reaches the caller if nothing
        // can open the URL.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL)));
    }

    /**
     * Adds an AdMob banner to the screen's ad slot, with the unit id stored under
     * Constants.admob_banner_key_shared or the bundled one.
     */
    public static void set_admob_banner(Activity activity, RelativeLayout adLayout, Ad ad, AdView adView) {
        SharedPrefManager shared = SharedPrefManager.getInstance(activity);
        String unitId = shared.get_string_value(Constants.admob_banner_key_shared);
        // Both a missing value and an empty stored value fall back to the bundled unit id.
        if (TextUtils.isEmpty(unitId))
            unitId = activity.getString(R.string.arbnt);
        // AdMob needs the size and unit id to be set before loadAd is called.
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unitId);
        adLayout.addView(adView);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The rating is sent only when the configuration carries one. AdMob reads
        // max_ad_content_rating from these network extras.
        if (ad != null && !TextUtils.isEmpty(ad.getContent_rating())) {
            Bundle extras = new Bundle();
            extras.putString("max_ad_content_rating", ad.getContent_rating());
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        adView.loadAd(builder.build());
    }

    public static void set_appBrain_banner(Activity activity, RelativeLayout adLayout) {
        // The AppBrain banner is only added to the slot; no request or listener is set up here.
        adLayout.addView(new AppBrainBanner(activity));
    }
}
