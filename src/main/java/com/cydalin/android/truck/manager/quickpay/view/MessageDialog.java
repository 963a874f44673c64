package com.cydalin.android.truck.manager.quickpay.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * A message with a title and one button. The button runs the click listener set here; without
 * one it only closes the dialog.
 */
public class MessageDialog extends DialogFragment {

    private String mTitle;
    private String mMessage;
    private String mButtonText;
    private int mButtonColor;
    private boolean mHasButtonColor;
    private View.OnClickListener mButtonClickListener;

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setButtonText(String buttonText) {
        mButtonText = buttonText;
    }

    public void setButtonColor(int color) {
        mButtonColor = color;
        mHasButtonColor = true;
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        mButtonClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mButtonText, null)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is set on the shown button so that it, not the dialog, decides when to close.
        Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        if (mHasButtonColor) {
            button.setTextColor(mButtonColor);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mButtonClickListener != null) {
                    mButtonClickListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
    }
}
