/*
 * Robolectric tests of the message center, run against the Backend rule. Each test logs in,
 * reaches MainActivity through a fresh launcher start and opens MessageCenterActivity from the
 * title bar. It then waits on the list and checks row titles, the extras of the intents that taps
 * start, and the read and removed flags of the backend's message rows. Row helpers subtract header
 * and footer views from the adapter's count, so an index always means the list's own items.
 * Titles, taps and counts are read only after waitForRows returns.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.database.MessageSummary;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;
import com.cydalin.android.truck.manager.ui.MessageCenterActivity;
import com.cydalin.android.truck.manager.ui.MessageDetailActivity;
import com.cydalin.android.truck.manager.ui.PromotionMessageDetailActivity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficViolationSummaryActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.codehaus.jackson.JsonNode;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {

    /**
     * Shared by every test: message() reads its "messages" table, and the failure test stops its
     * server after login, so only later requests fail.
     */
    @Rule
    public Backend backend = new Backend();

    /** Logs in, then starts the program again: the main screen as the launcher reaches it (its trucks tab). */
    private static ActivityController<MainActivity> mainScreen(String account, String password) throws Exception {
        // The relaunch waits until the account reports a bound phone, so it starts from an account
        // whose login has fully settled.
        Activity first = Screens.start(LoginTest.loginWithAccount(LoginTest.openLoginForm(), account, password));
        Screens.waitUntil(() -> AccountUtils.isPhoneBound(first));
        // MainActivity is built from the intent the launcher screen queued, so it receives exactly
        // the extras the launcher passed.
        Intent toMain = Screens.nextStarted(Screens.start(StartProgram.launcherIntent()));
        // setup() runs create, start and resume; idle() then lets the main screen's posted work
        // run before callers read views.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        Screens.idle();
        return main;
    }

    /** The message center as the main screen's message icon opens it. */
    private static MessageCenterActivity messageCenter(MainActivity main) throws Exception {
        main.findViewById(R.id.title_bar_right).performClick();
        // The click only queues an intent; nextStarted takes it and start builds the screen, and
        // the cast fails if the icon opened anything else.
        return (MessageCenterActivity) Screens.start(Screens.nextStarted(main));
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(android.R.id.list);
    }

    /** Waits until the list shows this many rows and no refresh is running (the clock moves on as it waits). */
    private static void waitForRows(Activity activity, int count) throws Exception {
        // The ListView sits two levels inside the pull-to-refresh view, so this cast breaks if
        // that nesting changes.
        PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list(activity).getParent().getParent();
        Screens.waitUntil(() -> {
            // Each check first advances the main looper by 100 ms so delayed posts run. A missing
            // adapter or a refresh still in progress counts as not ready. Example: 12 own rows
            // with one header and one footer is an adapter count of 14.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return list(activity).getAdapter() != null
                    && list(activity).getAdapter().getCount() - list(activity).getHeaderViewsCount()
                    - list(activity).getFooterViewsCount() == count && !pull.isRefreshing();
        });
    }

    /** The titles of the list's rows: a group's name, a message's title. */
    private static String titles(Activity activity) {
        StringBuilder titles = new StringBuilder();
        ListView list = list(activity);
        // The range skips header and footer views, so only data rows are read.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Any row that is not a MessageSummary is cast to MessageDetailTable, so a third row
            // type would throw ClassCastException here.
            titles.append(row instanceof MessageSummary ? ((MessageSummary) row).getTypeName()
                    : ((MessageDetailTable) row).getTitle()).append('\n');
        }
        return titles.toString();
    }

    /** Taps the row at this index of the list's own items. */
    private static Intent tapRow(Activity activity, int index) throws Exception {
        ListView list = list(activity);
        // The header count is added so index 0 is the first own item; the view argument is null
        // and the id is 0.
        list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
        return Screens.nextStarted(activity);
    }

    /** A message row of the backend's data file as it is now. */
    private JsonNode message(long id) throws Exception {
        // Re-read on every call, so waits see flags the server changed after the screen acted.
        return backend.row("messages", "id", String.valueOf(id));
    }

    private String badge(MainActivity main) {
        // A hidden badge yields "", which never equals a count string.
        return main.findViewById(R.id.title_bar_badge).getVisibility() == android.view.View.VISIBLE
                ? ((android.widget.TextView) main.findViewById(R.id.title_bar_badge)).getText().toString() : "";
    }

    @Test
    public void messageIconShowsTheUnreadCountAndFollowsReading() throws Exception {
        ActivityController<MainActivity> main = mainScreen("fleet01", "truck2026");
        Screens.waitUntil(() -> "3".equals(badge(main.get())));

        main.get().findViewById(R.id.title_bar_right).performClick();
        // Built with a controller instead of Screens.start so the test can pause and resume this
        // same center later.
        ActivityController<MessageCenterActivity> center = Robolectric.buildActivity(MessageCenterActivity.class,
                Screens.nextStarted(main.get())).setup();
        // Twelve rows are two groups followed by ten promotions; row 0 is the first group, whose
        // intent carries group_type 1.
        waitForRows(center.get(), 12);
        Intent group = tapRow(center.get(), 0);
        assertEquals(MessageDetailActivity.class.getName(), group.getComponent().getClassName());
        assertEquals(1, group.getIntExtra("group_type", -1));
        Activity detail = Screens.start(group);
        waitForRows(detail, 3);
        // the newest of the group, unread: a tap marks it read and opens nothing (it has no link)
        list(detail).performItemClick(null, list(detail).getHeaderViewsCount(), 0);
        Screens.waitUntil(() -> message(110).get("read").asBoolean());

        // Pause and resume make the center show fresh data: one message read takes the first
        // group's unread count to 1 and the badge from 3 to 2.
        center.pause().resume();
        Screens.waitUntil(() -> ((MessageSummary) list(center.get()).getItemAtPosition(
                list(center.get()).getHeaderViewsCount())).getUnreadCount() == 1);
        main.pause().resume();
        Screens.waitUntil(() -> "2".equals(badge(main.get())));
    }

    @Test
    public void pullDownSavesTheSummaryPullUpLoadsOlderAndRowsOpenTheirScreens() throws Exception {
        MessageCenterActivity center = messageCenter(mainScreen("fleet01", "truck2026").get());
        // two groups, then the newest ten promotions
        waitForRows(center, 12);
        assertTrue(titles(center).contains("System notices"));
        assertTrue(titles(center).contains("Winter tyres 20% off"));

        // The library keeps its listener in a private field; calling onPullUpToRefresh directly
        // runs the load-older path without a gesture. It adds two rows, 12 becoming 14.
        PullToRefreshBase.OnRefreshListener2<?> pull = ReflectionHelpers.getField(
                list(center).getParent().getParent(), "mOnRefreshListener2");
        pull.onPullUpToRefresh(null);
        waitForRows(center, 14);
        assertTrue(titles(center).contains("Spring booking"));

        // Index 2 is the first promotion after the two groups, message 212 of user 1001.
        Intent promotion = tapRow(center, 2);
        assertEquals(PromotionMessageDetailActivity.class.getName(), promotion.getComponent().getClassName());
        assertEquals(212, promotion.getLongExtra("message_id", 0));
        assertEquals("1001", promotion.getStringExtra("user_id"));
    }

    @Test
    public void deletedRowsAreRemovedOnTheServerAndStayGone() throws Exception {
        ActivityController<MainActivity> main = mainScreen("fleet01", "truck2026");
        MessageCenterActivity center = messageCenter(main.get());
        waitForRows(center, 12);
        // the first promotion (after the two groups), then the first group
        list(center).getChildAt(list(center).getHeaderViewsCount() + 2).findViewById(R.id.delete_btn).performClick();
        waitForRows(center, 11);
        list(center).getChildAt(list(center).getHeaderViewsCount()).findViewById(R.id.delete_btn).performClick();
        waitForRows(center, 10);
        Screens.waitUntil(() -> message(212).get("removed").asBoolean() && message(101).get("removed").asBoolean()
                && message(110).get("removed").asBoolean());
        assertFalse(message(103).get("removed").asBoolean());

        // The center is reopened from the same main screen; 10 rows show the deletions were not
        // only local.
        center.finish();
        MessageCenterActivity again = messageCenter(main.get());
        waitForRows(again, 10);
        assertFalse(titles(again).contains("System notices"));
        assertFalse(titles(again).contains("Winter tyres 20% off"));
    }

    @Test
    public void accountWithoutMessagesShowsTheEmptyList() throws Exception {
        // The demo account has no messages, so zero rows and the empty label are expected.
        MessageCenterActivity center = messageCenter(mainScreen("demo", "demo2026").get());
        waitForRows(center, 0);
        assertTrue(Screens.text(center.getWindow().getDecorView()).contains(center.getString(R.string.label_message_empty)));
    }

    @Test
    public void failedRequestEndsTheRefreshWithTheNetworkMessage() throws Exception {
        MainActivity main = mainScreen("fleet01", "truck2026").get();
        // Stopped after login, so only the center's own request fails; zero rows means the refresh
        // ended instead of hanging.
        backend.server.stop();
        MessageCenterActivity center = messageCenter(main);
        waitForRows(center, 0);
        assertEquals(center.getString(R.string.label_net_work_not_available), ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.text(center.getWindow().getDecorView()).contains(center.getString(R.string.label_message_empty)));
    }

    @Test
    public void promotionShowsTheServersRowAndOpensItsLinkInApp() throws Exception {
        MainActivity main = mainScreen("fleet01", "truck2026").get();
        // not stored yet: the screen asks the server for it
        Intent intent = new Intent(main, PromotionMessageDetailActivity.class)
                .putExtra("message_id", 211L).putExtra("user_id", "1001");
        Activity promotion = Screens.start(intent);
        waitForRows(promotion, 1);
        assertTrue(titles(promotion).contains("Pay your traffic fines"));
        // Opening the promotion marks it read on the server.
        assertTrue(message(211).get("read").asBoolean());
        // link type 3, "violation://": the in-app page
        assertEquals(TrafficViolationSummaryActivity.class.getName(),
                tapRow(promotion, 0).getComponent().getClassName());

        // a stored row with a page of the app's server: the pull-down asks from the stored one on (212 and 211)
        MessageCenterActivity center = messageCenter(main);
        // Four rows: the two groups, then 212 and 211. Index 2 is 212, and its link arrives as the
        // bare path in PAGE_URL.
        waitForRows(center, 4);
        Activity stored = Screens.start(tapRow(center, 2));
        waitForRows(stored, 1);
        Intent page = tapRow(stored, 0);
        assertEquals(InnerWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("/h5/winter-tyres.html", page.getStringExtra("PAGE_URL"));
    }

    @Test
    public void promotionOfAnotherUserSendsToLogin() throws Exception {
        MainActivity main = mainScreen("fleet01", "truck2026").get();
        // user_id 1003 is not the logged-in 1001, so the screen queues the login screen and
        // finishes itself.
        Activity promotion = Screens.start(new Intent(main, PromotionMessageDetailActivity.class)
                .putExtra("message_id", 212L).putExtra("user_id", "1003"));
        assertEquals(LoginActivity.class.getName(), Screens.nextStarted(promotion).getComponent().getClassName());
        assertTrue(promotion.isFinishing());
    }
}
