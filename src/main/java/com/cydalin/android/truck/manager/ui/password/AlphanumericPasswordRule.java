/*
 * Password rule for 6 to 16 letters or digits. It adds the pattern and length bounds to the base
 * input config and accepts only input whose content type is 3. It also maps each error code to a
 * message written for this rule.
 */
package com.cydalin.android.truck.manager.ui.password;

import android.content.Context;

import com.csii.powerenter.PEEditText;
import com.csii.powerenter.PEEditTextAttrSet;
import com.cydalin.android.truck.manager.R;

public class AlphanumericPasswordRule extends PasswordRule {
    private static final int TYPE_ALPHANUMERIC = 3;
    private static final int MIN_LENGTH = 6;
    private static final int MAX_LENGTH = 16;

    private static final String PATTERN = "^[A-Za-z0-9]{6,16}$";

    public AlphanumericPasswordRule(Context context) {
        super(context);
    }

    @Override
    public PEEditTextAttrSet buildInputConfig() {
        PEEditTextAttrSet inputConfig = super.buildInputConfig();

        // The regex bounds and MIN_LENGTH and MAX_LENGTH must agree, since both the pattern and
        // the separate lengths go into the config.
        inputConfig.d = PATTERN;
        inputConfig.f = MIN_LENGTH;
        inputConfig.e = MAX_LENGTH;

        return inputConfig;
    }

    @Override
    public boolean validate(PEEditText pe) {
        boolean result = super.validate(pe);

        // Only a base NO_ERROR is re-checked here. Any content type other than 3 becomes
        // PATTERN_ERROR, so getErrorMessage then returns the pattern message.
        switch (errorCode) {
            case NO_ERROR:
                int type = pe.getContentType();
                if (type != TYPE_ALPHANUMERIC) {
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
                message = context.getString(R.string.msg_invalid_password_pattern);
                break;

            case LENGTH_ERROR:
                message = context.getString(R.string.msg_invalid_password_length);
                break;

            case NULL_ERROR:
                message = context.getString(R.string.msg_password_null);
                break;

            // Codes other than the three above fall back to the generic message from PasswordRule.
            default:
                message = super.getMessageForError(code);
        }

        return message;
    }
}
