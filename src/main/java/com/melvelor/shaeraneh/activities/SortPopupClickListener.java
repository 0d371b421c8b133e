/*
 * Click listener for a sort popup. It keeps the activity, three radio buttons (by name, by
 * downloaded, by order) and the popup window. On every click it passes all of them and the clicked
 * view to HomeActivity.handleSortChoice.
 */
package com.melvelor.shaeraneh.activities;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

public final class SortPopupClickListener implements View.OnClickListener {
    public final HomeActivity homeActivity;
    public final RadioButton byNameButton;
    public final RadioButton byDownloadedButton;
    public final RadioButton byOrderButton;
    public final PopupWindow popupWindow;

    public SortPopupClickListener(
            HomeActivity activity, RadioButton byName, RadioButton byDownloaded,
            RadioButton byOrder, PopupWindow popupWindow
    ) {
        this.homeActivity = activity;
        this.byNameButton = byName;
        this.byDownloadedButton = byDownloaded;
        this.byOrderButton = byOrder;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        // Nothing is decided here: the same five references captured at construction are passed on
        // each click, so handleSortChoice alone decides the outcome.
        this.homeActivity.handleSortChoice(
                byNameButton, byDownloadedButton, byOrderButton, popupWindow, v
        );
    }

}
