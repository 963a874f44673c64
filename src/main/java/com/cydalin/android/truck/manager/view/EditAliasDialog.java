/*
 * A dialog that cannot be cancelled, with a text field for editing an alias. It is sized to 83% of
 * the screen width. The initial text and a length limit are kept in the arguments and read when
 * the view is built. A watcher truncates input that exceeds the limit, counting multi-byte UTF-8
 * characters as 2, and strips quotes and backslashes. Both buttons hide the keyboard and call
 * their listeners, but neither one dismisses the dialog itself.
 */
package com.cydalin.android.truck.manager.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;

import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

public class EditAliasDialog extends DialogFragment implements DialogInterface.OnShowListener, View.OnClickListener {
    private static final String TAG = "EditAliasDialog";
    /**
     * The limit is in display units: 1 per single-byte character and 2 per other character. So 12
     * allows 12 ASCII characters or 6 two-unit characters.
     */
    private static final int DEFAULT_MAX_LENGTH = 12;
    /**
     * For example, a 1080 px wide screen gives a dialog width of (int) 896.4 = 896 px.
     */
    private static final float WIDTH_RATIO = 0.83f;
    private static final String ARG_ALIAS = "alias";
    private static final String ARG_ALIAS_MAX_LENGTH = "alias_max_length";
    private int maxLength = DEFAULT_MAX_LENGTH;
    private EditText aliasInput;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    protected Bundle getArgs() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        return getArguments();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = createContentView();
        Dialog dialog = new Dialog(getActivity(), R.style.BaseDialog);
        // Both the Dialog and the fragment are made non-cancelable, so back presses and outside
        // touches do not close it.
        dialog.setCancelable(false);
        setCancelable(false);
        int width = (int) (DialogUtils.getScreenWidth(getActivity()) * WIDTH_RATIO);

        dialog.addContentView(view, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        // Once the dialog shows, onShow opens the keyboard and puts the cursor at the end.
        dialog.setOnShowListener(this);
        return dialog;
    }

    protected View createContentView() {
        // Both values are read back from the arguments each time the view is built, so values set
        // before show survive re-creation.
        maxLength = getArgs().getInt(ARG_ALIAS_MAX_LENGTH, DEFAULT_MAX_LENGTH);
        String hint = getArgs().getString(ARG_ALIAS, "");

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.edit_alias_dialog_content, null);
        Button positiveBtn = (Button) ViewHolderUtils.get(view, R.id.btn_positive);
        positiveBtn.setOnClickListener(this);
        Button cancelBtn = (Button) ViewHolderUtils.get(view, R.id.btn_negative);
        cancelBtn.setOnClickListener(this);
        aliasInput = (EditText) ViewHolderUtils.get(view, R.id.edit_text);
        aliasInput.setFocusable(true);
        aliasInput.requestFocus();
        // setMaxEms limits the field's width in ems, not its length. Input length is enforced by
        // the watcher.
        aliasInput.setMaxEms(maxLength);
        // The watcher is added only after this line, so the initial text is neither truncated nor
        // filtered.
        aliasInput.setText(hint);

        addTextWatcher();
        return view;
    }

    /**
     * Leading and trailing whitespace is removed from the returned alias.
     */
    public String getAlias() {
        return aliasInput.getText().toString().trim();
    }

    /**
     * The watcher reads the field on every keystroke, so on a dialog that is already showing the
     * new limit applies from the next edit.
     */
    public void setMaxLength(int maxLength) {
        getArgs().putInt(ARG_ALIAS_MAX_LENGTH, maxLength);
        this.maxLength = maxLength;
    }

    /**
     * The value is stored in the arguments. It reaches the field directly only if the view already
     * exists; otherwise createContentView applies it.
     */
    public void setAlias(String alias) {
        getArgs().putString(ARG_ALIAS, alias);
        if (aliasInput != null) {
            aliasInput.setText(alias);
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

    public void setNegativeListener(View.OnClickListener listener) {
        if (listener != null) {
            negativeListener = listener;
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before either listener runs.
        DialogUtils.hideKeyboard(aliasInput);
        switch (v.getId()) {
            case R.id.btn_negative:
                if (negativeListener != null) {
                    negativeListener.onClick(v);
                }
                break;
            case R.id.btn_positive:
                if (positiveListener != null) {
                    positiveListener.onClick(v);
                }
                break;
        }
    }

    /**
     * Each char index adds 2 if it is multi-byte in UTF-8 and 1 otherwise. For example, "ab中"
     * gives 1 + 1 + 2 = 4.
     */
    private int getDisplayLength(String content) {
        char[] contentCharaters = content.toCharArray();
        int displayLength = 0;
        for (int i = 0; i < contentCharaters.length; i ++) {
            if (!isSingleByte(content.substring(i, i + 1))) {
                displayLength += 2;
            } else {
                displayLength += 1;
            }
        }
        return displayLength;
    }

    /**
     * Walks the text by code point and stops before the first one that would exceed maxLength. For
     * example, with maxLength 3 and "a中b": a makes 1, 中 makes 3 and is kept, b would make 4, so
     * the result is "a中".
     */
    private String truncate(String content) {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            int displayLength = 0;
            String temp;
            for (int i = 0; i < content.length() ; i += temp.length()) {
                temp = content.substring(i, content.offsetByCodePoints(i, 1));
                if (!isSingleByte(temp)) {
                    displayLength += 2;
                } else {
                    displayLength += 1;
                }

                if (displayLength > maxLength) {
                    break;
                }
                builder.append(temp);
            }
        }
        return builder.toString();
    }

    /**
     * Returns true when the text encodes to exactly one UTF-8 byte, meaning U+0000 to U+007F. Null
     * or empty text counts as single-byte.
     */
    private boolean isSingleByte(String text) {
        boolean singleByte = true;
        if (!TextUtils.isEmpty(text)) {
            try {
                int length = text.getBytes("UTF-8").length;
                if (length != 1) {
                    singleByte = false;
                }
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(TAG, e);
            }
        }
        return singleByte;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogUtils.showKeyboard(aliasInput);
        Selection.setSelection(aliasInput.getText(), aliasInput.getText().length());
    }

    private void addTextWatcher() {
        if (aliasInput != null) {
            aliasInput.addTextChangedListener(new TextWatcher() {

                // Matches a single quote, a double quote or a backslash.
                Pattern pattern = Pattern.compile("['\"\\\\]");

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The watcher removes itself so that its own setText does not re-enter
                    // onTextChanged. It is added back at the end.
                    aliasInput.removeTextChangedListener(this);
                    String text = s.toString();
                    // The length check runs first. A paste that is too long is truncated but keeps
                    // any quotes until the next edit that stays within the limit.
                    if (getDisplayLength(s.toString()) > maxLength) {
                        aliasInput.setText(truncate(s.toString()));
                        Selection.setSelection(aliasInput.getText(), aliasInput.getText().length());
                    } else if (pattern.matcher(s).find()) {
                        String result = text.replaceAll("['\"\\\\]", "");
                        aliasInput.setText(result);
                        // Puts the cursor at the end of the filtered text.
                        aliasInput.setSelection(result.length());
                    }
                    aliasInput.addTextChangedListener(this);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
}
