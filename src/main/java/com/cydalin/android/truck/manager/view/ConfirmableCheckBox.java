package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A check box that asks its listener before a tap changes it. toggle() and setChecked called
 * from code change it without asking.
 */
public class ConfirmableCheckBox extends CheckBox {

    public interface ConfirmationListener {
        /**
         * @param toCheckState the state the tap asks for
         * @return true to let the tap change the box
         */
        boolean confirmChange(boolean toCheckState);
    }

    private ConfirmationListener mConfirmationListener;

    public ConfirmableCheckBox(Context context) {
        super(context);
    }

    public ConfirmableCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfirmationListener(ConfirmationListener listener) {
        mConfirmationListener = listener;
    }

    @Override
    public boolean performClick() {
        if (mConfirmationListener != null && !mConfirmationListener.confirmChange(!isChecked())) {
            // Refused: the box keeps its state.
            return true;
        }
        return super.performClick();
    }
}
