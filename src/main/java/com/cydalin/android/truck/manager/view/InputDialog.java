/*
 * A single-input dialog keeps its default text, hint and length limit in the fragment's arguments
 * bundle, and createContentView rebuilds the input from them. setMaxLength writes the bundle first
 * and applies the limit at once only when the input already exists. getInputText reads the input
 * once it is built; before that it falls back to the default text. The title goes to setTitle and
 * is not kept in the arguments by this code.
 */
package com.cydalin.android.truck.manager.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.cydalin.android.truck.manager.R;

/**
 * A dialog with one text input (a web page's prompt): title, default text, hint and an optional
 * maximum length.
 */
public class InputDialog extends BaseDialog {

    private static final String KEY_DEFAULT_TEXT = "default_text";
    private static final String KEY_HINT = "hint";
    private static final String KEY_MAX_LENGTH = "max_length";

    private EditText mInput;

    public static InputDialog newInstance(String defaultText, String title, String hint) {
        InputDialog dialog = new InputDialog();
        Bundle args = new Bundle();
        args.putString(KEY_DEFAULT_TEXT, defaultText);
        args.putString(KEY_HINT, hint);
        dialog.setArguments(args);
        dialog.setTitle(title);
        return dialog;
    }

    /**
     * @param maxLength 0 or less for no limit
     */
    public void setMaxLength(int maxLength) {
        // The limit is stored so that createContentView picks it up later, because mInput is null
        // until the view is built.
        getArgumentsBundle().putInt(KEY_MAX_LENGTH, maxLength);
        if (mInput != null) {
            applyMaxLength(maxLength);
        }
    }

    public String getInputText() {
        return mInput != null ? mInput.getText().toString() : getArgumentsBundle().getString(KEY_DEFAULT_TEXT);
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_input_dialog, null);
        mInput = (EditText) view.findViewById(R.id.input_dialog_text);
        Bundle args = getArgumentsBundle();
        mInput.setHint(args.getString(KEY_HINT));
        // getInt gives 0 when no limit was stored, and applyMaxLength treats 0 as no limit.
        applyMaxLength(args.getInt(KEY_MAX_LENGTH));
        String defaultText = args.getString(KEY_DEFAULT_TEXT);
        if (defaultText != null) {
            mInput.setText(defaultText);
            // This puts the cursor after the default text, e.g. at 5 for "hello".
            mInput.setSelection(mInput.getText().length());
        }
        return view;
    }

    private void applyMaxLength(int maxLength) {
        if (maxLength > 0) {
            mInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            // An empty filter array removes a limit that was set earlier.
            mInput.setFilters(new InputFilter[0]);
        }
    }
}
