package com.melvelor.shaeraneh.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sliding panel of the category screen; sothree's SlidingUpPanelLayout does the work.
 */
public class SlidingUpPanelLayout extends com.sothree.slidinguppanel.SlidingUpPanelLayout {

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
