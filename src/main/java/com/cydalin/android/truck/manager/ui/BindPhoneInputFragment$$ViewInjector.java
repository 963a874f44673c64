/*
 * Binds the five views of the phone-input screen into the fragment's fields by id through
 * ButterKnife, and nulls them on reset. inject looks up each view in source as required and casts
 * it to the field's type. reset clears the same five fields, so both methods must match the
 * fragment's @InjectView fields.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class BindPhoneInputFragment$$ViewInjector<T extends BindPhoneInputFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.mInputPhone = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.input_phone,
                "field 'mInputPhone'"), R.id.input_phone, "field 'mInputPhone'");
        target.mAuthCode = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.auth_code,
                "field 'mAuthCode'"), R.id.auth_code, "field 'mAuthCode'");
        // patten_alert is the message that the fragment's length check shows or hides.
        target.mPattenAlert = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.patten_alert,
                "field 'mPattenAlert'"), R.id.patten_alert, "field 'mPattenAlert'");
        target.mChangeAccount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id
                .change_account, "field 'mChangeAccount'"), R.id.change_account, "field 'mChangeAccount'");
        target.mAbandon = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.label_abandon,
                "field 'mAbandon'"), R.id.label_abandon, "field 'mAbandon'");
    }

    @Override
    public void reset(T target) {
        target.mInputPhone = null;
        target.mAuthCode = null;
        target.mPattenAlert = null;
        target.mChangeAccount = null;
        target.mAbandon = null;
    }
}
