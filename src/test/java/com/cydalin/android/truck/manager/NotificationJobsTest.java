/*
 * Robolectric tests of NotificationDetailByTruckActivity, run against the Backend rule. Each test
 * logs in fleet01, then opens the screen with a hand-built summary-row intent, an
 * InternalJsHandler bridge call or a monitor-page link. It waits on the list's group or row count
 * before acting. Results are checked against the backend's notices, trucks and dailyStats tables,
 * popup menu clicks, started intents and visible views. Older pages are loaded by calling the
 * pull-to-refresh view's private listener through reflection, repeated until the wanted count
 * appears. The mileage figures shown are compared with sums computed from the same data file.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;
import com.cydalin.android.truck.manager.ui.NotificationContainerFragment;
import com.cydalin.android.truck.manager.ui.notification.NotificationDetailByTruckActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.codehaus.jackson.JsonNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The truck notifications screen, as a summary row or the web bridge opens it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    /**
     * The tests read its notices, trucks and dailyStats tables and stop its server to force
     * failures.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * The returned screen is ignored. Login must run before openFromSummaryRow, which reads the
     * stored user id for EXTRA_USER_ID.
     */
    static void login() throws Exception {
        LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026");
    }

    /** The screen as a summary row of the notification list opens it. */
    private static NotificationDetailByTruckActivity openFromSummaryRow(String truckId, String carNum) throws Exception {
        // Built on the application context, as if started from outside any activity, and carrying
        // the three extras a summary row provides.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NotificationDetailByTruckActivity.class)
                .putExtra(NotificationDetailByTruckActivity.EXTRA_ID, truckId)
                .putExtra(NotificationDetailByTruckActivity.EXTRA_TITLE, carNum)
                .putExtra(NotificationDetailByTruckActivity.EXTRA_USER_ID, AccountUtils.getUserId(RuntimeEnvironment.getApplication()));
        return (NotificationDetailByTruckActivity) Screens.start(intent);
    }

    private static ExpandableListView list(Activity screen) {
        // detail_list is the pull-to-refresh wrapper; the ExpandableListView inside it is what
        // holds the groups. The generic cast is unchecked.
        return ((PullToRefreshBase<ExpandableListView>) screen.findViewById(R.id.detail_list)).getRefreshableView();
    }

    private static int groups(Activity screen) {
        // Zero while no adapter is bound, so waits can poll before the first load without
        // throwing.
        return list(screen).getExpandableListAdapter() == null ? 0 : list(screen).getExpandableListAdapter().getGroupCount();
    }

    private static void tapGroup(Activity screen, int group) {
        ExpandableListView list = list(screen);
        // The group index is turned into a packed position and then a flat position, so groups
        // expanded above it don't shift the tap. The header count is added because
        // performItemClick counts headers.
        list.performItemClick(null, list.getHeaderViewsCount()
                + list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), 0);
    }

    /** Opens the title bar's More menu and taps one of its items. */
    private static void tapMenu(Activity screen, int id) {
        screen.findViewById(R.id.title_bar_right).performClick();
        // The menu is whichever popup was shown last, so this must follow the click that opens it.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(id).performClick();
    }

    /** What the list's pull-to-refresh does when a pull from the end is released. */
    @SuppressWarnings("unchecked")
    private static void pullFromEnd(Activity screen) throws Exception {
        PullToRefreshBase<View> pull = (PullToRefreshBase<View>) screen.findViewById(R.id.detail_list);
        // The listener is private in PullToRefreshBase, hence setAccessible.
        java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        // The view is set refreshing first, as a released pull leaves it, and then the pull-up
        // callback gets the view itself.
        pull.setRefreshing(false);
        ((PullToRefreshBase.OnRefreshListener2<View>) field.get(pull)).onPullUpToRefresh(pull);
    }

    /** Pulls from the end until the list shows the count (a pull while the screen still loads is let go). */
    private static void pullUntil(Activity screen, java.util.concurrent.Callable<Integer> shown, int count) throws Exception {
        // A one-element array lets the lambda update it. Starting at 0 makes the first check pull
        // at once.
        final long[] pulled = {0};
        Screens.waitUntil(() -> {
            // A pull is made at most every 2000 ms of wall-clock time, since one made while the
            // screen still loads is dropped. Example: 10 groups become 13 once one pull is
            // accepted.
            if (System.currentTimeMillis() - pulled[0] > 2000) {
                pullFromEnd(screen);
                pulled[0] = System.currentTimeMillis();
            }
            return shown.call() == count;
        });
    }

    private static String title(Activity screen) {
        // String.valueOf turns null text into "null" instead of throwing.
        return String.valueOf(((TextView) screen.findViewById(R.id.title_bar_title)).getText());
    }

    private boolean allRead(String field, String id) throws Exception {
        // Every notice is scanned; one unread match gives false. An id that matches no notice
        // gives true.
        for (JsonNode notice : backend.table("notices")) {
            if (id.equals(notice.path(field).asText()) && !notice.path("read").asBoolean()) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void summaryRowShowsTheNewestPageMarksItReadAndPullsOlderOnes() throws Exception {
        login();
        NotificationDetailByTruckActivity screen = openFromSummaryRow("T1001", "京A12345");
        // T1001's first page has ten groups, and the wait then checks that all of its notices
        // became read on the server.
        Screens.waitUntil(() -> groups(screen) == 10);
        Screens.waitUntil(() -> allRead("truckId", "T1001"));
        assertEquals("京A12345", title(screen));
        assertEquals("Ignition", ((TextView) list(screen).getExpandableListAdapter().getGroupView(0, false, null, list(screen))
                .findViewById(R.id.item_title)).getText());

        // A pull from the end fetches the next older page, stores it and shows it.
        pullUntil(screen, () -> groups(screen), 13);

        // A tap on a notice opens the event map at that notice.
        tapGroup(screen, 0);
        // Taking the next started activity works only because the tap starts the map at once.
        Intent map = shadowOf(screen).getNextStartedActivity();
        assertEquals(InnerWebViewActivity.class.getName(), map.getComponent().getClassName());
        assertTrue(map.getStringExtra("PAGE_URL").contains("event_map.html?truckid=T1001"));
        assertTrue(map.getStringExtra("PAGE_URL").contains("noticeid=17972172000003"));
    }

    @Test
    public void moreMenuFollowsSilencesDialsTheDriverAndOpensTheNoticePage() throws Exception {
        login();
        NotificationDetailByTruckActivity screen = openFromSummaryRow("T1002", "京B67890");
        Screens.waitUntil(() -> groups(screen) == 2);

        // The menu stays open after this tap, so message_switch is clicked in the same popup,
        // which is dismissed before the next menu opens.
        tapMenu(screen, R.id.follow_switch);
        Screens.waitUntil(() -> backend.row("trucks", "truckId", "T1002").path("followStatus").asInt() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message_switch).performClick();
        Screens.waitUntil(() -> backend.row("trucks", "truckId", "T1002").path("noticeSilence").asInt() == 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // No number came with the row, so the truck's stored driver is offered.
        tapMenu(screen, R.id.call_driver);
        // Idle lets the dialog fragment commit before it is looked up by its tag.
        Screens.idle();
        DialogFragment picker = (DialogFragment) ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("ContactDriverDialog");
        ListView drivers = (ListView) picker.getDialog().findViewById(R.id.dialog_contact_drivers);
        assertEquals(1, drivers.getAdapter().getCount());
        // Position 0 is the single stored driver; the dial intent carries that driver's number.
        drivers.performItemClick(null, 0, 0);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000012", dial.getDataString());

        tapMenu(screen, R.id.notification_specifications);
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("PAGE_URL").contains("notice_explain"));
    }

    /** The truck's km and litres from the data file over the days from one time to another (seconds). */
    private String[] dailySums(String truckId, long from, long to) throws Exception {
        // min and max put the ends in order, and both are converted to dates in the system zone.
        // Each day is counted inclusively at both ends.
        LocalDate first = Instant.ofEpochSecond(Math.min(from, to)).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate last = Instant.ofEpochSecond(Math.max(from, to)).atZone(ZoneId.systemDefault()).toLocalDate();
        double km = 0;
        double litres = 0;
        for (JsonNode day : backend.table("dailyStats")) {
            // "day" is an offset from today: -2 means two days ago.
            LocalDate date = LocalDate.now().plusDays(day.path("day").asInt());
            if (truckId.equals(day.path("truckId").asText()) && !date.isBefore(first) && !date.isAfter(last)) {
                km += day.path("mileage").asDouble();
                litres += day.path("oil").asDouble();
            }
        }
        // Rounded half-up to one decimal, then trailing zeros are stripped: 45.25 gives "45.3",
        // 120.0 gives "120" and 0 gives "0".
        return new String[] {new java.math.BigDecimal(km).setScale(1, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                new java.math.BigDecimal(litres).setScale(1, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()};
    }

    @Test
    public void mileageBetweenTwoNoticesShowsTheDaysKilometresAndOil() throws Exception {
        login();
        NotificationDetailByTruckActivity screen = openFromSummaryRow("T1001", "京A12345");
        Screens.waitUntil(() -> groups(screen) == 10);
        tapMenu(screen, R.id.mileage_statistics);
        View panel = screen.findViewById(R.id.mileage_statistics);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // Group 0 (ignition) is no mileage point, so it is not the start. Groups 3 and 6 are the
        // notices N0101 (engine off) and N0104 (low voltage).
        tapGroup(screen, 0);
        tapGroup(screen, 3);
        tapGroup(screen, 6);
        // The second argument works out to 1797163200, which is earlier than the first, so
        // dailySums swaps the two ends.
        String[] expected = dailySums("T1001", 1797195600L, 1797206400L - 12 * 3600);
        TextView mileage = (TextView) panel.findViewById(R.id.total_mileage);
        Screens.waitUntil(() -> mileage.getText().toString().equals(expected[0] + " km"));
        TextView oil = (TextView) panel.findViewById(R.id.all_oil_consumption);
        // With no oil recorded, the screen may show the unknown-value string instead of "0 L".
        Screens.waitUntil(() -> oil.getText().toString().startsWith(expected[1] + " L")
                || (expected[1].equals("0") && oil.getText().toString().equals(screen.getString(R.string.unknow_value))));
    }

    @Test
    public void aFailedMileageRequestShowsTheErrorDialogWhichLeavesMileageMode() throws Exception {
        login();
        NotificationDetailByTruckActivity screen = openFromSummaryRow("T1001", "京A12345");
        Screens.waitUntil(() -> groups(screen) == 10);
        tapMenu(screen, R.id.mileage_statistics);
        tapGroup(screen, 3);
        // The start point is chosen while the server is up; stopping it afterwards makes only the
        // mileage request for the second point fail.
        backend.server.stop();
        tapGroup(screen, 4);
        Screens.waitUntil(() -> screen.getSupportFragmentManager().findFragmentByTag("MileageStatisticsErrorDialog") != null);
        DialogFragment error = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MileageStatisticsErrorDialog");
        assertTrue(Screens.text(error.getDialog().getWindow().getDecorView()).contains(screen.getString(R.string.msg_mileage_statistics_error)));
        // The dialog's positive button leaves mileage mode, which hides the panel entirely.
        error.getDialog().findViewById(R.id.base_dialog_positive).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.mileage_statistics).getVisibility());
    }

    @Test
    public void anExpiredTruckFromTheBridgeShowsTheRenewalHeader() throws Exception {
        login();
        // A bare FragmentActivity hosts the bridge, so the screen's intent is the one this host
        // queues.
        FragmentActivity web = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new InternalJsHandler(web, web.getSupportFragmentManager(), null).truckNoticeView("{\"truckId\":\"T1003\",\"carNum\":\"冀C24680\"}");
        NotificationDetailByTruckActivity screen = (NotificationDetailByTruckActivity) Screens.start(shadowOf(web).getNextStartedActivity());
        // headerOf returns an empty FrameLayout when no header child exists yet, so the wait keeps
        // polling until the renewal header has content.
        Screens.waitUntil(() -> groups(screen) == 1 && list(screen).getHeaderViewsCount() > 0
                && ((android.view.ViewGroup) headerOf(screen)).getChildCount() > 0);
        ((android.view.ViewGroup) headerOf(screen)).getChildAt(0).performClick();
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("PAGE_URL").contains("/mall"));

        // Back leaves with the result the bridge's page waits for.
        screen.onBackPressed();
        assertEquals(NotificationDetailByTruckActivity.RESULT_BACK, shadowOf(screen).getResultCode());
    }

    @Test
    public void driverNoticesFromTheMonitorPageListPullAndMarkTheDriversNoticesRead() throws Exception {
        MainActivity main = (MainActivity) Screens.start(
                LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026"));
        // the notification tab's second page is the monitor page: a link per driver opens that driver's notices
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Screens.idle();
        NotificationContainerFragment container = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            container = fragment instanceof NotificationContainerFragment ? (NotificationContainerFragment) fragment : container;
        }
        ((TabHost) container.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Screens.idle();
        WebView web = (WebView) container.getFragment(1).getView().findViewById(R.id.web_view);
        // The page HTML is fetched for the WebView's last URL; the regex captures the
        // single-quoted data-params value that mentions D1001.
        Matcher link = Pattern.compile("data-params='([^']*D1001[^']*)'").matcher(Screens.servedPage(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        ((InternalJsHandler) shadowOf(web).getJavascriptInterface("native")).openNativePage(link.group(1));
        Intent intent = shadowOf(main).getNextStartedActivity();
        Activity screen = Screens.start(intent);
        ListView list = ((PullToRefreshBase<ListView>) screen.findViewById(R.id.detail_list)).getRefreshableView();
        // The driver screen's list is a plain ListView, so rows are counted without headers and
        // footers: 10 first, then 13 after pulls.
        Screens.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
        Screens.waitUntil(() -> allRead("driverId", "D1001"));
        assertEquals("Zhang Wei", title(screen));
        pullUntil(screen, () -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount(), 13);

        // The follow button is hidden here, and dialing uses this driver's own number.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_follow).getVisibility());
        screen.findViewById(R.id.btn_dialing).performClick();
        assertEquals("tel:13900000011", shadowOf(screen).getNextStartedActivity().getDataString());

        // A page that asks for no bottom layout gets none.
        Activity bare = Screens.start(intent.putExtra("display_bottom_layout", false));
        assertEquals(View.GONE, bare.findViewById(R.id.bottom_item).getVisibility());
    }

    /**
     * The header is taken to be the list's first FrameLayout child; a fresh empty FrameLayout
     * stands for none, so callers see zero children.
     */
    private static View headerOf(Activity screen) {
        ExpandableListView list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof android.widget.FrameLayout) {
                return list.getChildAt(i);
            }
        }
        return new android.widget.FrameLayout(screen);
    }
}
