package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * A switch whose tap only reports the click: it does not flip itself. The click listener does
 * the work and sets the new state with setChecked once it is done.
 */
public class ClickableSwitch extends CheckBox {

    public ClickableSwitch(Context context) {
        super(context);
    }

    public ClickableSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void toggle() {
        // The state changes only through setChecked.
    }
}
