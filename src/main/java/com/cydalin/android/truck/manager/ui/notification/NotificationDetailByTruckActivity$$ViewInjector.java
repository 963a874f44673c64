/*
 * Binds the activity's view fields to layout views by id, and routes clicks on the new-message
 * notice to the activity. reset sets those same fields back to null. inject needs the activity's
 * layout in place first, because every lookup is a required one.
 */
package com.cydalin.android.truck.manager.ui.notification;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.MileageStatisticsView;
import com.handmark.pulltorefresh.library.CustomPullToRefreshExpandableListView;

public class NotificationDetailByTruckActivity$$ViewInjector<T extends NotificationDetailByTruckActivity> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        target.mListView = (CustomPullToRefreshExpandableListView) finder.castView((View) finder.findRequiredView(source, R.id.detail_list, "field 'mListView'"), R.id.detail_list, "field 'mListView'");
        View view;
        view = (View) finder.findRequiredView(source, R.id.new_message_notice, "field 'mNewMessageNotice' and method 'onNewMessageClick'");
        target.mNewMessageNotice = (TextView) finder.castView(view, R.id.new_message_notice, "field 'mNewMessageNotice'");
        // A debouncing listener drops repeated taps that arrive in quick succession, so
        // onNewMessageClick runs once per burst of taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onNewMessageClick();
            }
        });
        target.mMileageStatistics = (MileageStatisticsView) finder.castView((View) finder.findRequiredView(source, R.id.mileage_statistics, "field 'mMileageStatistics'"), R.id.mileage_statistics, "field 'mMileageStatistics'");
        target.mMileageStatisticsShade = (View) finder.findRequiredView(source, R.id.mileage_statistics_shade, "field 'mMileageStatisticsShade'");
        target.mLoadingView = (View) finder.findRequiredView(source, R.id.loading_view, "field 'mLoadingView'");
    }

    @Override
    public void reset(T target) {
        // Only the bound fields are cleared. The click listener stays on the notice view until
        // that view goes away.
        target.mListView = null;
        target.mNewMessageNotice = null;
        target.mMileageStatistics = null;
        target.mMileageStatisticsShade = null;
        target.mLoadingView = null;
    }
}
