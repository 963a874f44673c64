package com.cydalin.android.truck.manager.quickpay.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the quick pay screens. HttpCallbackHandle delivers pay server results only to a context
 * of this type.
 */
public abstract class BaseQuickPayActivity extends FragmentActivity {
}
