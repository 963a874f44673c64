/*
 * Binds the four TextViews of SubscribeDialogActivity's dialog layout (title, content, negative
 * button and positive button) to its fields by view ID, and clears them again in reset.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

/**
 * 自动绑定View
 */
public class SubscribeDialogActivity$$ViewInjector<T extends SubscribeDialogActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // findRequiredView fails when the ID is missing, and castView fails when the view has the
        // wrong type. The quoted field name identifies the field in the resulting error.
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.title_dialog, "field 'mTitle'"), R.id.title_dialog, "field 'mTitle'");
        target.mContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.content_dialog, "field 'mContent'"), R.id.content_dialog, "field 'mContent'");
        target.mNegative = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_negative, "field 'mNegative'"), R.id.btn_negative, "field 'mNegative'");
        target.mPositive = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.btn_positive, "field 'mPositive'"), R.id.btn_positive, "field 'mPositive'");
    }

    @Override
    public void reset(T target) {
        target.mTitle = null;
        target.mContent = null;
        target.mNegative = null;
        target.mPositive = null;
    }
}
