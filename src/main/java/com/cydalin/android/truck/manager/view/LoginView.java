package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;

public class LoginView extends android.widget.LinearLayout {

    public LoginView(Context context) {
        super(context);
    }

    public LoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
