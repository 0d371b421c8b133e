package com.melvelor.shaeraneh.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The poet description that expands on a tap; ms-square's ExpandableTextView does the work.
 */
public class ExpandableTextView extends com.ms.square.android.expandabletextview.ExpandableTextView {

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
