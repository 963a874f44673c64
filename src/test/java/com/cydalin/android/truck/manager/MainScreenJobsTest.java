/*
 * Tests the main screen after a full login. It covers the title bar item each tab sets, the double
 * back press to leave, and the unread badge on the notification tab. It also covers the once-a-day
 * location upload, the subscribe offer, the truck page's grids, banners and tiles, the my page
 * rows, clearing the cache and resetting web pages, the update check, and the notification summary
 * list. Helpers find fragments nested anywhere under the tab container, read the tab badge, count
 * list rows without headers and footers, and tap grid tiles by label. Results are checked both on
 * screen and in the backend's data file, which some tests first edit through replaceInData.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydalin.android.truck.manager.ui.AboutActivity;
import com.cydalin.android.truck.manager.ui.AccountInfoActivity;
import com.cydalin.android.truck.manager.ui.ApplyLeaguerActivity;
import com.cydalin.android.truck.manager.ui.BatteryVoltageActivity;
import com.cydalin.android.truck.manager.ui.DisplaySettingActivity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.HelperActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;
import com.cydalin.android.truck.manager.ui.MessageCenterActivity;
import com.cydalin.android.truck.manager.ui.NotificationFragment;
import com.cydalin.android.truck.manager.ui.SettingActivity;
import com.cydalin.android.truck.manager.ui.SplashScreenActivity;
import com.cydalin.android.truck.manager.ui.SubscribeDialogActivity;
import com.cydalin.android.truck.manager.ui.notification.NotificationDetailByTruckActivity;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {MainScreenJobsTest.AndroidTabHost.class, MainScreenJobsTest.AndroidTabSpec.class})
public class MainScreenJobsTest {

    /**
     * Robolectric's TabHost shadow keeps the tab indicators out of the TabWidget, so the app's
     * getTabWidget().getChildTabViewAt(0) finds no tab to put the count on; this shadow lets
     * TabHost and its tab specs run as on a device.
     */
    @Implements(TabHost.class)
    public static class AndroidTabHost extends ShadowViewGroup {
    }

    // Registered next to AndroidTabHost in @Config; its body is empty and adds no methods of its
    // own.
    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    @Rule
    public Backend backend = new Backend();

    /** The main screen as the program reaches it: launcher, login form, the account's login. */
    private static MainActivity login(String account, String password) throws Exception {
        // Goes through the launcher, the login form and the login, then starts the intent the
        // login produced. The cast fails if that is not the main screen, as for an account without
        // a phone.
        return (MainActivity) Screens.start(LoginTest.loginWithAccount(LoginTest.openLoginForm(), account, password));
    }

    /** A later login on the login screen, as after a logout. */
    private static MainActivity loginAgain(String account, String password) throws Exception {
        // Starts LoginActivity directly rather than from the launcher, then opens its form the
        // same way.
        LoginActivity login = (LoginActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.btn_goto_login).performClick();
        return (MainActivity) Screens.start(LoginTest.loginWithAccount(login, account, password));
    }

    private static void selectTab(Activity main, int tab) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
        // Idles after switching, so the tab's fragment and title bar work has run before the test
        // reads them.
        Screens.idle();
    }

    /** The fragment of this type, in the activity or nested in its fragments. */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // The copy grows as child fragments are appended, giving a breadth-first search over the
        // whole fragment tree. The index loop also reads the appended entries, where an iterator
        // would fail on the change. Null entries fail both checks and are skipped. A match also
        // needs a view, so a fragment not yet shown is passed over; the method returns null when
        // nothing matches.
        List<Fragment> all = new ArrayList<Fragment>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            Fragment f = all.get(i);
            if (type.isInstance(f) && f.getView() != null) {
                return type.cast(f);
            }
            if (f != null && f.getChildFragmentManager().getFragments() != null) {
                all.addAll(f.getChildFragmentManager().getFragments());
            }
        }
        return null;
    }

    /** The text of the main tab's badge, or "" while it is hidden. */
    private static String tabBadge(Activity main, int tab) {
        // Expects each tab indicator to hold a cnt_notification text view.
        View tabView = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(tab);
        TextView count = (TextView) tabView.findViewById(R.id.cnt_notification);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    private static TextView titleRight(Activity main) {
        return (TextView) main.findViewById(R.id.title_bar_right);
    }

    /** The summary list of the notification tab, once it shows that many rows. */
    private static ListView summaryRows(final MainActivity main, final int rows) throws Exception {
        Screens.waitUntil(() -> {
            NotificationFragment page = fragment(main, NotificationFragment.class);
            if (page == null) {
                return false;
            }
            ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.notification_list)).getRefreshableView();
            // A ListView's adapter count includes its header and footer views, so they are taken
            // off. For example, a count of 5 with one header and one footer is 3 rows.
            return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows;
        });
        // Looks the list up again after the wait, since the lambda keeps nothing.
        return ((PullToRefreshListView) fragment(main, NotificationFragment.class).getView()
                .findViewById(R.id.notification_list)).getRefreshableView();
    }

    /** Taps or long-presses the summary row at this index, headers aside. */
    private static void pressRow(ListView rows, int index, boolean longPress) {
        // With one header view, index 2 becomes adapter position 3. The row view is built fresh
        // from the adapter instead of being taken from the screen.
        int position = rows.getHeaderViewsCount() + index;
        View row = rows.getAdapter().getView(position, null, rows);
        if (longPress) {
            // A long press calls the list's long-click listener directly, with the position passed
            // as both position and id.
            rows.getOnItemLongClickListener().onItemLongClick(rows, row, position, position);
        } else {
            rows.performItemClick(row, position, position);
        }
    }

    /** Taps the grid tile with this label. */
    private static void tapTile(Activity main, int gridId, String label) throws Exception {
        final AdapterView<?> grid = (AdapterView<?>) main.findViewById(gridId);
        // Tiles come from the server, so the test waits until a laid-out child shows the label.
        // The child index then serves as the adapter position.
        Screens.waitUntil(() -> tilePosition(grid, label) >= 0);
        int position = tilePosition(grid, label);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static int tilePosition(AdapterView<?> grid, String label) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each child must hold an R.id.text view; the method returns -1 when no child has the
            // label.
            TextView text = (TextView) grid.getChildAt(i).findViewById(R.id.text);
            if (label.equals(text.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the main looper for a while, for answers that should not change anything. */
    private static void settle() throws Exception {
        // The deadline is 1500 ms from now, checked on each poll.
        final long end = System.currentTimeMillis() + 1500;
        Screens.waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** The texts of the dialogs showing now. */
    private static String shownText() {
        StringBuilder text = new StringBuilder();
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Leaves out listed dialogs that are no longer on screen.
            if (dialog.isShowing()) {
                text.append(Screens.text(dialog.getWindow().getDecorView()));
            }
        }
        return text.toString();
    }

    /** How many rows of a table in the server's data file have the field at the value. */
    private int rows(String table, String field, Object value) throws java.io.IOException {
        int n = 0;
        for (org.codehaus.jackson.JsonNode row : backend.table(table)) {
            // Compares as text, so a Boolean true passed in matches a JSON true, whose asText is
            // "true".
            n += row.path(field).asText().equals(String.valueOf(value)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void eachTabGivesTheTitleBarItsOwnRightItemAndBackTwiceLeaves() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        // The tab shown after login has the message item on the right.
        assertEquals(main.getString(R.string.btn_label_message), titleRight(main).getText().toString());

        selectTab(main, 0);
        assertEquals(main.getString(R.string.btn_label_mark_all_as_read), titleRight(main).getText().toString());

        selectTab(main, 2);
        // Tab 2 hides the right item.
        assertTrue(titleRight(main).getVisibility() != View.VISIBLE);

        // tab 1 rebinds the right item to the message center after the container bound it
        selectTab(main, 1);
        // After the rebind, the right item opens the message center.
        titleRight(main).performClick();
        assertEquals(MessageCenterActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());

        // The first back press only shows the exit reminder and keeps the screen open.
        main.onBackPressed();
        assertEquals(main.getString(R.string.toast_exit_reminding), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press, 20 ms later, must finish the screen.
        Thread.sleep(20);
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void summarySyncPutsTheUnreadSumOnTheNotificationTab() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        // fleet01's notices: two unread on T1001, one on T1002, none on T1003
        Screens.waitUntil(() -> "3".equals(tabBadge(main, 0)));
    }

    @Test
    public void theLocationIsUploadedOnceADay() throws Exception {
        // The first start's location is taken from these system properties.
        System.setProperty("baidu.location.latitude", "31.23");
        System.setProperty("baidu.location.longitude", "121.47");
        try {
            login("fleet01", "truck2026");
            // The server writes its JSON with spaces around the colon, so the search text does
            // too.
            Screens.waitUntil(() -> backend.dataText().contains("\"lat\" : 31.23"));

            // the program started again the same day
            System.setProperty("baidu.location.latitude", "22.54");
            // A second launch the same day with another latitude. Waiting for a while then shows
            // that no second upload came.
            Screens.follow(Screens.start(StartProgram.launcherIntent()), null);
            settle();
            assertFalse(backend.dataText().contains("22.54"));
        } finally {
            // Cleared even on failure, so other tests see no location set.
            System.clearProperty("baidu.location.latitude");
            System.clearProperty("baidu.location.longitude");
        }
    }

    @Test
    public void theSubscribeOfferSubscribesAllTrucks() throws Exception {
        // The search text must match the data file's newline and indentation, or replaceInData
        // throws. Every record where demo false is followed by subscribeState true is set to
        // false.
        backend.replaceInData("\"demo\" : false,\n      \"subscribeState\" : true", "\"demo\" : false,\n      \"subscribeState\" : false");
        MainActivity main = login("fleet01", "truck2026");
        Intent offer = Screens.nextStarted(main);
        assertEquals(SubscribeDialogActivity.class.getName(), offer.getComponent().getClassName());
        // The main screen asks for the offer with EXTRA_NEED_QUERY set.
        assertTrue(offer.getBooleanExtra(SubscribeDialogActivity.EXTRA_NEED_QUERY, false));

        Activity dialog = Screens.start(offer);
        assertEquals(dialog.getString(R.string.label_subscribe_confirm), ((TextView) dialog.findViewById(R.id.btn_positive)).getText().toString());
        dialog.findViewById(R.id.btn_positive).performClick();
        // Two users rows with subscribeState true show that the subscription reached the data
        // file.
        Screens.waitUntil(() -> rows("users", "subscribeState", true) == 2);
        // the dialog has finished, its success toast still shows
        Screens.waitUntil(() -> dialog.getString(R.string.label_subscribe_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRefusedOfferIsNotMadeAgain() throws Exception {
        backend.replaceInData("\"demo\" : false,\n      \"subscribeState\" : true", "\"demo\" : false,\n      \"subscribeState\" : false");
        // Starts the offer from the intent that follows the login.
        Activity dialog = Screens.start(Screens.nextStarted(login("fleet01", "truck2026")));
        dialog.findViewById(R.id.btn_negative).performClick();
        assertTrue(dialog.isFinishing());

        MainActivity again = loginAgain("fleet01", "truck2026");
        // A badge of 3 shows the summary has arrived. The wait after it lets other answers land
        // before the check that no offer was made.
        Screens.waitUntil(() -> "3".equals(tabBadge(again, 0)));
        settle();
        Intent next = shadowOf(again).getNextStartedActivity();
        // Some other screen may have been started; only the offer is ruled out.
        assertTrue(next == null || !SubscribeDialogActivity.class.getName().equals(next.getComponent().getClassName()));
    }

    @Test
    public void anAccountWithoutTrucksGetsNoOfferAndAnEmptyList() throws Exception {
        // Gives every empty phone a number, so newowner reaches the main screen instead of phone
        // binding.
        backend.replaceInData("\"phone\" : \"\",", "\"phone\" : \"13900000009\",");
        MainActivity main = login("newowner", "owner2026");
        selectTab(main, 0);
        Screens.waitUntil(() -> fragment(main, NotificationFragment.class) != null
                && fragment(main, NotificationFragment.class).getView().findViewById(R.id.notification_empty).getVisibility() == View.VISIBLE);
        settle();
        // No offer or other screen is started, and the badge stays hidden.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", tabBadge(main, 0));
    }

    @Test
    public void truckPageShowsTheServersGridsAndAnnouncementAndOpensTiles() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        // The marquee must show the announcement from the server's data.
        Screens.waitUntil(() -> ((TextView) main.findViewById(R.id.label_marquee)).getText().toString().startsWith("Winter check"));

        tapTile(main, R.id.home_grid, "Truck insurance");
        Intent page = Screens.nextStarted(main);
        // If it fails, the message shows the data string and extras. The insurance path is looked
        // for anywhere in the extras' text.
        assertTrue(page.getDataString() + page.getExtras(), String.valueOf(page.getExtras()).contains("/h5/insurance.html"));

        tapTile(main, R.id.home_grid, "GPS tracking");
        assertEquals(TruckHelper.getGpsUrl(main), Screens.nextStarted(main).getStringExtra("PAGE_URL"));
        tapTile(main, R.id.home_grid, "Fleet");
        assertEquals(TruckHelper.getTeamsUrl(main), Screens.nextStarted(main).getStringExtra("PAGE_URL"));
        tapTile(main, R.id.home_grid, "Smart camera");
        assertEquals(TruckHelper.getSmarteyeUrl(main), Screens.nextStarted(main).getStringExtra("PAGE_URL"));
        // Pairs a tile label with the simple class name that the started screen's name must end
        // with.
        String[][] screens = {{"ETC", "ETCMainActivity"}, {"Reports", "ReportFormCenterActivity"},
                {"Traffic violations", "TrafficViolationSummaryActivity"}};
        for (String[] tile : screens) {
            tapTile(main, R.id.home_grid, tile[0]);
            assertTrue(Screens.nextStarted(main).getComponent().getClassName().endsWith("." + tile[1]));
        }
        tapTile(main, R.id.second_home_grid, "Service hotline");
        // The hotline tile, on the second grid, starts a dial intent.
        assertEquals(Intent.ACTION_DIAL, Screens.nextStarted(main).getAction());

        // fleet01 holds a member card: the score center opens
        tapTile(main, R.id.home_grid, "Score center");
        Intent score = Screens.nextStarted(main);
        assertEquals(InnerWebViewActivity.class.getName(), score.getComponent().getClassName());
        assertEquals(TruckHelper.getScoreIndexUrl(main), score.getStringExtra("PAGE_URL"));
    }

    @Test
    public void theServersBannersAndAdvertisementShowOnTheTruckPage() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        Screens.waitUntil(() -> {
            // On each poll, switches to tab 2 and back to tab 1, then takes the next started
            // intent and checks it for the advertisement preview.
            selectTab(main, 2);
            selectTab(main, 1);
            Intent next = shadowOf(main).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("AdvertisementPreviewActivity");
        });
        // the two banner images of the data file, shown once downloaded
        final android.view.ViewGroup banner = (android.view.ViewGroup) main.findViewById(R.id.pager_container);
        Screens.waitUntil(() -> {
            selectTab(main, 2);
            selectTab(main, 1);
            // The banner pager is the container's first child, and its adapter must reach 2 pages.
            return ((android.support.v4.view.ViewPager) banner.getChildAt(0)).getAdapter().getCount() == 2;
        });
    }

    @Test
    public void aDemoAccountIsSentToApplyForTheScoreCenterAndKeptOutOfTheWallet() throws Exception {
        MainActivity main = login("demo", "demo2026");
        // The demo account's tap leads to the apply screen instead of the score center.
        tapTile(main, R.id.home_grid, "Score center");
        Intent apply = Screens.nextStarted(main);
        assertEquals(ApplyLeaguerActivity.class.getName(), apply.getComponent().getClassName());

        selectTab(main, 2);
        main.findViewById(R.id.my_wallet).performClick();
        // The wallet row is refused for the demo account with a toast.
        assertEquals(main.getString(R.string.msg_modify_pay_is_forbidden_in_demo), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPageOpensTheSettingsRowsAndChecksForUpdates() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        selectTab(main, 2);
        // Pairs each my page row id with the screen class its tap must start.
        Object[][] rows = {{R.id.account_settings, AccountInfoActivity.class}, {R.id.my_drivers, DriverInfoMainActivity.class},
                {R.id.buy_again, InnerWebViewActivity.class}, {R.id.helper_settings, HelperActivity.class}, {R.id.about_settings, AboutActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            assertEquals(((Class<?>) row[1]).getName(), Screens.nextStarted(main).getComponent().getClassName());
            // ButterKnife takes the next click once the looper has run
            Screens.idle();
        }
        main.findViewById(R.id.setting).performClick();
        // The settings screen is really started so that its own rows can be tapped.
        Activity settings = Screens.start(Screens.nextStarted(main));
        assertEquals(SettingActivity.class, settings.getClass());
        settings.findViewById(R.id.display_setting).performClick();
        assertEquals(DisplaySettingActivity.class.getName(), Screens.nextStarted(settings).getComponent().getClassName());
        settings.findViewById(R.id.battery_voltage_setting).performClick();
        assertEquals(BatteryVoltageActivity.class.getName(), Screens.nextStarted(settings).getComponent().getClassName());
        Screens.idle();

        // the data file's newest version is 18, above what the app takes as current (17)
        main.findViewById(R.id.upgrade_settings).performClick();
        // Waits until a showing dialog holds the release notes of the newer version.
        Screens.waitUntil(() -> shownText().contains("Version 2.1.0: faster truck list and a new notification view."));
    }

    @Test
    public void clearingTheCacheEmptiesTheBadgeAndResettingWebPagesRestarts() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        // Waits for a badge of 3 first, so that clearing it to empty is seen.
        Screens.waitUntil(() -> "3".equals(tabBadge(main, 0)));
        selectTab(main, 2);
        main.findViewById(R.id.clear_cache).performClick();
        Screens.waitUntil(() -> main.getString(R.string.msg_clear_cache_finished).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", tabBadge(main, 0));
        // Clearing the cache also hides the marquee container.
        assertTrue(main.findViewById(R.id.marque_container).getVisibility() != View.VISIBLE);

        main.findViewById(R.id.reset_h5_resource).performClick();
        Screens.waitUntil(() -> shownText().contains(main.getString(R.string.label_need_to_restart_app)));
        // Taps the positive button of every showing dialog that has one.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            View restart = dialog.isShowing() ? dialog.findViewById(R.id.base_dialog_positive) : null;
            if (restart != null) {
                restart.performClick();
            }
        }
        // The restart goes to the splash screen and finishes the main screen.
        assertEquals(SplashScreenActivity.class.getName(), Screens.nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void noNewerVersionSaysTheAppIsTheLatest() throws Exception {
        // With the newest version set to 17, equal to current, there is no update.
        backend.replaceInData("\"versionCode\" : 18", "\"versionCode\" : 17");
        MainActivity main = login("fleet01", "truck2026");
        selectTab(main, 2);
        main.findViewById(R.id.upgrade_settings).performClick();
        Screens.waitUntil(() -> shownText().contains(main.getString(R.string.msg_current_version_is_latest)));
        // No release notes may show.
        assertFalse(shownText().contains("Version 2.1.0"));
    }

    @Test
    public void notificationListOpensATrucksNoticesDeletesRowsAndMarksAllRead() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        selectTab(main, 0);
        ListView rows = summaryRows(main, 3);
        // newest first: T1003, T1002, T1001
        pressRow(rows, 2, false);
        Intent truck = Screens.nextStarted(main);
        assertEquals(NotificationDetailByTruckActivity.class.getName(), truck.getComponent().getClassName());
        // The truck's id and alias go to the detail screen as extras.
        assertEquals("T1001", truck.getStringExtra(NotificationDetailByTruckActivity.EXTRA_ID));
        assertEquals("Big Blue", truck.getStringExtra(NotificationDetailByTruckActivity.EXTRA_CAR_ALIAS));

        Screens.waitUntil(() -> "3".equals(tabBadge(main, 0)));
        // deleting T1001 takes its two unread notices off the badge
        pressRow(rows, 2, true);
        summaryRows(main, 2);
        // Of the three unread, T1001's two are gone, leaving T1002's one.
        assertEquals("1", tabBadge(main, 0));

        // leaving for tab 2 recreates the container's view on the way back
        selectTab(main, 2);
        selectTab(main, 0);
        // Tab 0's right item marks everything read. The test waits for an empty badge and for
        // exactly one notices row whose read field is false in the data file.
        titleRight(main).performClick();
        Screens.waitUntil(() -> "".equals(tabBadge(main, 0)) && rows("notices", "read", false) == 1);
    }

    @Test
    public void aStoppedServerShowsNoNetworkOnAPull() throws Exception {
        MainActivity main = login("fleet01", "truck2026");
        selectTab(main, 0);
        summaryRows(main, 3);
        backend.server.stop();
        // a finger pulls the list down and lets go
        View list = fragment(main, NotificationFragment.class).getView().findViewById(R.id.notification_list);
        long time = android.os.SystemClock.uptimeMillis();
        // One touch down at y = 20, then 19 moves from 60 to 420 in steps of 20, each timed y ms
        // after the down. The up comes at 420, 500 ms after the down.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 420; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_UP, 100, 420, 0));
        final String noNetwork = main.getString(R.string.label_net_work_not_available);
        Screens.waitUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        // Once the failed pull shows the no-network toast, refreshing has ended and the list still
        // shows its 3 rows.
        assertFalse(((PullToRefreshListView) list).isRefreshing());
        summaryRows(main, 3);
    }
}
