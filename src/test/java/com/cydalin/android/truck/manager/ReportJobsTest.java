/*
 * Robolectric tests of the report screens. Each test runs logged in as fleet01 with one stored
 * driver. It opens the report centre and taps a tile to start a ReportActivity. It then uses the
 * condition bar: the date panel at child 0, and the driver, truck or measure picker at child 1.
 * Finally it waits for the visible report fragment's list to show the rows the Backend serves. The
 * helpers read rows straight from list adapters, skipping header and footer views, and build date
 * ranges counted in days back from today. The expected counts change at month edges: a range
 * within one month gives a row a day, and one spanning months gives a row a month.
 */
package com.cydalin.android.truck.manager;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.net.entity.reports.ReportRowEntity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.fragment.OptionListFragment;
import com.cydalin.android.truck.manager.ui.reports.BaseReportListFragment;
import com.cydalin.android.truck.manager.ui.reports.DateTypeFragment;
import com.cydalin.android.truck.manager.ui.reports.DriverSelectFragment;
import com.cydalin.android.truck.manager.ui.reports.DriverSignFragment;
import com.cydalin.android.truck.manager.ui.reports.ReportActivity;
import com.cydalin.android.truck.manager.ui.reports.ReportFormCenterActivity;
import com.cydalin.android.truck.manager.ui.reports.ReportListFragment;
import com.cydalin.android.truck.manager.ui.reports.SingleDaySignFragment;
import com.cydalin.android.truck.manager.ui.reports.SingleTruckSummaryFragment;
import com.cydalin.android.truck.manager.ui.reports.TruckSelectFragment;
import com.cydalin.android.truck.manager.ui.reports.TruckSignFragment;
import com.cydalin.android.truck.manager.ui.reports.TrucksStatisticsFragment;
import com.cydalin.android.truck.manager.ui.reports.UnsignedTripsFragment;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.view.DatePickerView;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    /**
     * The server the report lists load from; row() reads what it stored, such as a trip's driver.
     */
    @Rule
    public Backend backend = new Backend();

    /** Logged in as fleet01, with its driver Zhang Wei saved on the phone as the driver screens save him. */
    @Before
    public void logIn() throws Exception {
        LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026");
        MyDriver driver = new MyDriver();
        driver.setDriverId("D1001");
        driver.setDriverName("Zhang Wei");
        OrmDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmDBHelper.class);
        // Stored under account key "1001"; the test that empties the driver list deletes id
        // "1001_D1001".
        OrmDBUtils.createOrUpdateSimpleDriver(helper.getMyDriverDao(), "1001", driver);
        // Pairs with the getHelper call above, since OpenHelperManager counts each get against a
        // release.
        OpenHelperManager.releaseHelper();
    }

    /** The report centre as the truck page's tile opens it; the tile's report screen started from it. */
    private static ReportActivity openTile(int tile) throws Exception {
        ReportFormCenterActivity centre = (ReportFormCenterActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), ReportFormCenterActivity.class));
        centre.findViewById(tile).performClick();
        // The tile's tap starts the report screen from the centre, and that intent is taken from
        // the centre's shadow.
        return (ReportActivity) Screens.start(Screens.nextStarted(centre));
    }

    /**
     * The report screen keeps panels and reports attached while hidden, so only a visible fragment
     * of the type counts; when there is none the test fails with the type's name.
     */
    private static <T extends Fragment> T shown(ReportActivity screen, Class<T> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static TextView barButton(ReportActivity screen, int index) {
        // Child 0 is the date button and child 1 the second condition, as the tests use them.
        return (TextView) ((ViewGroup) screen.findViewById(R.id.condition_bar)).getChildAt(index);
    }

    /** The texts of each row of a report list, as its adapter draws them. */
    private static List<String> rows(BaseReportListFragment<?> report) {
        // getListView returns the pull-to-refresh wrapper; the ListView inside it holds the
        // adapter.
        ListView list = report.getListView().getRefreshableView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        // The adapter count includes header and footer views, so only data rows are read. For
        // example, 1 header, 5 rows and 1 footer give a count of 7, and i runs from 1 to 5.
        for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
            // Each row is drawn fresh, with no view to reuse, and its texts are joined by
            // Screens.text.
            rows.add(Screens.text(adapter.getView(i, null, list)));
        }
        return rows;
    }

    private static List<String> waitForRows(final BaseReportListFragment<?> report, final int count) throws Exception {
        try {
            // If the wait runs out, the AssertionError is rethrown with the rows actually shown,
            // for the failure message.
            Screens.waitUntil(() -> rows(report).size() == count);
        } catch (AssertionError e) {
            throw new AssertionError("rows " + rows(report), e);
        }
        return rows(report);
    }

    /** The date of each row of a report list, in seconds. */
    private static List<Long> dates(BaseReportListFragment<?> report) {
        ListView list = report.getListView().getRefreshableView();
        List<Long> dates = new ArrayList<Long>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            dates.add(((ReportRowEntity) list.getAdapter().getItem(i)).getDate());
        }
        return dates;
    }

    /** The start, in seconds, of each month of this year that the data's 14 days up to today fall in, earliest first. */
    private static List<Long> monthsWithData() {
        List<Long> months = new ArrayList<Long>();
        Calendar day = Calendar.getInstance();
        int year = day.get(Calendar.YEAR);
        // Walks back over 14 days, today included: i runs from 0 to 13 while the day moves back
        // one at a time.
        for (int i = 0; i < 14; i++, day.add(Calendar.DAY_OF_MONTH, -1)) {
            // getPeriodStart works in milliseconds; dividing by 1000 gives seconds, the unit of
            // the row dates.
            long month = DateUtils2.getPeriodStart(day.getTimeInMillis(), DateUtils2.PERIOD_MONTH) / 1000;
            // Days of last year are left out, and adding at index 0 while walking backward leaves
            // the earliest month first. For example, on March 5 the days reach back to February
            // 20, giving [Feb 1, Mar 1].
            if (day.get(Calendar.YEAR) == year && !months.contains(month)) {
                months.add(0, month);
            }
        }
        return months;
    }

    /** Whether the days fromDays and toDays ago lie in one month, so that a report over them has a row a day. */
    private static boolean oneMonth(int fromDays, int toDays) {
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(daysAgo(fromDays) * 1000);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(daysAgo(toDays) * 1000);
        // Only the month field is compared. For example, days 7 and 1 ago falling on the 27th and
        // the 3rd give false.
        return from.get(Calendar.MONTH) == to.get(Calendar.MONTH);
    }

    private static long daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // Keeps the current time of day; only the date moves.
        return calendar.getTimeInMillis() / 1000;
    }

    /** Picks a custom range in the date panel, from the day fromDays ago to the day toDays ago. */
    private static void pickCustomRange(ReportActivity screen, int fromDays, int toDays) {
        barButton(screen, 0).performClick();
        Screens.idle();
        View panel = shown(screen, DateTypeFragment.class).getView();
        // The custom area appears only once the check box is on; the box is tapped only when the
        // area is hidden, since a second tap would turn it off again.
        if (panel.findViewById(R.id.layout_custom_time).getVisibility() != View.VISIBLE) {
            panel.findViewById(R.id.check_box_btn).performClick();
        }
        int[] rows = {R.id.layout_start_time, R.id.layout_end_time};
        int[] days = {fromDays, toDays};
        // For the start row and then the end row: open the row, set the picker to that day,
        // confirm it.
        for (int i = 0; i < 2; i++) {
            panel.findViewById(rows[i]).performClick();
            ((DatePickerView) panel.findViewById(R.id.date_picker)).setTime(daysAgo(days[i]), DatePickerView.PRECISION_DAY);
            panel.findViewById(R.id.btn_time_confirm).performClick();
        }
        // Applies the range; idle lets the report start reloading.
        panel.findViewById(R.id.btn_confirm).performClick();
        Screens.idle();
    }

    /** Picks an option in the open option panel by its text. */
    private static void pickOption(ReportActivity screen, Fragment panel, final String option) throws Exception {
        final ListView list = (ListView) panel.getView().findViewById(R.id.list_view_options);
        // The options load asynchronously, so the wait lasts until a row with the text appears.
        Screens.waitUntil(() -> position(list, option) >= 0);
        int position = position(list, option);
        // The position is passed as the item id too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.idle();
    }

    private static int position(ListView list, String option) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A substring match, so bar suffixes or extra row text do not stop a match; the first
            // matching row wins.
            if (Screens.text(list.getAdapter().getView(i, null, list)).contains(option)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void reportCentreTilesOpenTheirReportsAndTheRankingLoads() throws Exception {
        ReportFormCenterActivity centre = (ReportFormCenterActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), ReportFormCenterActivity.class));
        // Parallel arrays: tile i must start ReportActivity with fragmentName fragments[i].
        int[] tiles = {R.id.driver_rank, R.id.single_driver_statistics, R.id.driver_punch_the_clock,
                R.id.car_punch_the_clock, R.id.no_punch_the_clock, R.id.trucks_statistics, R.id.single_car_statistics,
                R.id.truck_efficiency};
        String[] fragments = {ReportListFragment.class.getName(), ReportListFragment.class.getName(),
                DriverSignFragment.class.getName(), TruckSignFragment.class.getName(), ReportListFragment.class.getName(),
                TrucksStatisticsFragment.class.getName(), SingleTruckSummaryFragment.class.getName(),
                ReportListFragment.class.getName()};
        for (int i = 0; i < tiles.length; i++) {
            centre.findViewById(tiles[i]).performClick();
            Screens.idle();
            // Reading the next started intent consumes it, so each turn sees only the intent its
            // own tap started.
            Intent report = shadowOf(centre).getNextStartedActivity();
            assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
            assertEquals(fragments[i], report.getStringExtra("fragmentName"));
        }

        ReportActivity ranking = openTile(R.id.driver_rank);
        ReportListFragment report = shown(ranking, ReportListFragment.class);
        // Two ranked drivers, the first numbered "1. ".
        List<String> rows = waitForRows(report, 2);
        assertTrue(rows.get(0), rows.get(0).contains("1. "));
        assertTrue(String.valueOf(rows), String.join("", rows).contains("Zhang Wei") && String.join("", rows).contains("Li Na"));
        assertEquals(ranking.getString(R.string.driver_rank), ((TextView) ranking.findViewById(R.id.title_bar_title)).getText().toString());
    }

    @Test
    public void datePanelAppliesPresetsAndCustomRangesAndRefusesAStartAfterTheEnd() throws Exception {
        ReportActivity screen = openTile(R.id.trucks_statistics);
        ReportListFragment report = shown(screen, TrucksStatisticsFragment.class);
        // The default range gives 14 daily rows, or only as many as this month has had so far, for
        // example 9 on the 9th.
        waitForRows(report, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) >= 14 ? 14
                : Calendar.getInstance().get(Calendar.DAY_OF_MONTH));

        barButton(screen, 0).performClick();
        Screens.idle();
        // The year preset.
        shown(screen, DateTypeFragment.class).getView().findViewById(R.id.text_year).performClick();
        Screens.idle();
        assertTrue(barButton(screen, 0).getText().toString().startsWith(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        // the year runs from the first second of January 1, whatever the time of day
        Calendar newYear = Calendar.getInstance();
        newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        // startTime is read in milliseconds, so both sides are compared in seconds.
        assertEquals(newYear.getTimeInMillis() / 1000, ReflectionHelpers.<Long>getField(report, "startTime") / 1000);
        // the year's rows are waited for, so that their late answer cannot replace the next range's
        Screens.waitUntil(() -> dates(report).equals(monthsWithData()));

        // seven days within one month, so that the rows are days: the last week, or the week before it
        int from = oneMonth(7, 1) ? 7 : 13;
        pickCustomRange(screen, from, from - 6);
        List<String> rows = waitForRows(report, 7);
        assertTrue(rows.get(0), rows.get(0).contains("km"));

        // 60 to 50 days ago lies before the 14 days of data, so the list empties and the no-data
        // view shows.
        pickCustomRange(screen, 60, 50);
        waitForRows(report, 0);
        final View empty = report.getView().findViewById(R.id.empty_view);
        Screens.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertTrue(Screens.text(empty).contains(screen.getString(R.string.label_no_data_in_select_time)));

        // a range of one day covers that day, as the day preset does
        pickCustomRange(screen, 1, 1);
        waitForRows(report, 1);

        // A start 1 day ago after an end 3 days ago is refused; the last DialogFragment found is
        // expected to carry the error text.
        pickCustomRange(screen, 1, 3);
        DialogFragment dialog = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                dialog = (DialogFragment) fragment;
            }
        }
        assertTrue(dialog != null && Screens.text(dialog.getDialog().getWindow().getDecorView())
                .contains(screen.getString(R.string.msg_start_time_bigger_end_time)));
    }

    @Test
    public void driverSignListsThePickedDriversTripsAndOpensTheTrail() throws Exception {
        ReportActivity screen = openTile(R.id.driver_punch_the_clock);
        DriverSignFragment report = shown(screen, DriverSignFragment.class);
        // 7 to 0 days ago covers eight days, today included.
        pickCustomRange(screen, 7, 0);
        barButton(screen, 1).performClick();
        Screens.idle();
        pickOption(screen, shown(screen, DriverSelectFragment.class), "Zhang Wei");
        // The regex strips a trailing space and one character after the name.
        assertEquals("Zhang Wei", barButton(screen, 1).getText().toString().replaceAll(" .$", ""));
        // the range covers its last day, today, whose trip is the latest
        List<String> rows = waitForRows(report, 5);
        assertTrue(rows.get(0), rows.get(0).contains("Langfang North Depot"));

        ListView list = report.getListView().getRefreshableView();
        // Tapping the map part of the first data row starts the web view screen with a trail URL
        // naming the trip's driver and truck.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.ll_view_map).performClick();
        Intent trail = shadowOf(screen).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), trail.getComponent().getClassName());
        String url = trail.getStringExtra("PAGE_URL");
        assertTrue(url, url.contains("driverid=D1001") && url.contains("truckid=T1001"));

        // "other reports" opens the fleet statistics over the same range
        String range = barButton(screen, 0).getText().toString();
        screen.findViewById(R.id.title_bar_right).performClick();
        // The "other reports" menu is a popup window whose content is a ListView; item 0 is the
        // fleet statistics.
        ListView others = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
        Screens.idle();
        // a row a day, or a row a month when the eight days lie in two
        waitForRows(shown(screen, TrucksStatisticsFragment.class), oneMonth(7, 0) ? 8 : 2);
        assertEquals(range, barButton(screen, 0).getText().toString());
    }

    @Test
    public void driverAddedFromTheEmptyDriverListShowsWhenTheListOpensAgain() throws Exception {
        OrmDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OrmDBHelper.class);
        // Removes the driver the setup saved, so the driver list opens empty.
        helper.getMyDriverDao().deleteById("1001_D1001");
        ReportActivity screen = openTile(R.id.driver_punch_the_clock);
        barButton(screen, 1).performClick();
        Screens.idle();
        final Fragment drivers = shown(screen, DriverSelectFragment.class);
        Screens.waitUntil(() -> drivers.getView().findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // The empty view's action starts the driver screen.
        drivers.getView().findViewById(R.id.empty_view_action).performClick();
        assertEquals(DriverInfoMainActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        MyDriver driver = new MyDriver();
        driver.setDriverId("D1002");
        driver.setDriverName("Li Na");
        // Saves the driver the way the driver screens would, while the report screen stays open.
        OrmDBUtils.createOrUpdateSimpleDriver(helper.getMyDriverDao(), "1001", driver);
        OpenHelperManager.releaseHelper();
        Screens.idle();
        // Opening the list again reloads it from the database, where the new driver now is.
        barButton(screen, 1).performClick();
        Screens.idle();
        pickOption(screen, drivers, "Li Na");
        assertEquals("Li Na", barButton(screen, 1).getText().toString().replaceAll(" .$", ""));
    }

    @Test
    public void singleDriverDaysOpenThatDaysSignRecords() throws Exception {
        ReportActivity screen = openTile(R.id.single_driver_statistics);
        ReportListFragment report = shown(screen, ReportListFragment.class);
        // two days within one month, so that the rows are days: the two before today, or yesterday and today
        int from = oneMonth(2, 1) ? 2 : 1;
        pickCustomRange(screen, from, from - 1);
        barButton(screen, 1).performClick();
        Screens.idle();
        pickOption(screen, shown(screen, DriverSelectFragment.class), "Zhang Wei");
        waitForRows(report, 2);

        ListView list = report.getListView().getRefreshableView();
        // Finds yesterday's row by its yyyy-MM-dd text, formatted in the default time zone.
        int yesterday = position(list, new java.text.SimpleDateFormat("yyyy-MM-dd").format(daysAgo(1) * 1000));
        list.performItemClick(list.getAdapter().getView(yesterday, null, list), yesterday, yesterday);
        Screens.idle();
        SingleDaySignFragment day = shown(screen, SingleDaySignFragment.class);
        List<String> trips = waitForRows(day, 2);
        assertTrue(trips.get(0), trips.get(0).contains("Tianjin Port East Gate"));
        assertTrue(Screens.text(day.getView()).contains("Zhang Wei"));
    }

    @Test
    public void unsignedTripOfATruckIsSignedForAPickedDriver() throws Exception {
        ReportActivity screen = openTile(R.id.no_punch_the_clock);
        ReportListFragment report = shown(screen, ReportListFragment.class);
        pickCustomRange(screen, 7, 0);
        List<String> trucks = waitForRows(report, 2);
        // The order of the truck rows is not fixed, so the row holding the plate is picked by its
        // text.
        int plate = trucks.get(0).contains("\u5180C24680") ? 0 : 1;
        assertTrue(trucks.get(plate), trucks.get(plate).contains("2 unsigned trips"));

        ListView list = report.getListView().getRefreshableView();
        // Item positions count the header views before the data rows.
        int row = list.getHeaderViewsCount() + plate;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        Screens.idle();
        UnsignedTripsFragment trips = shown(screen, UnsignedTripsFragment.class);
        waitForRows(trips, 2);
        ListView tripList = trips.getListView().getRefreshableView();
        tripList.getAdapter().getView(tripList.getHeaderViewsCount(), null, tripList)
                .findViewById(R.id.text_view_select_driver).performClick();
        // The driver picker is an alert dialog whose list is ready only once it is built.
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
        // The first driver, D1001 as the last assertion shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The signed trip drops out of the unsigned list, leaving one.
        waitForRows(trips, 1);
        assertEquals("D1001", backend.row("trips", "tripId", "TR1009").get("driverId").asText());
    }

    @Test
    public void truckReportsFollowThePickedTruckAndMeasure() throws Exception {
        ReportActivity signs = openTile(R.id.car_punch_the_clock);
        TruckSignFragment sign = shown(signs, TruckSignFragment.class);
        pickCustomRange(signs, 7, 0);
        barButton(signs, 1).performClick();
        Screens.idle();
        pickOption(signs, shown(signs, TruckSelectFragment.class), "\u4eacB67890");
        List<String> rows = waitForRows(sign, 2);
        assertTrue(rows.get(0), rows.get(0).contains("Li Na"));

        ReportActivity efficiency = openTile(R.id.truck_efficiency);
        ReportListFragment ranking = shown(efficiency, ReportListFragment.class);
        waitForRows(ranking, 3);
        barButton(efficiency, 1).performClick();
        Screens.idle();
        // Switching the measure to average fuel reorders the ranking, so the plate is expected in
        // the last of its three rows.
        pickOption(efficiency, shown(efficiency, OptionListFragment.class),
                efficiency.getString(R.string.report_option_avg_oil));
        assertEquals(efficiency.getString(R.string.report_option_avg_oil),
                barButton(efficiency, 1).getText().toString().replaceAll(" .$", ""));
        rows = waitForRows(ranking, 3);
        assertTrue(rows.get(2), rows.get(2).contains("\u5180C24680"));

        ReportActivity single = openTile(R.id.single_car_statistics);
        ReportListFragment truck = shown(single, SingleTruckSummaryFragment.class);
        // Two consecutive days, 2 and 1 days ago.
        pickCustomRange(single, 2, 1);
        barButton(single, 1).performClick();
        Screens.idle();
        pickOption(single, shown(single, TruckSelectFragment.class), "\u4eacA12345");
        rows = waitForRows(truck, 2);
        assertTrue(rows.get(0), rows.get(0).contains("km"));
    }
}
