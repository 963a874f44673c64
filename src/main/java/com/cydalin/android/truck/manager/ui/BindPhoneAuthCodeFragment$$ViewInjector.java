/*
 * Binds the four views of the auth-code screen into the fragment's fields by id through
 * ButterKnife, and clears them again on reset. inject looks up each view in source as required and
 * casts it to the field's type. reset nulls the same four fields, so the fragment keeps no view
 * references after the binding is dropped.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.CountTimerView;

public class BindPhoneAuthCodeFragment$$ViewInjector<T extends BindPhoneAuthCodeFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        // mInputPhone is bound to edit_code, the view that takes the SMS code, not a phone number.
        target.mInputPhone = (EditText) finder.castView((View) finder.findRequiredView(source,
                R.id.edit_code, "field 'mInputPhone'"), R.id.edit_code, "field 'mInputPhone'");
        target.mAlertLabel = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.text_alert_msg, "field 'mAlertLabel'"), R.id.text_alert_msg, "field 'mAlertLabel'");
        target.mSendCode = (CountTimerView) finder.castView((View)
                finder.findRequiredView(source, R.id.btn_resend, "field 'mSendCode'"),
                R.id.btn_resend, "field 'mSendCode'");
        target.mConfirm = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.btn_ensure, "field 'mConfirm'"), R.id.btn_ensure, "field 'mConfirm'");
    }

    @Override
    public void reset(T target) {
        target.mInputPhone = null;
        target.mAlertLabel = null;
        target.mSendCode = null;
        target.mConfirm = null;
    }
}
