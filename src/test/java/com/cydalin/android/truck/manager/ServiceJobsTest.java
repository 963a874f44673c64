/*
 * Robolectric tests that drive the app's ETC, violation, truck info, driver, member card and
 * wallet screens against the Backend rule, checking which screens open, what they show and what
 * the backend stored. Each test first signs in through login, then starts screens with
 * Screens.start and follows the intents they start. Screens opened for a result are driven by
 * forResult and pickFor: the test finds the intent started for a result, runs that activity, acts
 * on it, waits for it to finish and hands its result code and data back with receiveResult.
 * Network answers arrive on the main looper, so every wait goes through Screens.waitUntil, which
 * idles the looper until its condition holds and fails after 10 seconds.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.net.entity.TrafficEditResponse;
import com.cydalin.android.truck.manager.net.entity.TruckInfoEntity;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.TruckApi;
import com.cydalin.android.truck.manager.service.NfcResolveService;
import com.cydalin.android.truck.manager.ui.ApplyLeaguerActivity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.ui.EditLeaguerInfoActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.MyWalletActivity;
import com.cydalin.android.truck.manager.ui.PluginWebViewActivity;
import com.cydalin.android.truck.manager.ui.etc.ETCMainActivity;
import com.cydalin.android.truck.manager.ui.etc.ETCStatisticsReportActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcCardSearchActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcCostRecordFragment;
import com.cydalin.android.truck.manager.ui.etc.EtcGuideActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcPaymentRecordActivity;
import com.cydalin.android.truck.manager.ui.etc.EtcReportFragment;
import com.cydalin.android.truck.manager.ui.fragment.EditDriverInfoFragment;
import com.cydalin.android.truck.manager.ui.traffic.TrafficAreaPickerActivity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficTruckEditActivity;
import com.cydalin.android.truck.manager.ui.traffic.TrafficViolationSummaryActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.ViolationCalls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ETC, violations and truck info, drivers, the member card and the wallet, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

    /**
     * JUnit needs a rule field to be public; the tests read what the app sent through
     * backend.dataText() and search it for the expected JSON fields.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Runs after every test, so the property set by the member card test cannot change what a
     * later test in the same JVM gets.
     */
    @After
    public void signInAnswersDefault() {
        System.clearProperty("wechat.unionid");
    }

    /** Logs in through the login screen and opens the main screen it leads to. */
    private static FragmentActivity login(String account, String password) throws Exception {
        // Clearing the stored account first means each call goes through the login form, even when
        // an earlier call in the same test left another account signed in.
        AccountUtils.clearAccount(RuntimeEnvironment.getApplication());
        // The intent that the login form leads to is run to resumed; the cast fails with
        // ClassCastException if that screen is not a FragmentActivity.
        return (FragmentActivity) Screens.start(LoginTest.loginWithAccount(LoginTest.openLoginForm(), account, password));
    }

    /** The list's text once laid out again. */
    private static String shown(ListView list) {
        // A measure spec of 0 is UNSPECIFIED with size 0; the layout that follows gives the list a
        // 1080x1920 frame, so it builds child rows for the current adapter items before text()
        // lists them.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return Screens.text(list);
    }

    /**
     * Returns the first attached fragment of the type, so a test fails with the type's name
     * instead of a NullPointerException further on.
     */
    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static View dialogButton(FragmentActivity activity, String tag, int id) throws Exception {
        // The dialog is added by a fragment transaction that runs on the looper, so the wait idles
        // it until the tag is registered; the returned view is null if the dialog has no view of
        // that id.
        Screens.waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().findViewById(id);
    }

    /**
     * Each call takes the next started intent off the activity's queue, so successive calls see
     * successive starts.
     */
    private static String started(Activity activity) throws Exception {
        return Screens.nextStarted(activity).getComponent().getClassName();
    }

    // ---- ETC ----

    @Test
    public void userWithCardsReachesTheEtcScreenAndOneWithoutTheGuide() throws Exception {
        // hasEtcAccount turns true only once the account data has arrived; waiting first makes
        // startETC choose between the two screens on that data rather than on an empty account.
        FragmentActivity main = login("fleet01", "truck2026");
        Screens.waitUntil(() -> AccountUtils.hasEtcAccount(main));
        new InternalJsHandler(main, main.getSupportFragmentManager(), new WebView(main)).startETC();
        assertEquals(ETCMainActivity.class.getName(), started(main));

        // The second login replaces the stored account, and waiting for the flag to read false
        // makes the handler decide on this account's data.
        FragmentActivity other = login("newowner", "owner2026");
        Screens.waitUntil(() -> !AccountUtils.hasEtcAccount(other));
        new InternalJsHandler(other, other.getSupportFragmentManager(), new WebView(other)).startETC();
        assertEquals(EtcGuideActivity.class.getName(), started(other));
    }

    @Test
    public void cardCostsListEveryCardAndOpenHelpCardPageAndSearch() throws Exception {
        login("fleet01", "truck2026");
        // Started directly by intent rather than through the handler; the screen uses the account
        // that login stored.
        ETCMainActivity etc = (ETCMainActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ETCMainActivity.class));
        EtcCostRecordFragment costs = fragment(etc, EtcCostRecordFragment.class);
        ListView list = costs.getListView().getRefreshableView();
        // The adapter count includes the pull-to-refresh list's header and footer views, so they
        // are taken off: for example 1 header, 3 cards and 1 footer give 5 - 1 - 1 = 3.
        Screens.waitUntil(() -> costs.getListView().getRefreshableView().getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 3);
        // Same layout as shown(), so every card row exists as a child for getChildAt below.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertTrue(Screens.text(list).contains("1280.50"));

        // the disabled card (status 3) shows the help icon, whose dialog offers customer service
        View disabled = list.getChildAt(list.getHeaderViewsCount() + 2);
        // Child indexes count the header views too, which is why the disabled row is taken at the
        // header count plus 2, the third card.
        View help = disabled.findViewById(R.id.status_help_icon);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        // The help icon's dialog is found by its fragment tag; only the presence of its positive
        // button is checked.
        assertNotNull(dialogButton(etc, "ContactServiceDialog", R.id.base_dialog_positive));

        // Clicking the row itself opens the card's page in the plugin web view.
        disabled.performClick();
        Intent card = Screens.nextStarted(etc);
        assertEquals(PluginWebViewActivity.class.getName(), card.getComponent().getClassName());
        // toUri(0) writes the action, data and extras into one string, so the check passes
        // wherever the intent carries the card number; the first argument shows that string on
        // failure.
        assertTrue(card.toUri(0), card.toUri(0).contains("6214830100024680"));

        // The search header belongs to the cost fragment's view, not to the list rows.
        costs.getView().findViewById(R.id.search_header).performClick();
        assertEquals(EtcCardSearchActivity.class.getName(), started(etc));
    }

    @Test
    public void reportMenuOpensPaymentsStatisticsBillAndCredit() throws Exception {
        login("fleet01", "truck2026");
        ETCMainActivity etc = (ETCMainActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), ETCMainActivity.class));
        View menu = fragment(etc, EtcReportFragment.class).getView();
        // Each click starts one activity and each nextStarted call takes it off the queue, so
        // every assertion sees only the screen its own click opened.
        menu.findViewById(R.id.etc_report_repay).performClick();
        assertEquals(EtcPaymentRecordActivity.class.getName(), started(etc));
        menu.findViewById(R.id.etc_report_statistics).performClick();
        assertEquals(ETCStatisticsReportActivity.class.getName(), started(etc));
        menu.findViewById(R.id.etc_report_etc).performClick();
        // The bill and credit items both open a web page; only their PAGE_URL extras tell them
        // apart.
        assertTrue(Screens.nextStarted(etc).getStringExtra("PAGE_URL").contains("etc_bill"));
        menu.findViewById(R.id.etc_report_credit).performClick();
        assertTrue(Screens.nextStarted(etc).getStringExtra("PAGE_URL").contains("etc_credit_list"));
    }

    // ---- violations and truck info ----

    @Test
    public void violationSummaryOpensTruckInfoForTrucksWithoutDetailsAndReloadsAfterASave() throws Exception {
        login("fleet01", "truck2026");
        TrafficViolationSummaryActivity summary = (TrafficViolationSummaryActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), TrafficViolationSummaryActivity.class));
        ListView list = summary.getListView().getRefreshableView();
        // The header count is read once; the wait then expects exactly three trucks once the
        // summary has loaded.
        int header = list.getHeaderViewsCount();
        Screens.waitUntil(() -> list.getAdapter().getCount() - header - list.getFooterViewsCount() == 3);
        // the trucks without details first (T1002, T1003), then T1001 with its 2 open violations
        assertTrue(shown(list).contains("#unsolved_num \"2\""));

        // Position header is the first truck row; the row view comes from the children, so the
        // list must already be laid out, as shown() above did.
        list.performItemClick(list.getChildAt(header), header, 0);
        // Any activity started for a result of another type is passed over.
        ShadowActivity.IntentForResult edit = forResult(summary, TrafficTruckEditActivity.class);
        assertEquals("T1002", edit.intent.getStringExtra(TrafficTruckEditActivity.KEY_TRAFFIC_TRUCK_ID));

        // T1002's details are saved (as the truck info screen does): a RESULT_OK reloads it as queried
        TruckInfoEntity info = new TruckInfoEntity();
        // Only the truck id, frame number and engine number are filled in for this save.
        info.setTruckId("T1002");
        info.setVehicleNo("LFWSRXSJ1HAD00002");
        info.setEngineNo("WP10A2");
        // A one-element array lets the anonymous callback set a value the test's wait can read.
        boolean[] saved = new boolean[1];
        // Calls the API itself instead of going through the truck info screen, so the summary sees
        // a changed truck on reload.
        TruckApi.submitTruckInfo(summary, info, true, new ApiCallbacks.ResponseCallback<TrafficEditResponse>() {
            @Override
            public void onSuccess(int statusCode, TrafficEditResponse response) {
                // The flag turns true only when the server's result says the save succeeded.
                saved[0] = response.getData().getResult();
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                // onFailure throws on the looper, so a refused save fails the test during the next
                // idle.
                throw new AssertionError(statusCode);
            }
        });
        Screens.waitUntil(() -> saved[0]);
        // The summary receives the edit screen's request back with RESULT_OK, which makes it query
        // again.
        shadowOf(summary).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        // Splitting with limit -1 keeps empty trailing parts, so n markers give n + 1 parts: 3
        // parts means two rows now show open violations, T1002 being the second.
        Screens.waitUntil(() -> shown(list).split("#unsolved_num", -1).length == 3);

        // a truck of product type 1 is offered the download instead
        list.performItemClick(list.getChildAt(header), header, 0);
        // After the reload the first row is clicked again and a message dialog must appear instead
        // of the edit screen.
        assertNotNull(dialogButton(summary, "SimpleMessageDialog", R.id.base_dialog_positive));
    }

    @Test
    public void violationSummaryOfAnAccountWithoutTrucksOffersTheMall() throws Exception {
        // An account without trucks gets an empty list.
        login("newowner", "owner2026");
        TrafficViolationSummaryActivity summary = (TrafficViolationSummaryActivity) Screens.start(
                new Intent(RuntimeEnvironment.getApplication(), TrafficViolationSummaryActivity.class));
        View empty = summary.findViewById(R.id.empty);
        // The empty view must be both visible and given a click listener, so the test does not
        // click it before the empty answer has set it up.
        Screens.waitUntil(() -> empty.getVisibility() == View.VISIBLE && empty.hasOnClickListeners());
        // Clicking the empty view opens the in-app web page.
        empty.performClick();
        assertEquals(InnerWebViewActivity.class.getName(), started(summary));
    }

    @Test
    public void changedFrameNumberIsSavedAfterTheVerifyCodeAndTheCityAlertFollowsTheBlackList() throws Exception {
        login("fleet01", "truck2026");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrafficTruckEditActivity.class);
        intent.putExtra(TrafficTruckEditActivity.KEY_TRAFFIC_TRUCK_ID, "T1001");
        intent.putExtra(TrafficTruckEditActivity.KEY_FROM_WHICH, 1);
        // Extras give the truck id and the origin value the edit screen reads.
        TrafficTruckEditActivity edit = (TrafficTruckEditActivity) Screens.start(intent);
        TextView city = (TextView) edit.findViewById(R.id.item_city_choose);
        // The field shows the truck's saved city only once its details have loaded.
        Screens.waitUntil(() -> city.getText().toString().equals("Beijing"));

        // the area picker: a province, then one of its cities; Datong's traffic office is on the black list
        edit.findViewById(R.id.item_city_choose).performClick();
        pickFor(edit, TrafficAreaPickerActivity.class, picker -> {
            // The first ListView in the picker's views, found depth-first because no id is used.
            ListView areas = findList(picker.getWindow().getDecorView());
            // Positions come from indexOf; both clicks go to the same list, so the second finds
            // the city only once the first has filled the list with the province's cities.
            areas.performItemClick(null, indexOf(areas, "Shanxi"), 0);
            areas.performItemClick(null, indexOf(areas, "Datong"), 0);
        });
        assertEquals("Datong", city.getText().toString());
        // Picking a city on the black list makes the support alert visible.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.city_support_alert).getVisibility());

        // Changing the frame number enables the save button.
        Screens.type(edit, R.id.item_vehicle_edit, "LFWSRXSJ1HAD54321");
        assertTrue(edit.findViewById(R.id.truck_info_save).isEnabled());
        edit.findViewById(R.id.truck_info_save).performClick();
        // The verify code dialog is a plain Dialog; the wait also checks for the code input so any
        // other dialog shown in between does not satisfy it.
        Screens.waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.input_verify_code) != null);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.input_verify_code)).setText(ViolationCalls.lastVerifyCode("T1001"));
        dialog.findViewById(R.id.verify_code_confirm).performClick();
        // The screen finishes only after the code is accepted and the save is done.
        Screens.waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(shadowOf(edit).getResultIntent().getStringExtra(TrafficTruckEditActivity.KEY_TRUCK_EDIT_ITEM).contains("0"));
        // Both the new frame number and the area code of the picked city must have reached the
        // backend.
        assertTrue(backend.dataText().contains("LFWSRXSJ1HAD54321") && backend.dataText().contains("\"queryAreaCode\" : \"140200\""));
    }

    /** Starts the picker a screen opened for a result, lets pick run on it, and hands its result back. */
    private static void pickFor(Activity screen, Class<?> type, PickAction pick) throws Exception {
        // Robolectric records a start for a result but does not launch it, so the request is
        // started here as its own activity.
        Intent request = forResult(screen, type).intent;
        Activity picker = Screens.start(request);
        pick.run(picker);
        Screens.waitUntil(picker::isFinishing);
        // The picker's result code and data go back to the opening screen as Android would deliver
        // them, through its onActivityResult.
        shadowOf(screen).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The next activity of this type started for a result (activities started before it are passed over). */
    private static ShadowActivity.IntentForResult forResult(Activity screen, Class<?> type) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // getNextStartedActivityForResult takes each entry off the queue, so entries of other
        // types are dropped for good while the wait looks for the first of the wanted type.
        Screens.waitUntil(() -> (next[0] = shadowOf(screen).getNextStartedActivityForResult()) != null
                && next[0].intent.getComponent().getClassName().equals(type.getName()));
        return next[0];
    }

    /**
     * Unlike Runnable, a pick action may throw checked exceptions, such as those of
     * Screens.waitUntil.
     */
    private interface PickAction {
        void run(Activity picker) throws Exception;
    }

    @Test
    public void newTruckInfoNeedsEveryFieldTakesThePickedBrandAndAnswersThePage() throws Exception {
        FragmentActivity main = login("fleet01", "truck2026");
        // The handler is given a truck id and a callback name; the edit screen returns the name in
        // its result.
        new InternalJsHandler(main, main.getSupportFragmentManager(), new WebView(main)).startTruckInfo("T1002", "onTruckSaved");
        ShadowActivity.IntentForResult start = forResult(main, TrafficTruckEditActivity.class);
        // Only the request code the handler used is checked.
        assertEquals(104, start.requestCode);
        TrafficTruckEditActivity edit = (TrafficTruckEditActivity) Screens.start(start.intent);
        View save = edit.findViewById(R.id.truck_info_save);
        // Waiting for the default plate type means the truck's data has loaded before the fields
        // are typed.
        Screens.waitUntil(() -> "Large vehicle".equals(((TextView) edit.findViewById(R.id.item_license_plate_type_choose)).getText().toString()));
        Screens.type(edit, R.id.item_vehicle_edit, "LFWSRXSJ1HAD00002");
        Screens.type(edit, R.id.item_engine_edit, "WP10A2");
        edit.findViewById(R.id.item_license_plate_type_choose).performClick();
        pickFor(edit, com.cydalin.android.truck.manager.ui.traffic.TruckLicensePlateTypeChooseActivity.class, picker -> {
            ListView types = (ListView) picker.findViewById(R.id.select_list_view);
            // The list's adapter is set once the plate types arrive, so the wait checks for a
            // non-null adapter first.
            Screens.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 3);
            types.performItemClick(null, 2, 0);
        });
        assertEquals("Trailer", ((TextView) edit.findViewById(R.id.item_license_plate_type_choose)).getText().toString());

        edit.findViewById(R.id.item_brand_choose).performClick();
        // The brand picker's page binds this service, so a binder from a service set up here is
        // registered for binds that name it by component.
        NfcResolveService nfc = Robolectric.setupService(NfcResolveService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), NfcResolveService.class), nfc.onBind(null));
        // The picker is a web page; the test calls the handler's chooseTruckBrand with the JSON
        // the page would pass.
        pickFor(edit, InnerWebViewActivity.class, picker -> new InternalJsHandler(picker, ((FragmentActivity) picker).getSupportFragmentManager(),
                new WebView(picker)).chooseTruckBrand("{\"id\":\"B102\",\"brand\":\"Dongfeng\",\"type\":\"Tianlong\",\"model\":\"Tractor 6x4\"}"));
        // The field shows brand and type joined, then the model on a new line.
        assertEquals("DongfengTianlong\nTractor 6x4", ((TextView) edit.findViewById(R.id.item_brand_choose)).getText().toString());
        // plate, brand and numbers are not enough: truck type and length are needed too
        assertFalse(save.isEnabled());
        edit.findViewById(R.id.item_truck_type).performClick();
        // Picks the first truck type of the common list screen.
        pickFor(edit, com.cydalin.android.truck.manager.ui.CommonListViewActivity.class, picker -> ((ListView) picker.findViewById(R.id.common_list_view)).performItemClick(null, 0, 0));
        assertFalse(save.isEnabled());
        edit.findViewById(R.id.item_truck_length).performClick();
        // Picks the first length; only now is every field filled and save enabled.
        pickFor(edit, com.cydalin.android.truck.manager.ui.CommonListViewActivity.class, picker -> ((ListView) picker.findViewById(R.id.common_list_view)).performItemClick(null, 0, 0));
        assertTrue(save.isEnabled());

        save.performClick();
        Screens.waitUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The result carries back the callback name given to startTruckInfo, so the opening page
        // can be answered.
        assertEquals("onTruckSaved", shadowOf(edit).getResultIntent().getStringExtra(TrafficTruckEditActivity.KEY_TRUCK_EDIT_CALLBACK));
        // The backend must hold the picked brand's id and the plate type's code.
        assertTrue(backend.dataText().contains("\"typeId\" : \"B102\"") && backend.dataText().contains("\"carNoType\" : \"15\""));
    }

    // ---- drivers ----

    /** A contacts provider with one contact (id 42) of two numbers, none for others. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection, and addRow throws IllegalArgumentException
            // unless the row has as many values as the projection has columns, four here.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Null selection args give an empty cursor, as do args whose first value is not "42".
            if (args != null && "42".equals(args[0])) {
                // The values must match the order in which the app asks for columns: name, number,
                // number type, then a null fourth column.
                cursor.addRow(new Object[] {"Zhao Lei", "139-0000-0099", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // getType, insert, delete and update are not used by these tests and return null or 0.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The add-driver page as the report's driver chooser opens it (page code 1). */
    private static DriverInfoMainActivity addDriverPage(Activity from) throws Exception {
        // Opens the edit page as the report's driver chooser would, starting it from the given
        // screen.
        ActivityUtils.openPageByType(from, DriverInfoMainActivity.PAGE_EDIT);
        return (DriverInfoMainActivity) Screens.start(Screens.nextStarted(from));
    }

    @Test
    public void newDriverFromTheContactsIsSavedOnTheServer() throws Exception {
        // Registering the provider under the contacts authority sends the app's contact queries to
        // Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        DriverInfoMainActivity drivers = addDriverPage(login("fleet01", "truck2026"));
        View page = fragment(drivers, EditDriverInfoFragment.class).getView();
        page.findViewById(R.id.goto_contact).performClick();
        // Peeking leaves the pick request in the queue; the test answers it below without starting
        // a picker.
        Intent pick = shadowOf(drivers).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result data is the contacts content URI with 42 appended, the id the provider
        // answers.
        shadowOf(drivers).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42")));
        assertEquals("Zhao Lei", ((TextView) page.findViewById(R.id.edt_driver_name)).getText().toString());
        // The phone number is shown without the provider's hyphens.
        assertEquals("13900000099", ((TextView) page.findViewById(R.id.edt_driver_phone)).getText().toString());
        ((TextView) page.findViewById(R.id.edt_driver_card)).setText("88889999");

        page.findViewById(R.id.btn_save).performClick();
        // Saving pops the edit fragment, so an empty back stack means the save answer arrived.
        Screens.waitUntil(() -> drivers.getSupportFragmentManager().getBackStackEntryCount() == 0);
        assertTrue(backend.dataText().contains("\"driverName\" : \"Zhao Lei\"") && backend.dataText().contains("\"card\" : \"88889999\""));

        // the drivers list (from the "my" tab) shows the saved driver; editing it updates the same driver
        DriverInfoMainActivity.start(drivers);
        DriverInfoMainActivity list = (DriverInfoMainActivity) Screens.start(Screens.nextStarted(drivers));
        ListView rows = (ListView) list.findViewById(R.id.driver_list);
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        // Idling lets the fragment transaction the row click started commit before the editor is
        // looked up.
        Screens.idle();
        View editor = fragment(list, EditDriverInfoFragment.class).getView();
        assertEquals("Zhao Lei", ((TextView) editor.findViewById(R.id.edt_driver_name)).getText().toString());
        ((TextView) editor.findViewById(R.id.edt_driver_phone)).setText("13900000098");
        editor.findViewById(R.id.btn_save).performClick();
        Screens.waitUntil(() -> backend.dataText().contains("13900000098"));
        // The old number must be gone, so the edit updated the stored driver instead of adding
        // another one.
        assertFalse(backend.dataText().contains("13900000099"));
    }

    @Test
    public void driverSaveFailsForAnotherDriversPhoneAndIsRefusedToTheDemoAccount() throws Exception {
        DriverInfoMainActivity drivers = addDriverPage(login("fleet01", "truck2026"));
        EditDriverInfoFragment editor = fragment(drivers, EditDriverInfoFragment.class);
        ((TextView) editor.getView().findViewById(R.id.edt_driver_name)).setText("Wu Gang");
        ((TextView) editor.getView().findViewById(R.id.edt_driver_phone)).setText("13900000011");
        // The backend refuses this phone number because another driver already has it.
        editor.getView().findViewById(R.id.btn_save).performClick();
        // The refusal dialog sits in the fragment's child fragment manager, not in the activity's.
        Screens.waitUntil(() -> editor.getChildFragmentManager().findFragmentByTag("SimpleMessageDialog") != null);
        DialogFragment message = (DialogFragment) editor.getChildFragmentManager().findFragmentByTag("SimpleMessageDialog");
        assertTrue(Screens.text(message.getDialog().getWindow().getDecorView()).contains("Another driver has this phone number"));

        DriverInfoMainActivity demo = addDriverPage(login("demo", "demo2026"));
        View page = fragment(demo, EditDriverInfoFragment.class).getView();
        ((TextView) page.findViewById(R.id.edt_driver_name)).setText("Wu Gang");
        page.findViewById(R.id.btn_save).performClick();
        // The demo account is refused at once, so the toast is checked without a wait.
        assertEquals(demo.getString(R.string.msg_forbidden_save_driver_info), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.dataText().contains("Wu Gang"));
        // back from the only page leaves the screen instead of showing it empty
        demo.onBackPressed();
        // onBackPressed on the only page must finish the screen.
        assertTrue(demo.isFinishing());
    }

    // ---- member card ----

    private static void installWeChat() {
        // A package info with only the package name is enough for package manager lookups to find
        // the app installed.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    private static ApplyLeaguerActivity applyPage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApplyLeaguerActivity.class);
        // The page URL points at the local server's score page, which the form opens after
        // registration.
        intent.putExtra("PAGE_URL", "http://127.0.0.1:18080/h5/score_index.html");
        return (ApplyLeaguerActivity) Screens.start(intent);
    }

    @Test
    public void memberCardAfterWeChatSignInIsRegisteredAndOpensTheScoreCenter() throws Exception {
        login("fleet01", "truck2026");
        installWeChat();
        ApplyLeaguerActivity apply = applyPage();
        apply.findViewById(R.id.btn_apply).performClick();
        Intent next = Screens.nextStarted(apply);
        // With the property unset, the sign-in yields this union id.
        assertEquals("wx-union-0001", next.getStringExtra(EditLeaguerInfoActivity.UNION_ID_EXTRA));

        EditLeaguerInfoActivity form = (EditLeaguerInfoActivity) Screens.start(next);
        Screens.type(form, R.id.edit_text_name, "Zhang Wei");
        Screens.type(form, R.id.edit_phone_num, "13911112222");
        Screens.type(form, R.id.btn_select_birth_day, "1985-06-01");
        form.findViewById(R.id.btn_confirm).performClick();
        // Confirming shows a message dialog, and its positive button leads on to the score center.
        dialogButton(form, "SimpleMessageDialog", R.id.base_dialog_positive).performClick();
        Intent score = Screens.nextStarted(form);
        assertEquals("http://127.0.0.1:18080/h5/score_index.html", score.getStringExtra("PAGE_URL"));
        // The form also sets RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(backend.dataText().contains("\"phoneNum\" : \"13911112222\""));
    }

    @Test
    public void memberCardNeedsWeChatItsFollowAndAnAccountThatIsNotTheDemo() throws Exception {
        login("fleet01", "truck2026");
        ApplyLeaguerActivity apply = applyPage();
        apply.findViewById(R.id.btn_apply).performClick();
        // Without the app installed, the click shows a message dialog instead of signing in.
        assertNotNull(dialogButton(apply, com.cydalin.android.truck.manager.view.SimpleMessageDialog.DIALOG_TAG, R.id.content_message));

        installWeChat();
        // Changes the union id the sign-in returns, for an account that does not follow.
        System.setProperty("wechat.unionid", "wx-union-0002");
        Thread.sleep(600);
        apply.findViewById(R.id.btn_apply).performClick();
        // The refusal is shown as a toast, which may come only after the sign-in answer, hence the
        // wait.
        Screens.waitUntil(() -> apply.getString(R.string.msg_unfollow_wechat).equals(ShadowToast.getTextOfLatestToast()));

        login("demo", "demo2026");
        ApplyLeaguerActivity demo = applyPage();
        Thread.sleep(600);
        demo.findViewById(R.id.btn_apply).performClick();
        // For the demo account the dialog has the activity's name as its tag.
        View message = dialogButton(demo, "ApplyLeaguerActivity", R.id.content_message);
        assertEquals(demo.getString(R.string.msg_enter_score_center_is_forbidden_in_demo), ((TextView) message).getText().toString());
    }

    // ---- wallet ----

    @Test
    public void walletShowsTheConfiguredEntryAndOpensItsPage() throws Exception {
        FragmentActivity main = login("fleet01", "truck2026");
        MyWalletActivity.start(main);
        MyWalletActivity wallet = (MyWalletActivity) Screens.start(Screens.nextStarted(main));
        View entry = wallet.findViewById(R.id.pingan_yibao);
        // The entry turns visible only once the wallet's configuration has arrived.
        Screens.waitUntil(() -> entry.getVisibility() == View.VISIBLE);
        assertTrue(Screens.text(entry).contains("Ping An insurance"));
        entry.performClick();
        // The entry opens the configured page, passed as PAGE_URL.
        assertEquals("http://127.0.0.1:18080/h5/pingan.html", Screens.nextStarted(wallet).getStringExtra("PAGE_URL"));
    }

    @Test
    public void walletIsRefusedToTheDemoAccount() throws Exception {
        FragmentActivity main = login("demo", "demo2026");
        // The demo account clicks the wallet entry of the main screen.
        main.findViewById(R.id.my_wallet).performClick();
        assertEquals(main.getString(R.string.msg_modify_pay_is_forbidden_in_demo), ShadowToast.getTextOfLatestToast());
        // No started activity means the refusal kept the wallet from opening.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /**
     * Depth-first: returns the first ListView, checking each child's subtree before the next
     * child, or null if none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Items are compared with String.equals, so only items that are equal Strings match; no match
     * fails the test with the missing text.
     */
    private static int indexOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        throw new AssertionError("no " + text);
    }
}
