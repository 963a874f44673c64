/*
 * Binds the two required header text views of SingleDaySignFragment by ID, throwing if either is
 * missing from the source. reset sets both fields back to null.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class SingleDaySignFragment$$ViewInjector <T extends SingleDaySignFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.text_view_date, "field 'mTextViewDate'");
        target.mTextViewDate = (TextView) finder.castView(view, R.id.text_view_date, "field 'mTextViewDate'");
        view = finder.findRequiredView(source, R.id.text_view_name, "field 'mTextViewName'");
        target.mTextViewName = (TextView) finder.castView(view, R.id.text_view_name, "field 'mTextViewName'");
    }

    @Override public void reset(T target) {
        target.mTextViewDate = null;
        target.mTextViewName = null;
    }
}
