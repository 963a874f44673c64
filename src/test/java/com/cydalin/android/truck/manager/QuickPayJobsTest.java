/*
 * Robolectric tests that drive the quick-pay flow from start to finish. A page of the server's
 * site calls pay on the WebView's "native" bridge, and the check stand screen opens. The test then
 * confirms or abandons the payment. It checks two things: the order's state on the Backend rule's
 * server, and the "javascript:" callback the app loads back into the page. Before each test the
 * EventBus is reset, and after each test the PayApp found at construction is put back, so no
 * test's screens or fake pay app carry into the next.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.quickpay.ui.QuickPayAuthVerifyActivity;
import com.cydalin.android.truck.manager.quickpay.ui.QuickPayCheckStandActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.ThirdPartyWebPageActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ThirdPartyJsHandler;
import com.cydalin.android.truck.manager.view.ExitPaymentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.PayProvider;
import de.greenrobot.event.EventBus;
import payapp.PayApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuickPayJobsTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * JUnit builds a new instance for each test, so this holds the PayApp in place when the test
     * starts, before any test swaps in a fake.
     */
    private final PayApp shippedPayApp = PayApp.get();

    /** Screens of earlier tests are never destroyed here, so they would still hear the pay events: a fresh bus. */
    @Before
    public void freshEventBus() {
        // With the static instance cleared, the next EventBus.getDefault() builds a new bus with
        // no subscribers.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    @After
    public void restorePayApp() {
        // Undoes the fake that paidByThePayAppTheOrderIsCompleteForThePage installs; later tests
        // would otherwise pay through it.
        ReflectionHelpers.setStaticField(PayApp.class, "app", shippedPayApp);
    }

    /** A page of the server's site in the screen the app opens for it. */
    private static ThirdPartyWebPageActivity openPage() throws Exception {
        // A bare activity is only the context to launch from; the started intent is read back from
        // its shadow.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyWebPageActivity.launch(from, from.getString(R.string.server_host) + "/h5/pay.html", "Pay", null, false);
        return (ThirdPartyWebPageActivity) Screens.start(shadowOf(from).getNextStartedActivity());
    }

    /**
     * Depth-first search of the view tree that returns the first WebView, or null when there is
     * none; for a view that is not a ViewGroup the loop condition fails at once.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webView(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }

    /** The page's pay call through the bridge it has as "native"; returns the check stand it opens. */
    private static QuickPayCheckStandActivity pay(ThirdPartyWebPageActivity page, String token, String tradingNum, long sum)
            throws Exception {
        // This is the object the screen registered on its WebView under the name "native"; calling
        // it directly does what the page's script call would.
        ThirdPartyJsHandler bridge = (ThirdPartyJsHandler) shadowOf(webView(page.getWindow().getDecorView()))
                .getJavascriptInterface("native");
        // A null token becomes a JSON null, not the string "null". For example, token "abc" with
        // P1001 and 12850 gives {"token":"abc","tradingNum":"P1001","sum":12850,...}. The callback
        // names done, cancelled and failed are the page functions the app later loads as
        // "javascript:" URLs.
        bridge.pay("{\"token\":" + (token == null ? "null" : "\"" + token + "\"") + ",\"tradingNum\":\"" + tradingNum
                + "\",\"sum\":" + sum + ",\"callback\":{\"payComplete\":\"done\",\"payCancel\":\"cancelled\","
                + "\"exception\":\"failed\"}}");
        // Lets the bridge's queued work run, so the check stand's start intent exists before it is
        // read.
        Screens.idle();
        Intent next = Screens.nextStarted(page);
        assertEquals(QuickPayCheckStandActivity.class.getName(), next.getComponent().getClassName());
        return (QuickPayCheckStandActivity) Screens.start(next);
    }

    /** What the app last had the page run. */
    private static String pageCall(ThirdPartyWebPageActivity page) {
        // The app calls the page by loading "javascript:..." URLs, so the last loaded URL is the
        // last callback; before any callback it is still the page's own address.
        return shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    /** The app's token after logging in with fleet01, which the site's pages are given. */
    private static String login() throws Exception {
        LoginActivity login = LoginTest.openLoginForm();
        LoginTest.loginWithAccount(login, "fleet01", "truck2026");
        return AccountUtils.getToken(login);
    }

    /** Taps pay and waits until the order, the pay app and the status poll are done. */
    private static void confirmPay(final Activity stand) throws Exception {
        final View confirm = stand.findViewById(R.id.confirm_pay);
        // The button is tapped only once it is usable.
        Screens.waitUntil(confirm::isEnabled);
        confirm.performClick();
        // && binds tighter than ||. The wait ends when the stand closes, or when the button is
        // usable again and the latest dialog is no longer showing.
        Screens.waitUntil(() -> stand.isFinishing() || confirm.isEnabled() && !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void payCallEndsUnpaidAndLeavingTellsThePageItWasCancelled() throws Exception {
        ThirdPartyWebPageActivity page = openPage();
        QuickPayCheckStandActivity stand = pay(page, login(), "P1001", 12850);
        confirmPay(stand);
        // The sum 12850 is shown divided by 100.
        assertEquals("¥ 128.50", ((TextView) stand.findViewById(R.id.value_money)).getText().toString());
        assertEquals("UNPAY", PayProvider.order(backend.server, "P1001", "payStatus"));
        assertFalse(stand.isFinishing());
        // No callback has reached the page yet; it still shows the page URL.
        assertFalse(pageCall(page).startsWith("javascript:"));

        // Leaving goes through ExitPaymentDialog; confirming its positive button closes the stand
        // and calls the page's payCancel function.
        stand.onBackPressed();
        Screens.idle();
        ExitPaymentDialog exit = (ExitPaymentDialog) stand.getSupportFragmentManager().findFragmentByTag(ExitPaymentDialog.TAG);
        exit.getDialog().findViewById(R.id.base_dialog_positive).performClick();
        assertTrue(stand.isFinishing());
        assertEquals("javascript:cancelled()", pageCall(page));
    }

    @Test
    public void weChatPayOnceWeChatIsInstalledEndsUnpaidToo() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Registering a package under this name makes WeChat count as installed on the shadow
        // package manager.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ThirdPartyWebPageActivity page = openPage();
        QuickPayCheckStandActivity stand = pay(page, login(), "P1001", 12850);
        Screens.waitUntil(stand.findViewById(R.id.confirm_pay)::isEnabled);
        ListView types = (ListView) stand.findViewById(R.id.pay_type_list);
        // Picks the second pay type; the payMode assertion shows it is WeChat pay.
        types.performItemClick(types.getChildAt(1), 1, 1);
        confirmPay(stand);
        assertEquals("WXPAY", PayProvider.order(backend.server, "P1001", "payMode"));
        assertEquals("UNPAY", PayProvider.order(backend.server, "P1001", "payStatus"));
        assertFalse(stand.isFinishing());
    }

    @Test
    public void orderOfAnotherAccountIsRefusedAndThePageHearsTheError() throws Exception {
        ThirdPartyWebPageActivity page = openPage();
        // P3001 is refused, so the stand closes by itself without a tap on pay.
        QuickPayCheckStandActivity stand = pay(page, login(), "P3001", 8800);
        Screens.waitUntil(stand::isFinishing);
        // The refusal message reaches the page as a quoted string argument to the exception
        // callback, and is also shown as a toast.
        assertEquals("javascript:failed(\"This order cannot be paid from this account\")", pageCall(page));
        assertEquals("This order cannot be paid from this account", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paidByThePayAppTheOrderIsCompleteForThePage() throws Exception {
        // A one-element array, because the anonymous class can only write through a final
        // reference.
        final String[] handedOver = new String[1];
        // The fake records the pay code and order it is given, marks P1001 paid on the server, and
        // reports success.
        ReflectionHelpers.setStaticField(PayApp.class, "app", new PayApp() {
            @Override
            public boolean pay(Activity activity, String payCode, String order) {
                handedOver[0] = payCode + " " + order;
                try {
                    PayProvider.reportPaid(backend.server, "P1001");
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                return true;
            }
        });
        ThirdPartyWebPageActivity page = openPage();
        QuickPayCheckStandActivity stand = pay(page, login(), "P1001", 12850);
        confirmPay(stand);
        // The order string passed to the pay app starts with the trading number and the sum, in
        // the same units the page sent.
        assertTrue(handedOver[0], handedOver[0].startsWith("ALIPAY translateId=P1001&money=12850"));
        assertTrue(stand.isFinishing());
        // true is the argument to the page's payComplete callback.
        assertEquals("javascript:done(true)", pageCall(page));
        assertEquals("SUCCESS", PayProvider.order(backend.server, "P1001", "payStatus"));
    }

    @Test
    public void withoutTokenTheCodeSentToThePhoneVerifiesAndTheChannelsLoad() throws Exception {
        ThirdPartyWebPageActivity page = openPage();
        // With no token the stand first starts the verify screen; that intent is taken from the
        // stand.
        QuickPayCheckStandActivity stand = pay(page, null, "P1002", 36000);
        Intent verifyIntent = Screens.nextStarted(stand);
        QuickPayAuthVerifyActivity verify = (QuickPayAuthVerifyActivity) Screens.start(verifyIntent);
        Screens.type(verify, R.id.quick_pay_phone, "13800000001");
        verify.findViewById(R.id.quick_pay_get_code).performClick();
        // the screen says the code is sent once the server's answer has arrived
        Screens.waitUntil(() -> verify.getString(R.string.label_auth_code_send_already)
                .equals(ShadowToast.getTextOfLatestToast()));
        // The code is read from what the server recorded as sent to that phone.
        Screens.type(verify, R.id.quick_pay_code, backend.server.lastSmsCode("13800000001"));
        verify.findViewById(R.id.quick_pay_verify).performClick();
        Screens.waitUntil(verify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Hands the verify screen's result to the stand by hand, as its onActivityResult would
        // receive it.
        shadowOf(stand).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        Screens.waitUntil(stand.findViewById(R.id.confirm_pay)::isEnabled);
        // Once verified, two pay channels are listed.
        assertEquals(2, ((ListView) stand.findViewById(R.id.pay_type_list)).getCount());
    }
}
