package com.melvelor.shaeraneh.Entities;

import android.graphics.Typeface;

/**
 * A font choice: its title is the font file's name without ".ttf".
 */
public class FontTypeface extends FontEntity {

    private Typeface typeface;

    public FontTypeface(String title, Typeface typeface) {
        super(title);
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
