package com.melvelor.shaeraneh.activities;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.RadioButton;

/**
 * Sends a click from any sort option in the popup to HomeActivity, together with all three radio
 * buttons and the popup, so one handler can read the choice.
 */
public final class SortPopupClickListener implements View.OnClickListener {
    public final HomeActivity homeActivity;
    public final RadioButton firstButton;
    public final RadioButton secondButton;
    public final RadioButton thirdButton;
    public final PopupWindow popupWindow;

    public SortPopupClickListener(
            HomeActivity activity, RadioButton firstBtn, RadioButton secondBtn,
            RadioButton thirdBtn, PopupWindow popupWindow
    ) {
        this.homeActivity = activity;
        this.firstButton = firstBtn;
        this.secondButton = secondBtn;
        this.thirdButton = thirdBtn;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View v) {
        this.homeActivity.handleSortChoice(
                firstButton, secondButton, thirdButton, popupWindow, v
        );
    }

}
