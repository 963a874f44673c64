/*
 * Setters store the message, the button label and the button color in the arguments, and also
 * apply them directly when the views are already bound. onCreateDialog binds the views, and
 * onActivityCreated then applies the stored values. Setters can therefore be called before or
 * after the dialog is shown. The dialog fills the window's width.
 */
package com.cydalin.android.truck.manager.view;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;

/**
 * Message dialog with a single positive button. A click runs the listener first and then calls
 * dismiss().
 */
public class HelpDialog extends DialogFragment implements View.OnClickListener {
    /**
     * 0 means that no color was set, so a color value of 0 passed to setPositiveTextColor is never
     * applied in onActivityCreated.
     */
    private static final int NO_COLOR = 0;

    private static final String ARG_MESSAGE = "arg_message";
    private static final String ARG_POSITIVE_TEXT = "positive_btn_text";
    private static final String ARG_POSITIVE_TEXT_COLOR = "positive_btn_text_color";
    private TextView messageView;
    private TextView positiveButton;

    private View.OnClickListener positiveListener;

    public static HelpDialog newInstance() {
        return new HelpDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated without a root, and its layout params come from addContentView
        // below.
        View view = inflater.inflate(R.layout.rfid_card_help_dialog_layout, null);

        // The views must be bound here because onActivityCreated uses them.
        bindViews(view);

        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(view, params);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String message = getArgs().getString(ARG_MESSAGE);
        // A null message keeps the layout's own text, but an empty string is still set.
        if (message != null) {
            messageView.setText(message);
        }
        // Applies the stored label, or the default one when none was set. A later setPositiveText
        // call replaces it.
        String positiveText = getArgs().getString(ARG_POSITIVE_TEXT);
        if (TextUtils.isEmpty(positiveText)) {
            positiveText = getDefaultPositiveText();
        }
        updatePositiveText(positiveText);
        // The stored color is applied only when it is non-zero.
        int positiveColor = getArgs().getInt(ARG_POSITIVE_TEXT_COLOR, NO_COLOR);
        if (positiveColor != NO_COLOR) {
            positiveButton.setTextColor(positiveColor);
        }
    }

    /**
     * Protected, so a subclass can supply a different default label.
     */
    protected String getDefaultPositiveText() {
        return getString(R.string.driver_info_add_label_known);
    }

    public void setMessage(String message) {
        getArgs().putString(ARG_MESSAGE, message);
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Empty text is stored but never shown. updatePositiveText ignores it, and onActivityCreated
     * replaces it with the default label.
     */
    public void setPositiveText(String text) {
        getArgs().putString(ARG_POSITIVE_TEXT, text);
        updatePositiveText(text);
    }

    private void updatePositiveText(String text) {
        if (positiveButton != null && !TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
        }
    }

    private void bindViews(View view) {
        messageView = (TextView) view.findViewById(R.id.help_message);
        positiveButton = (TextView) view.findViewById(R.id.btn_positive);
        positiveButton.setOnClickListener(this);
    }

    public void setPositiveTextColor(int color) {
        getArgs().putInt(ARG_POSITIVE_TEXT_COLOR, color);
        if (positiveButton != null) {
            positiveButton.setTextColor(color);
        }
    }

    /**
     * A null listener is ignored, so a listener that has been set cannot be cleared.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        if (listener != null) {
            positiveListener = listener;
        }
    }

    /**
     * Creates the arguments Bundle on first use, so setters can store values before the dialog is
     * shown.
     */
    private Bundle getArgs() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                // The dialog is dismissed after the listener runs, and also when no listener was
                // set.
                dismiss();
                break;
        }
    }
}
