package com.melvelor.shaeraneh.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's default font. Font is that font's asset path.
 */
public class TextViewWithFont extends AppCompatTextView {

    public static String Font = "fonts/ایران سنس.ttf";

    public TextViewWithFont(Context context) {
        this(context, null);
    }

    public TextViewWithFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), Font));
    }
}
