/*
 * Binds MobileLoginEditView's icon, input field and check box to their ids under the given source,
 * casting each to its field type. A missing or mistyped view stops injection with an error naming
 * the field, and reset nulls the same three fields.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class MobileLoginEditView$$ViewInjector<T extends MobileLoginEditView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.input_icon, "field 'mInputIcon'");
        target.mInputIcon = finder.castView(view, R.id.input_icon, "field 'mInputIcon'");
        view = finder.findRequiredView(source, R.id.input_content, "field 'mInputContent'");
        target.mInputContent = finder.castView(view, R.id.input_content, "field 'mInputContent'");
        view = finder.findRequiredView(source, R.id.check_account, "field 'mCheckAccount'");
        target.mCheckAccount = finder.castView(view, R.id.check_account, "field 'mCheckAccount'");
    }

    @Override
    public void reset(T target) {
        // Any field added to inject must also be cleared here.
        target.mInputIcon = null;
        target.mInputContent = null;
        target.mCheckAccount = null;
    }
}
