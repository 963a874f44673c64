package com.cydalin.android.truck.manager.view;

import android.view.View;

/**
 * Callbacks of the login input views (MobileLoginEditView).
 */
public interface LoginEditView {

    interface FocusChangedListener {
        void onFocusChanged(View view, boolean hasFocus);
    }
}
