/*
 * Fills the checkout fragment's three view fields from its inflated layout by id, and clears them
 * again. inject runs after the layout is inflated, and reset drops the references.
 */
package com.cydalin.android.truck.manager.quickpay.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class QuickPayCheckStandFragment$$ViewInjector<T extends com.cydalin.android.truck.manager.quickpay.ui.QuickPayCheckStandFragment>
        implements ButterKnife.Injector<T> {

    /**
     * findRequiredView fails with an error naming the field when the id is absent, so a layout
     * without one of these ids stops here rather than leaving a null field.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, T target, Object source) {
        target.mMoneyValue = (android.widget.TextView) finder
                .castView(
                        (android.view.View) finder.findRequiredView(source, R.id.value_money, "field 'mMoneyValue'"),
                        R.id.value_money, "field 'mMoneyValue'"
                );
        target.mTypeListView = (android.widget.ListView) finder
                .castView(
                        (android.view.View) finder.findRequiredView(source, R.id.pay_type_list, "field 'mTypeListView'"),
                        R.id.pay_type_list, "field 'mTypeListView'"
                );
        target.mPayConfirm = (android.widget.TextView) finder
                .castView(
                        (android.view.View) finder.findRequiredView(source, R.id.confirm_pay, "field 'mPayConfirm'"),
                        R.id.confirm_pay, "field 'mPayConfirm'"
                );
    }

    /**
     * Nulls the three fields so the fragment no longer holds views from a destroyed layout.
     */
    @Override
    public void reset(T target) {
        target.mMoneyValue = null;
        target.mTypeListView = null;
        target.mPayConfirm = null;
    }
}
