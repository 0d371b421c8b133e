/*
 * A scroll listener for a RecyclerView that adds no behaviour of its own.
 */
package com.melvelor.shaeraneh.views;

import androidx.recyclerview.widget.RecyclerView;

public class MyScrollListener extends RecyclerView.OnScrollListener {
}
