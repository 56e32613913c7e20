/*
 * A modal, title-less dialog offering two buttons, and both of them close it. The update button
 * first opens the app-rating page through Utils.openAppRating. Because the dialog is not
 * cancelable, these buttons are the only way to close it.
 */
package com.cyvenor.openo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.cyvenor.openo.Other.Utils;
import com.cyvenor.openo.R;

public class ForceUpdateDialog extends Dialog {

    /**
     * Bound in onCreate, so they stay null until the dialog is first shown.
     */
    LinearLayout lCancel_force_update, lUpdate_force;

    public ForceUpdateDialog(@NonNull Context context){
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_force_update_dialog);
        // Back presses and outside touches are ignored, so only the two buttons can close the
        // dialog.
        setCancelable(false);

        lCancel_force_update = findViewById(R.id.lCancel_force_update);
        lUpdate_force = findViewById(R.id.lUpdate_force);

        lCancel_force_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        lUpdate_force.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The rating page is opened before cancel() so that getContext() is still used
                // while the dialog is alive.
                Utils.openAppRating(getContext());
                cancel();

            }
        });
    }
}
