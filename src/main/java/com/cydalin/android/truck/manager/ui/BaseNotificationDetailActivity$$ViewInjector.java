/*
 * Wires the activity's views and click handlers. `inject` looks up each required view by id in the
 * given source and casts it into the matching field of the target. It also attaches debounced
 * click listeners that forward to the target's follow, new-message and dialing handlers. `reset`
 * clears the six view fields afterwards, while the click listeners stay attached to the views.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class BaseNotificationDetailActivity$$ViewInjector<T extends BaseNotificationDetailActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // `findRequiredView` fails with an error that quotes this description when the id is absent,
    // so every id used here must exist in the layout that the source holds.
    view = finder.findRequiredView(source, R.id.btn_follow, "field 'mFollowBtnLayout' and method 'onFollowClick'");
    target.mFollowBtnLayout = finder.castView(view, R.id.btn_follow, "field 'mFollowBtnLayout'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onFollowClick();
      }
    });
    view = finder.findRequiredView(source, R.id.text_follow, "field 'mFollowTextView'");
    target.mFollowTextView = finder.castView(view, R.id.text_follow, "field 'mFollowTextView'");
    view = finder.findRequiredView(source, R.id.detail_list, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.detail_list, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.new_message_notice, "field 'mNewMessageNotice' and method 'onNewMessageClick'");
    target.mNewMessageNotice = finder.castView(view, R.id.new_message_notice, "field 'mNewMessageNotice'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onNewMessageClick();
      }
    });
    view = finder.findRequiredView(source, R.id.separator_line, "field 'mSeparatorLine'");
    target.mSeparatorLine = finder.castView(view, R.id.separator_line, "field 'mSeparatorLine'");
    view = finder.findRequiredView(source, R.id.bottom_item, "field 'mBottomView'");
    target.mBottomView = finder.castView(view, R.id.bottom_item, "field 'mBottomView'");
    // The dialing button has no field. It is looked up only to attach a listener, and that
    // listener also passes the clicked view on to the handler.
    view = finder.findRequiredView(source, R.id.btn_dialing, "method 'onDialingClick'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View v
      ) {
        target.onDialingClick(v);
      }
    });
  }

  /**
   * Only the fields are nulled here; no listener is removed. The dialing button needs no clearing
   * because it was never stored in a field.
   */
  @Override public void reset(T target) {
    target.mFollowBtnLayout = null;
    target.mFollowTextView = null;
    target.mListView = null;
    target.mNewMessageNotice = null;
    target.mSeparatorLine = null;
    target.mBottomView = null;
  }
}
