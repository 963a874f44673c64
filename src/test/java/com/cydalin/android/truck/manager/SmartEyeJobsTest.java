/*
 * Drives the smart-eye camera feature end to end under Robolectric against the local backend the
 * Backend rule runs. openCamera logs in once per test, opens the in-app smart-eye web page, pulls
 * the chosen truck's data-params link out of the served HTML and hands it to the page's "native"
 * JavaScript bridge, which starts the camera screen. readyCamera waits out the camera's startup
 * dialog, and the tests then either take photos and step the main looper through the 10 s progress
 * polls, or open the photo list screen and check paging, filters, error recovery and the preview's
 * actions. The small static helpers all assume the main looper is idled after a click, so each
 * view change has run before the next lookup.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.webkit.WebView;

import com.cydalin.android.truck.manager.database.SmartEyeImage;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartEyePhotoEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartParamsEntity;
import com.cydalin.android.truck.manager.ui.EventPhotoListFragment;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.ManualPhotoListFragment;
import com.cydalin.android.truck.manager.ui.SmartEyeActivity;
import com.cydalin.android.truck.manager.ui.SmartEyePhotoListActivity;
import com.cydalin.android.truck.manager.ui.SmartEyePicturePreviewActivity;
import com.cydalin.android.truck.manager.ui.fragment.EventPhotoTypeFragment;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.ShareDialog;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import backend.TruckBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartEyeJobsTest {

    /**
     * As a JUnit rule it wraps every test; the tests reach its running server, its data file and
     * its dataText() through this field, and may stop and replace the server.
     */
    @Rule
    public Backend backend = new Backend();

    /** The main screen after logging in as fleet01. */
    private Activity main;

    /** The smart-eye page as the app opens it, logged in as fleet01; its link for the truck is followed through the bridge. */
    private SmartEyeActivity openCamera(String truckId) throws Exception {
        // JUnit makes a new instance of this class for each test, so the login runs once per test
        // and a second openCamera in the same test reuses the main screen.
        if (main == null) {
            main = Screens.start(LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026"));
        }
        // The smart-eye URL comes from the app's own helper, so the page opened and the page read
        // back below are the same.
        String url = TruckHelper.getSmarteyeUrl(main);
        InnerWebViewActivity.openInnerPage(main, url, null, null, false);
        // nextStarted gives the intent that openInnerPage fired from main; start turns it into the
        // running web page activity.
        Activity page = Screens.start(Screens.nextStarted(main));
        String html = Screens.servedPage(url);
        // Group 1 is the whole single-quoted attribute value, taken only if it contains the truck
        // id; for data-params='a T1001 b' it is "a T1001 b".
        Matcher link = Pattern.compile("data-params='([^']*" + truckId + "[^']*)'").matcher(html);
        assertTrue(link.find());
        WebView web = find(page.getWindow().getDecorView(), WebView.class);
        // The object the web view registered as "native" is called directly, standing in for the
        // page's script calling the bridge.
        InternalJsHandler bridge = (InternalJsHandler) shadowOf(web).getJavascriptInterface("native");
        // Handing it the matched parameters makes the bridge start the camera screen, which the
        // next line then launches.
        bridge.openNativePage(link.group(1));
        return (SmartEyeActivity) Screens.start(Screens.nextStarted(page));
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first and pre-order: the view itself is tested before its children, and the first
        // match in child order wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // A leaf that does not match, or a group with no match anywhere below it, gives null.
        return null;
    }

    /** The camera screen once its edition and device checks have answered. */
    private SmartEyeActivity readyCamera(String truckId) throws Exception {
        SmartEyeActivity camera = openCamera(truckId);
        // The condition is checked repeatedly until no dialog is showing, i.e. the edition and
        // device checks have answered.
        Screens.waitUntil(() -> !camera.isDialogShowing());
        return camera;
    }

    /** Taps a view and lets the main looper run (ButterKnife takes the next tap only after that). */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Screens.idle();
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a cell of a grid or row of a list as a user would. */
    private static void tapItem(AdapterView<?> list, int position) {
        // The row view is built fresh from the adapter, not taken from the screen, and the
        // position doubles as the item id, so listeners see the same number for both.
        list.performItemClick(((android.widget.Adapter) list.getAdapter()).getView(position, null, list), position, position);
    }

    /** Takes a photo from the camera screen's menu (btn_shooting_road, _cab or _both). */
    private static void shoot(SmartEyeActivity camera, int option) {
        tap(camera, R.id.btn_take_picture);
        // The shooting menu is a framework DialogFragment added under the tag "SmartEyeActivity",
        // so it is looked up in the platform fragment manager, not the support one.
        android.app.DialogFragment menu = (android.app.DialogFragment) camera.getFragmentManager().findFragmentByTag("SmartEyeActivity");
        // The option lives in the dialog's own view tree, not the activity's, hence the lookup
        // through getDialog().
        menu.getDialog().findViewById(option).performClick();
        Screens.idle();
    }

    /** Lets the progress polls, 10 s apart, fire until the condition holds. */
    private static void polls(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        Screens.waitUntil(() -> {
            // Each check first moves the main looper clock 10 s ahead, so one delayed poll is due
            // and runs before the condition is read.
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            return condition.call();
        });
    }

    @Test
    public void cameraScreenFromTheSmartEyePageShowsTheEventPhotosAndOpensThePhotoLists() throws Exception {
        SmartEyeActivity camera = readyCamera("T1001");
        GridView events = (GridView) camera.findViewById(R.id.show_event_thumbnail_layout);
        Screens.waitUntil(() -> events.getAdapter().getCount() > 0);
        // The backend holds four event photos for T1001, and the grid shows all of them.
        assertEquals(4, events.getAdapter().getCount());
        assertTrue(camera.findViewById(R.id.btn_take_picture).isEnabled());
        assertFalse(shown(camera, R.id.goto_buy_text_tip));
        // No manual photo has been taken yet, so the empty-thumbnail layout is the one shown.
        assertTrue(shown(camera, R.id.no_thumbnail_layout));

        tapItem(events, 0);
        Intent preview = Screens.nextStarted(camera);
        assertEquals(SmartEyePicturePreviewActivity.class.getName(), preview.getComponent().getClassName());
        SmartParamsEntity photo = preview.getParcelableExtra("extra_parcel_param");
        // The preview receives the tapped event photo's parameters, whose road URL points at the
        // first event image.
        assertTrue(photo.getRoadUrl().endsWith("/smarteye/photos/E001.png"));

        tap(camera, R.id.event_btn_view_pictures);
        Intent list = Screens.nextStarted(camera);
        assertEquals(SmartEyePhotoListActivity.class.getName(), list.getComponent().getClassName());
        // The event "view pictures" button opens the list with picture type 1.
        assertEquals(1, list.getIntExtra(SmartEyePhotoListActivity.EXTRA_PICTURE_TYPE, 0));
        assertEquals("T1001", list.getStringExtra("extra_string_truck_id"));
    }

    @Test
    public void aTruckWithoutTheCameraGetsTheBuyTip() throws Exception {
        SmartEyeActivity camera = readyCamera("T1003");
        assertTrue(shown(camera, R.id.goto_buy_text_tip));
        // T1003 has no camera, so the tip text and disabled shooting and viewing buttons replace
        // the normal controls.
        assertEquals(camera.getString(R.string.label_goto_buy_smart_eye_tip), text(camera, R.id.simple_text_tip));
        assertFalse(camera.findViewById(R.id.btn_take_picture).isEnabled());
        assertFalse(camera.findViewById(R.id.btn_view_pictures).isEnabled());

        tap(camera, R.id.goto_buy_text_tip);
        Intent buy = Screens.nextStarted(camera);
        assertEquals(InnerWebViewActivity.class.getName(), buy.getComponent().getClassName());
        // The buy tip opens the in-app web page whose URL carries type=308.
        assertTrue(buy.getStringExtra("PAGE_URL").contains("type=308"));
    }

    @Test
    public void aRoadPhotoIsTakenOnALaterPollAndItsThumbnailIsMarkedReadWhenOpened() throws Exception {
        SmartEyeActivity camera = readyCamera("T1001");
        shoot(camera, R.id.btn_shooting_road);
        Screens.waitUntil(() -> text(camera, R.id.road_status_tip).equals(camera.getString(R.string.label_taking_road_picture)));
        // While a photo is being taken the shooting button stays disabled, and only the road
        // animation runs since the cab was not chosen.
        assertFalse(camera.findViewById(R.id.btn_take_picture).isEnabled());
        assertFalse(shown(camera, R.id.cab_animation_tip_layout));

        // the first poll, 10 s on, finds the photo not made yet
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        // The backend's data text records how many progress polls it has answered; one means the
        // first poll reached it and got "not made yet".
        Screens.waitUntil(() -> backend.dataText().contains("\"polls\" : 1"));
        assertEquals(camera.getString(R.string.label_taking_road_picture), text(camera, R.id.road_status_tip));
        // Later polls, 10 s apart each, run until the road tip switches to the done message.
        polls(() -> text(camera, R.id.road_status_tip).equals(camera.getString(R.string.label_take_road_picture_done_tip)));
        assertTrue(camera.findViewById(R.id.btn_take_picture).isEnabled());
        GridView thumbnails = (GridView) camera.findViewById(R.id.show_thumbnail_layout);
        assertTrue(shown(camera, R.id.show_thumbnail_layout));
        assertEquals(1, thumbnails.getAdapter().getCount());
        // A newly taken photo enters the grid unread.
        assertFalse(((SmartEyeImage) thumbnails.getAdapter().getItem(0)).isHasRead());

        tapItem(thumbnails, 0);
        SmartParamsEntity photo = Screens.nextStarted(camera).getParcelableExtra("extra_parcel_param");
        assertTrue(photo.getRoadUrl().endsWith("/smarteye/photos/P1.png"));
        // The photo was read: the cache says so when the screen comes back.
        SmartEyeActivity again = readyCamera("T1001");
        // Opening the camera again reloads thumbnails from the cache, which now holds the read
        // flag set by the tap above.
        GridView kept = (GridView) again.findViewById(R.id.show_thumbnail_layout);
        assertEquals(1, kept.getAdapter().getCount());
        assertTrue(((SmartEyeImage) kept.getAdapter().getItem(0)).isHasRead());
    }

    @Test
    public void aPhotoFromAnOfflineCameraFails() throws Exception {
        SmartEyeActivity camera = readyCamera("T1001");
        // The backend treats T1001's cab camera as offline, so the cab shot can only end in the
        // failed tip.
        shoot(camera, R.id.btn_shooting_cab);
        Screens.waitUntil(() -> text(camera, R.id.cab_status_tip).equals(camera.getString(R.string.label_taking_cab_picture)));
        polls(() -> text(camera, R.id.cab_status_tip).equals(camera.getString(R.string.label_take_cab_picture_failed_tip)));
        assertTrue(camera.findViewById(R.id.btn_take_picture).isEnabled());
        // A failed shot adds no thumbnail, so the empty layout stays.
        assertTrue(shown(camera, R.id.no_thumbnail_layout));
    }

    /** The photos a list fragment shows (its own adapter, inside the pull-to-refresh list's header and footer). */
    private static List<SmartEyePhotoEntity> rows(Fragment fragment) {
        // The refreshable view is the inner ListView that holds the rows.
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.photo_list_view)).getRefreshableView();
        // The list adapter is wrapped because of the pull-to-refresh header and footer; unwrapping
        // leaves only the photo rows, so counts here exclude them.
        android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<SmartEyePhotoEntity> photos = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            photos.add((SmartEyePhotoEntity) adapter.getItem(i));
        }
        return photos;
    }

    /** The photo list a camera screen's "view all" button opens. */
    private SmartEyePhotoListActivity openPhotoList(String truckId, int button) throws Exception {
        SmartEyeActivity camera = readyCamera(truckId);
        tap(camera, button);
        // The button's intent is started so the tests get the live list activity.
        return (SmartEyePhotoListActivity) Screens.start(Screens.nextStarted(camera));
    }

    /** Taps an option in the panel that the condition bar's title (0 left, 1 right) opens below it. */
    private static void filter(SmartEyePhotoListActivity screen, int title, int listId, int option) {
        ((ViewGroup) screen.findViewById(R.id.condition_bar)).getChildAt(title).performClick();
        // Idling lets the click open the drop-down panel before its list is searched for.
        Screens.idle();
        // The option list is looked up only inside the drop-down layout, so an id reused elsewhere
        // on the screen is not picked up.
        tapItem((AdapterView<?>) screen.findViewById(R.id.drop_down_layout).findViewById(listId), option);
        Screens.idle();
    }

    /** Picks the day of a time in seconds in the date picker that the condition bar's left title opens. */
    private static void pickDay(SmartEyePhotoListActivity screen, long seconds) {
        // Option 1 of the time-range list is the one that brings up the date picker.
        filter(screen, 0, R.id.time_range_list, 1);
        Calendar date = Calendar.getInstance();
        // Photo times are in seconds; Calendar wants milliseconds and reads them in the default
        // time zone, the same zone day() uses.
        date.setTimeInMillis(seconds * 1000L);
        ((DatePicker) screen.findViewById(R.id.date_picker)).updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
        // updateDate takes a zero-based month, matching Calendar.MONTH, so no shift is needed; the
        // confirm click applies the day as a filter.
        screen.findViewById(R.id.date_picker_confirm).performClick();
    }

    /** Whether a list's first row shows the "today" title instead of its day's date. */
    private static boolean firstRowSaysToday(Fragment fragment) {
        ListView list = ((PullToRefreshListView) fragment.getView().findViewById(R.id.photo_list_view)).getRefreshableView();
        // Building the first row fresh from the unwrapped adapter reads its title state without
        // scrolling the list.
        View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
        return row.findViewById(R.id.today_section_title).getVisibility() == View.VISIBLE;
    }

    private static int day(long seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000L);
        // Day of year never exceeds 366, so year*1000 plus it is unique per day: year Y and its
        // 45th day give Y*1000+45.
        return calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
    }

    @Test
    public void manualPhotosPageByTenAndFilterByCameraAndDay() throws Exception {
        SmartEyePhotoListActivity screen = openPhotoList("T1001", R.id.btn_view_pictures);
        ManualPhotoListFragment manual = (ManualPhotoListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ManualPhotoListFragment.class.getName());
        PullToRefreshListView list = (PullToRefreshListView) manual.getView().findViewById(R.id.photo_list_view);
        // The first page holds ten photos.
        Screens.waitUntil(() -> rows(manual).size() == 10);
        // Pulling up loads the next page, which brings the twelve manual photos in all; pulling
        // down reloads from the first page, back to ten.
        manual.onPullUpToRefresh(list);
        Screens.waitUntil(() -> rows(manual).size() == 12);
        manual.onPullDownToRefresh(list);
        Screens.waitUntil(() -> rows(manual).size() == 10);

        // Road camera only (the second option).
        filter(screen, 1, R.id.list_view_options, 1);
        // Of the ten rows, eight come from channel 2, the road camera.
        Screens.waitUntil(() -> rows(manual).size() == 8);
        for (SmartEyePhotoEntity photo : rows(manual)) {
            assertEquals(2, photo.getChannelId());
        }

        // The day of the last road photo, picked in the date picker.
        SmartEyePhotoEntity picked = rows(manual).get(7);
        pickDay(screen, picked.getPhotoTime());
        // Fewer than eight but some rows means the day filter has replaced the channel-only
        // result.
        Screens.waitUntil(() -> rows(manual).size() < 8 && !rows(manual).isEmpty());
        for (SmartEyePhotoEntity photo : rows(manual)) {
            assertEquals(2, photo.getChannelId());
            assertEquals(day(picked.getPhotoTime()), day(photo.getPhotoTime()));
        }
        // The picked photo ends up last among its day's rows, so it is the last of that day in the
        // list's order.
        assertEquals(picked.getFilePath(), rows(manual).get(rows(manual).size() - 1).getFilePath());
        // that day lies two days back, so its first row shows its date, not "today"
        assertFalse(firstRowSaysToday(manual));
    }

    @Test
    public void anUnreachableServerShowsTheListsErrorPageWhoseTapTriesAgain() throws Exception {
        SmartEyeActivity camera = readyCamera("T1001");
        // With the server stopped, the list's first load cannot reach it.
        backend.server.stop();
        tap(camera, R.id.btn_view_pictures);
        SmartEyePhotoListActivity screen = (SmartEyePhotoListActivity) Screens.start(Screens.nextStarted(camera));
        Fragment manual = screen.getSupportFragmentManager().findFragmentByTag(ManualPhotoListFragment.class.getName());
        View errorPage = manual.getView().findViewById(R.id.error_page);
        Screens.waitUntil(errorPage::isShown);
        // While the error page shows, the filter bar is hidden, so no filter can be set on an
        // empty list.
        assertFalse(shown(screen, R.id.condition_bar));

        // A new server on the same port and data stands in for the stopped one; the error page's
        // click then reloads the first page.
        backend.server = TruckBackend.start(backend.data, 18080);
        errorPage.performClick();
        Screens.waitUntil(() -> rows(manual).size() == 10);
        assertFalse(errorPage.isShown());
        assertTrue(shown(screen, R.id.condition_bar));
    }

    @Test
    public void eventPhotosFilterByEventType() throws Exception {
        SmartEyePhotoListActivity screen = openPhotoList("T1001", R.id.btn_view_pictures);
        // Switching to the event tab keeps the manual fragment, only hiding it, so both keep their
        // loaded rows.
        tap(screen, R.id.tab_event_photo_layout);
        EventPhotoListFragment events = (EventPhotoListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(EventPhotoListFragment.class.getName());
        Fragment manual = screen.getSupportFragmentManager().findFragmentByTag(ManualPhotoListFragment.class.getName());
        Screens.waitUntil(() -> events.getView() != null && rows(events).size() == 5 && rows(manual).size() == 10);
        assertEquals(View.GONE, manual.getView().getVisibility());

        ((ViewGroup) screen.findViewById(R.id.condition_bar)).getChildAt(1).performClick();
        Screens.idle();
        ListView types = (ListView) screen.findViewById(R.id.drop_down_layout).findViewById(R.id.list_view_options);
        // The event types come from the server, so the panel's list fills only after its answer;
        // five options are expected.
        Screens.waitUntil(() -> types.getAdapter().getCount() == 5);
        // Option 2 keeps the photos whose event type id is 2, two of them.
        tapItem(types, 2);
        Screens.waitUntil(() -> rows(events).size() == 2);
        for (SmartEyePhotoEntity photo : rows(events)) {
            assertEquals(2, photo.getEventTypeId());
        }

        // a past day's photos are listed under its date, today's under "today"
        long recent = rows(events).get(0).getPhotoTime(), older = rows(events).get(1).getPhotoTime();
        pickDay(screen, older);
        Screens.waitUntil(() -> rows(events).size() == 1 && rows(events).get(0).getPhotoTime() == older);
        assertFalse(firstRowSaysToday(events));
        pickDay(screen, recent);
        Screens.waitUntil(() -> rows(events).size() == 1 && rows(events).get(0).getPhotoTime() == recent);
        // Whether the recent photo is titled "today" depends on the day the test runs, so the
        // check compares it with the current day rather than fixing it.
        assertEquals(day(recent) == day(System.currentTimeMillis() / 1000L), firstRowSaysToday(events));
    }

    @Test
    public void leavingWhileTheEventTypesLoadDropsTheirLateAnswer() throws Exception {
        SmartEyeActivity camera = readyCamera("T1001");
        tap(camera, R.id.btn_view_pictures);
        // Building with a controller keeps hold of the lifecycle, so the screen can be paused,
        // stopped and destroyed below.
        ActivityController<SmartEyePhotoListActivity> list = Robolectric.buildActivity(SmartEyePhotoListActivity.class,
                Screens.nextStarted(camera)).setup();
        SmartEyePhotoListActivity screen = list.get();
        tap(screen, R.id.tab_event_photo_layout);
        EventPhotoListFragment events = (EventPhotoListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(EventPhotoListFragment.class.getName());
        Screens.waitUntil(() -> events.getView() != null && rows(events).size() == 5);
        EventPhotoTypeFragment types = null;
        // the server holds its answers while the type panel opens and the user leaves the screen
        synchronized (backend.server) {
            ((ViewGroup) screen.findViewById(R.id.condition_bar)).getChildAt(1).performClick();
            Screens.idle();
            // The panel has no tag used here, so the last EventPhotoTypeFragment among the
            // manager's fragments is taken.
            for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
                types = fragment instanceof EventPhotoTypeFragment ? (EventPhotoTypeFragment) fragment : types;
            }
            assertTrue(types.isLoadingState());
            // The screen is torn down while the type request is still waiting for its answer.
            list.pause().stop().destroy();
        }
        EventPhotoTypeFragment panel = types;
        // After the monitor is released the late answer arrives; the panel must leave its loading
        // state with its screen already destroyed.
        Screens.waitUntil(() -> !panel.isLoadingState());
    }

    @Test
    public void previewSavesThePhotoToTheAlbumSharesItAndShowsWhereItWasTaken() throws Exception {
        SmartEyePhotoListActivity screen = openPhotoList("T1001", R.id.btn_view_pictures);
        ManualPhotoListFragment manual = (ManualPhotoListFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ManualPhotoListFragment.class.getName());
        Screens.waitUntil(() -> rows(manual).size() == 10);
        SmartEyePhotoEntity photo = rows(manual).get(0);
        // The list's thumbnails went through the image loader, which keeps the files.
        Screens.waitUntil(() -> ImageLoader.getInstance().getDiskCache().get(photo.getFilePath()) != null);
        ListView list = ((PullToRefreshListView) manual.getView().findViewById(R.id.photo_list_view)).getRefreshableView();
        // Adding the header count skips the pull-to-refresh header, so this taps the first photo
        // row.
        tapItem(list, list.getHeaderViewsCount());
        Activity preview = Screens.start(Screens.nextStarted(screen));
        assertEquals(SmartEyePicturePreviewActivity.class, preview.getClass());

        tap(preview, R.id.text_download);
        // Saving to the album reports success through a toast.
        assertEquals(preview.getString(R.string.msg_real_sight_download_successful), ShadowToast.getTextOfLatestToast());

        tap(preview, R.id.text_share);
        // Sharing shows the ShareDialog under its own tag in the preview's support fragment
        // manager.
        assertTrue(((FragmentActivity) preview).getSupportFragmentManager().findFragmentByTag("ShareDialog") instanceof ShareDialog);

        tap(preview, R.id.text_locate);
        String location = Screens.nextStarted(preview).getStringExtra("PAGE_URL");
        // The locate action opens the in-app web map with the photo's latitude and longitude as
        // lat and lng.
        assertTrue(location.contains("/h5/photo_location.html?lat=" + photo.getLat() + "&lng=" + photo.getLng()));
    }

}
