/*
 * Fills the image and text fields of a ReportFormCenterItemView by finding each required view by
 * id in source and casting it to the field's type. reset sets both fields back to null.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

public class ReportFormCenterItemView$$ViewInjector<T extends ReportFormCenterItemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.report_form_item_image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.report_form_item_image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.report_form_item_text, "field 'mTextView'");
    target.mTextView = finder.castView(view, R.id.report_form_item_text, "field 'mTextView'");
  }

  @Override public void reset(T target) {
    target.mImageView = null;
    target.mTextView = null;
  }
}
