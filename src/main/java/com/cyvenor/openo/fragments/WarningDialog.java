/*
 * A modal, title-less dialog with retry and cancel buttons that report taps to an optional
 * listener. The dialog never dismisses itself, so the listener has to decide whether to close it.
 * Views are bound in onCreate, after the content view is set.
 */
package com.cyvenor.openo.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cyvenor.openo.R;

public class WarningDialog extends Dialog {

    @BindView(R.id.txtRetry_again_warning_dialog)
    TextView txtRetry_again;

    @BindView(R.id.txtCancel_warning_dialog)
    TextView txtCancel;

    /**
     * May be null, in which case taps on either button do nothing.
     */
    private OnClickWarningDialog listener;

    public WarningDialog(@NonNull Context context, OnClickWarningDialog listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_warning_dialog);

        // Must follow setContentView, because the binding searches the dialog's window for the
        // views.
        ButterKnife.bind(this);
        // Back presses and outside touches are ignored, so the dialog stays open until code
        // dismisses it.
        setCancelable(false);

        txtRetry_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickRetry();
                }
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickCancel();
                }
            }
        });
    }

    /**
     * Neither callback dismisses the dialog. The implementer must do that if the dialog should
     * close.
     */
    public interface OnClickWarningDialog {
        void onClickRetry();

        void onClickCancel();
    }
}
