/*
 * Shared base for password input rules. buildInputConfig gives the default config that subclasses
 * extend, validate records the widget's error code, and getErrorMessage turns the last recorded
 * code into text.
 */
package com.cydalin.android.truck.manager.ui.password;

import android.content.Context;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.cydalin.android.truck.manager.R;

public class PasswordRule {
    protected static final int NO_ERROR = 0;
    protected static final int NULL_ERROR = -1;
    protected static final int LENGTH_ERROR = -2;
    protected static final int PATTERN_ERROR = -3;

    /**
     * Set by validate and read by getErrorMessage, so validate must run first for the message to
     * match the input. Subclasses may overwrite it after the base call.
     */
    protected int errorCode;

    protected Context context;

    public PasswordRule(Context context) {
        this.context = context;
    }

    public PEEditTextAttrSet buildInputConfig() {
        PEEditTextAttrSet inputConfig = new PEEditTextAttrSet();
        inputConfig.j = false;

        inputConfig.g = 4;

        return inputConfig;
    }

    public boolean validate(PEEditText pe) {
        // Only an error code of 0 from pe.d() counts as success. The negative constants above name
        // the failure codes the subclasses map to messages.
        errorCode = pe.d();

        return errorCode == NO_ERROR;
    }

    public String getErrorMessage() {
        return getMessageForError(errorCode);
    }

    protected String getMessageForError(int code) {
        return context.getString(R.string.msg_invalid_password);
    }
}
