// Stand-in for the CSII PowerEnter SDK's secure input field (com.csii.powerenter.PEEditText); no
// registry serves the SDK. A plain EditText that checks its text against a PEEditTextAttrSet. The
// method names d() and getContentType() are the ones the app's password rules call.
package com.csii.powerenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class PEEditText extends EditText {
    /** Content that only has digits. */
    private static final int CONTENT_DIGITS = 1;
    /** Content that only has ASCII letters. */
    private static final int CONTENT_LETTERS = 2;
    /** Content that has both ASCII letters and digits and nothing else. */
    private static final int CONTENT_LETTERS_AND_DIGITS = 3;
    /** Empty content, or content with any other character. */
    private static final int CONTENT_OTHER = 0;

    private PEEditTextAttrSet attrSet = new PEEditTextAttrSet();

    public PEEditText(Context context) {
        super(context);
    }

    public PEEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the attribute set that d() checks the content against.
     */
    public void initialize(PEEditTextAttrSet attrSet) {
        this.attrSet = attrSet;
    }

    /**
     * Checks the content: 0 when it satisfies the attribute set, -1 when it is empty, -2 when its
     * length is outside [f, e] (a bound of 0 or less is not checked), -3 when it does not match
     * the regular expression d.
     */
    public int d() {
        String text = getText() == null ? "" : getText().toString();
        if (text.length() == 0) {
            return -1;
        }
        if ((attrSet.f > 0 && text.length() < attrSet.f) || (attrSet.e > 0 && text.length() > attrSet.e)) {
            return -2;
        }
        if (!TextUtils.isEmpty(attrSet.d) && !text.matches(attrSet.d)) {
            return -3;
        }
        return 0;
    }

    /**
     * Kind of characters in the content: CONTENT_DIGITS (1), CONTENT_LETTERS (2),
     * CONTENT_LETTERS_AND_DIGITS (3) or CONTENT_OTHER (0).
     */
    public int getContentType() {
        String text = getText() == null ? "" : getText().toString();
        boolean digits = false;
        boolean letters = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits = true;
            } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                letters = true;
            } else {
                return CONTENT_OTHER;
            }
        }
        if (digits && letters) {
            return CONTENT_LETTERS_AND_DIGITS;
        }
        if (digits) {
            return CONTENT_DIGITS;
        }
        return letters ? CONTENT_LETTERS : CONTENT_OTHER;
    }
}
