/*
 * Shows the app-update prompt using texts from the server ad config. The constructor takes the
 * AutoUpdate part of the given Ad. onCreate then builds the dialog, blocks cancelling when the
 * update is forced, sets fonts and replaces the layout's default texts with any texts the server
 * supplied.
 */
package com.melvelor.shaeraneh.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.melvelor.shaeraneh.Entities.Ad;
import com.melvelor.shaeraneh.Entities.AutoUpdate;
import com.melvelor.shaeraneh.FontUtil;
import com.melvelor.shaeraneh.R;
import com.melvelor.shaeraneh.Utils.Utils;

public class AutoUpdateDialog extends Dialog {
    /**
     * Starts as an empty AutoUpdate so onCreate still has an object to read when no Ad is passed.
     */
    private AutoUpdate autoUpdate = new AutoUpdate();

    public AutoUpdateDialog(Context context, Ad ad) {
        super(context);
        if (ad != null) autoUpdate = ad.getAutoUpdate();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_force_update_dialog);
        // A forced update can't be dismissed with back or a tap outside.
        setCancelable(!autoUpdate.isAuto_update_isForce());
        // The cancel button closes the dialog even when the update is forced; only back presses
        // and outside taps are blocked.
        findViewById(R.id.lCancel_force_update).setOnClickListener(v -> cancel());
        // Update opens the app's store page through Utils.openAppRating, then closes the dialog.
        findViewById(R.id.lUpdate_force).setOnClickListener(v -> {
            Utils.openAppRating(getContext());
            cancel();

        });
        /*******************************          TypeFace          **********************************/
        Typeface faceBold = FontUtil.getBoldFont(getContext());
        Typeface faceRegular = FontUtil.getRegularFont(getContext());

        TextView title_au = findViewById(R.id.title_auto_update);
        title_au.setTypeface(faceBold);
        TextView desc_au = findViewById(R.id.desc_auto_update);
        desc_au.setTypeface(faceRegular);
        TextView title_btn_cancel_au = findViewById(R.id.title_btn_cancel_auto_update);
        title_btn_cancel_au.setTypeface(faceRegular);
        TextView title_btn_ok_au = findViewById(R.id.title_btn_ok_auto_update);
        title_btn_ok_au.setTypeface(faceBold);

        /***************************       Update On Dialog      *************************************/

        if (autoUpdate.getDialog_title() != null && !autoUpdate.getDialog_title().equalsIgnoreCase("")) {
            title_au.setText(autoUpdate.getDialog_title());
        }
        if (autoUpdate.getDialog_description() != null && !autoUpdate.getDialog_description().equalsIgnoreCase("")) {
            desc_au.setText(autoUpdate.getDialog_description());
        }
        if (autoUpdate.getBotton_ok() != null && !autoUpdate.getBotton_ok().equalsIgnoreCase("")) {
            title_btn_ok_au.setText(autoUpdate.getBotton_ok());
        }
        if (autoUpdate.getButton_cancel() != null && !autoUpdate.getButton_cancel().equalsIgnoreCase("")) {
            title_btn_cancel_au.setText(autoUpdate.getButton_cancel());
        }
    }

}
