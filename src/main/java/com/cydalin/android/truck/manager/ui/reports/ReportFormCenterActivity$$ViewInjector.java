/*
 * Connects ReportFormCenterActivity's eight report tiles to its fields and click handler. inject
 * looks up each view by ID in the source, assigns it to the matching field, and attaches a
 * debounced listener that forwards the click to onReportFormItemClick. reset clears the same eight
 * fields. Every lookup is required, so the layout must contain all eight IDs before inject is
 * called.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.ReportFormCenterItemView;

public class ReportFormCenterActivity$$ViewInjector <T extends ReportFormCenterActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws if the ID is missing from the source. The description string
        // only names the field and method in that error message.
        view = finder.findRequiredView(source, R.id.driver_rank, "field 'mDriverRank' and method 'onReportFormItemClick'");
        // castView checks that the found view is a ReportFormCenterItemView. The same view object
        // is then reused below to attach the click listener.
        target.mDriverRank = (ReportFormCenterItemView) finder.castView(view, R.id.driver_rank, "field 'mDriverRank'");
        // DebouncingOnClickListener ignores clicks that come in quick succession, so a double tap
        // on a tile opens its report once. The listener passes the clicked view on, so one handler
        // can tell the tiles apart by ID.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.single_driver_statistics, "field 'mSingleDriverStatistics' and method 'onReportFormItemClick'");
        target.mSingleDriverStatistics = (ReportFormCenterItemView) finder.castView(view, R.id.single_driver_statistics, "field 'mSingleDriverStatistics'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.driver_punch_the_clock, "field 'mDriverPunchTheClock' and method 'onReportFormItemClick'");
        target.mDriverPunchTheClock = (ReportFormCenterItemView) finder.castView(view, R.id.driver_punch_the_clock, "field 'mDriverPunchTheClock'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.car_punch_the_clock, "field 'mCarPunchTheClock' and method 'onReportFormItemClick'");
        target.mCarPunchTheClock = (ReportFormCenterItemView) finder.castView(view, R.id.car_punch_the_clock, "field 'mCarPunchTheClock'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.no_punch_the_clock, "field 'mNoPunchTheClock' and method 'onReportFormItemClick'");
        target.mNoPunchTheClock = (ReportFormCenterItemView) finder.castView(view, R.id.no_punch_the_clock, "field 'mNoPunchTheClock'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        // The trucks_statistics view is stored in the field mMotorcadeStatistics; the field name
        // and the ID differ here, unlike the other seven pairs.
        view = finder.findRequiredView(source, R.id.trucks_statistics, "field 'mMotorcadeStatistics' and method 'onReportFormItemClick'");
        target.mMotorcadeStatistics = (ReportFormCenterItemView) finder.castView(view, R.id.trucks_statistics, "field 'mMotorcadeStatistics'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        view = finder.findRequiredView(source, R.id.single_car_statistics, "field 'mSingleCarStatistics' and method 'onReportFormItemClick'");
        target.mSingleCarStatistics = (ReportFormCenterItemView) finder.castView(view, R.id.single_car_statistics, "field 'mSingleCarStatistics'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
        // The truck_efficiency tile is the last of the eight. Its click also goes to the shared
        // handler, which switches on the view ID.
        view = finder.findRequiredView(source, R.id.truck_efficiency, "field 'mTruckEfficiency' and method 'onReportFormItemClick'");
        target.mTruckEfficiency = (ReportFormCenterItemView) finder.castView(view, R.id.truck_efficiency, "field 'mTruckEfficiency'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View clickedView
                    ) {
                        target.onReportFormItemClick(clickedView);
                    }
                });
    }

    /**
     * Sets each injected field back to null. The click listeners stay attached to the views
     * themselves.
     */
    @Override public void reset(T target) {
        target.mDriverRank = null;
        target.mSingleDriverStatistics = null;
        target.mDriverPunchTheClock = null;
        target.mCarPunchTheClock = null;
        target.mNoPunchTheClock = null;
        target.mMotorcadeStatistics = null;
        target.mSingleCarStatistics = null;
        target.mTruckEfficiency = null;
    }
}
