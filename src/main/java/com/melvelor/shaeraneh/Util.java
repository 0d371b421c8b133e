/*
 * Lazily loads two Typefaces from fixed asset paths, one under fonts and one under fonts_bold.
 * Each is kept in a static field, so every later call returns the same object whatever Context is
 * passed.
 */
package com.melvelor.shaeraneh;

import android.content.Context;
import android.graphics.Typeface;

public class Util {

    private static Typeface typefaceRegular, typefaceBold;

    public static Typeface getRegularFont(Context context) {
        // Only the first call's Context is used to read the asset.
        if (typefaceRegular == null) {

            typefaceRegular = Typeface.createFromAsset(context.getAssets(),
                    "fonts"
                            + "/"
                            + "\u0627\u06cc\u0631\u0627\u0646"
                            + ".ttf");
        }
        return typefaceRegular;
    }

    public static Typeface getBoldFont(Context context) {
        if (typefaceBold == null) {

            typefaceBold = Typeface.createFromAsset(context.getAssets(),
                    "fonts_bold"
                            + "/"
                            + "\u0627\u06cc\u0631\u0627\u0646"
                            + ".ttf");
        }
        return typefaceBold;
    }

}
