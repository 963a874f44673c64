/*
 * Shows a menu of eight report tiles and opens the matching report screen when one is tapped.
 * onCreate lays out the screen, injects the tile fields, and gives each tile its icon and label.
 * It then starts three background requests: password state, truck list and drivers. Each tile's
 * click reaches onReportFormItemClick through the view injector, which passes NO_VALUE for all
 * three arguments of the chosen ActivityUtils start method.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.net.report.PasswordApi;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.ui.StatisticsActivity;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.ReportFormPresenter;
import com.cydalin.android.truck.manager.view.ReportFormCenterItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

public class ReportFormCenterActivity extends StatisticsActivity {

    /**
     * Passed as -1 for each of the three int arguments of every ActivityUtils start call below.
     */
    private static final int NO_VALUE = -1;

    @InjectView(R.id.driver_rank)
    ReportFormCenterItemView mDriverRank;
    @InjectView(R.id.single_driver_statistics)
    ReportFormCenterItemView mSingleDriverStatistics;
    @InjectView(R.id.driver_punch_the_clock)
    ReportFormCenterItemView mDriverPunchTheClock;
    @InjectView(R.id.car_punch_the_clock)
    ReportFormCenterItemView mCarPunchTheClock;
    @InjectView(R.id.no_punch_the_clock)
    ReportFormCenterItemView mNoPunchTheClock;
    @InjectView(R.id.trucks_statistics)
    ReportFormCenterItemView mMotorcadeStatistics;
    @InjectView(R.id.single_car_statistics)
    ReportFormCenterItemView mSingleCarStatistics;
    @InjectView(R.id.truck_efficiency)
    ReportFormCenterItemView mTruckEfficiency;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_form_center);
        // Injection must come after setContentView so that the tile views exist. bindReportItems
        // must come after injection, or the fields would still be null.
        ButterKnife.inject(this);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getString(R.string.report_form_center), 1);

        bindReportItems();

        // These three requests are started when the screen is created and pass no callback here,
        // so this screen does not use their results directly.
        PasswordApi.checkPasswordState(this, false, null);
        TruckApi.requestTruckList(this, null);

        ReportFormPresenter presenter = new ReportFormPresenter(this);
        presenter.setListener(null);
        presenter.requestDrivers(false);
    }

    private void bindReportItems() {
        setReportItem(mDriverRank, R.drawable.ic_statistical_paiming, R.string.driver_rank);
        setReportItem(mSingleDriverStatistics, R.drawable.ic_statistical_sijitongji, R.string.single_driver_statistics);
        setReportItem(mDriverPunchTheClock, R.drawable.ic_statistical_sijidaka, R.string.driver_punch_the_clock);
        setReportItem(mCarPunchTheClock, R.drawable.ic_statistical_cheliangdaka, R.string.car_punch_the_clock);
        setReportItem(mNoPunchTheClock, R.drawable.ic_statistical_weidaka, R.string.no_punch_the_clock);
        setReportItem(mMotorcadeStatistics, R.drawable.ic_statistical_chedui, R.string.trucks_statistics);
        setReportItem(mSingleCarStatistics, R.drawable.ic_statistical_cheliangtongji, R.string.single_car_statistics);
        setReportItem(mTruckEfficiency, R.drawable.ic_statistical_dancheyunzhuanxiaolv, R.string.title_truck_work);
    }

    @OnClick({R.id.driver_rank, R.id.single_driver_statistics, R.id.driver_punch_the_clock, R.id.car_punch_the_clock,
            R.id.no_punch_the_clock, R.id.trucks_statistics, R.id.single_car_statistics, R.id.truck_efficiency})
    public void onReportFormItemClick(View v) {
        // The switch handles the eight tile IDs only; a view with any other ID does nothing.
        switch (v.getId()) {
            case R.id.driver_rank:
                ActivityUtils.startDriverRank(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.single_driver_statistics:
                ActivityUtils.startSingleDriverStatistics(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.driver_punch_the_clock:
                ActivityUtils.startDriverPunchTheClock(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.car_punch_the_clock:
                ActivityUtils.startCarPunchTheClock(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.no_punch_the_clock:
                ActivityUtils.startNoPunchTheClock(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.trucks_statistics:
                ActivityUtils.startTrucksStatistics(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.single_car_statistics:
                ActivityUtils.startSingleCarStatistics(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
            case R.id.truck_efficiency:
                ActivityUtils.startTruckEfficiency(this, NO_VALUE, NO_VALUE, NO_VALUE);
                break;
        }
    }

    /**
     * Each tile gets its image from drawableId and its text from the string resource stringId.
     */
    private void setReportItem(ReportFormCenterItemView view, int drawableId, int stringId) {
        view.setReportFormItemImage(drawableId);
        view.setReportFormItemText(stringId);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.report_form_center);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Any bus event is handed to handleBusEvent, and then this screen always finishes.
        handleBusEvent(event);

        finish();
    }
}
