/*
 * Password rule for exactly six digits. On top of the base config it writes TYPE_NUMERIC into
 * field n along with the digit pattern and equal minimum and maximum lengths. It accepts only
 * input reporting content type 1, and it gives digit-specific messages for pattern, length and
 * empty errors.
 */
package com.cydalin.android.truck.manager.ui.password;

import android.content.Context;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.cydalin.android.truck.manager.R;

public class PersonalPasswordRule extends PasswordRule {
    private static final int TYPE_NUMERIC = 1;
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 6;

    private static final String PATTERN = "^[0-9]{6}$";

    public PersonalPasswordRule(Context context) {
        super(context);
    }

    @Override
    public PEEditTextAttrSet buildInputConfig() {
        PEEditTextAttrSet inputConfig = super.buildInputConfig();

        // TYPE_NUMERIC is written into the config here and required again by validate, so the two
        // uses must stay equal.
        inputConfig.n = TYPE_NUMERIC;
        inputConfig.d = PATTERN;
        // MIN_LENGTH and MAX_LENGTH are both 6, matching the {6} in PATTERN.
        inputConfig.f = MIN_LENGTH;
        inputConfig.e = MAX_LENGTH;

        return inputConfig;
    }

    @Override
    public boolean validate(PEEditText pe) {
        boolean result = super.validate(pe);

        // A base success becomes PATTERN_ERROR when the reported content type is not 1. Failures
        // from the base pass through unchanged.
        switch (errorCode) {
            case NO_ERROR:
                int type = pe.getContentType();
                if (type != TYPE_NUMERIC) {
                    errorCode = PATTERN_ERROR;
                    result = false;
                }
                break;
        }

        return result;
    }

    @Override
    protected String getMessageForError(int code) {
        String message = null;
        switch (code) {
            case PATTERN_ERROR:
                message = context.getString(R.string.msg_invalid_password_pattern_personal);
                break;

            case LENGTH_ERROR:
                message = context.getString(R.string.msg_invalid_password_length_personal);
                break;

            case NULL_ERROR:
                message = context.getString(R.string.msg_password_null);
                break;

            // Any other code gets the generic message from PasswordRule.
            default:
                message = super.getMessageForError(code);
        }

        return message;
    }
}
