/*
 * Loads each of two typefaces from app assets on first request and caches it in a static field, so
 * later calls reuse it whatever context they pass.
 */
package com.melvelor.shaeraneh;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {

    private static Typeface typefaceRegular;
    private static Typeface typefaceBold;

    public static Typeface getRegularFont(Context context) {
        if (typefaceRegular == null) {
            typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/ایران سنس.ttf");
        }
        return typefaceRegular;
    }

    public static Typeface getBoldFont(Context context) {
        if (typefaceBold == null) {
            typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/ایران.ttf");
        }
        return typefaceBold;
    }
}
