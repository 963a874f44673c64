/*
 * Runs the account screens end to end under Robolectric against the server the Backend rule
 * starts: login by SMS code, the login screen's extra links, the three-step password reset, phone
 * binding, the quick login that hands a result back to web pages, and the check that sends an old
 * login back to the splash screen. No test hard-codes an SMS code. Each one reads the code the
 * backend recorded for the phone number and types that. A password change is then confirmed by
 * calling AuthRequest.login directly rather than through a screen.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.cydalin.android.truck.manager.net.entity.LoginResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.ui.BindPhoneActivity;
import com.cydalin.android.truck.manager.ui.ConfirmResultFragment;
import com.cydalin.android.truck.manager.ui.ForgotPasswordActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;
import com.cydalin.android.truck.manager.ui.QuickLoginActivity;
import com.cydalin.android.truck.manager.ui.SplashScreenActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Rule
    public Backend backend = new Backend();

    /** The view with this id in the fragment on top of the activity's back stack. */
    private static View inTopFragment(FragmentActivity activity, int id) {
        // Walks the fragments from the last entry to the first and skips entries that are null or
        // have no view yet. When a view id exists in several steps, this finds the newest step's
        // view. If no fragment has the id, the AssertionError names it.
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) != null && fragments.get(i).getView() != null) {
                View view = fragments.get(i).getView().findViewById(id);
                if (view != null) {
                    return view;
                }
            }
        }
        throw new AssertionError("no view " + id);
    }

    /**
     * Gives the last entry of the fragment list; the tests use it only to see which step class is
     * showing.
     */
    private static Fragment topFragment(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    private static void type(View view, String text) {
        ((TextView) view).setText(text);
    }

    /** Whether the server takes this account and password now. */
    private static boolean serverAccepts(String account, String password) throws Exception {
        // The one-element array lets the anonymous callback hand the response back, because a
        // local that it writes must stay final. The test waits until the slot is filled and then
        // reads isSuccess. A request that never answers keeps the wait going, and a failed request
        // raises an AssertionError inside the callback.
        final LoginResponse[] answer = new LoginResponse[1];
        AuthRequest.login(RuntimeEnvironment.getApplication(), account, password,
                new ApiCallbacks.ResponseCallback<LoginResponse>() {
                    @Override
                    public void onSuccess(int statusCode, LoginResponse response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        throw new AssertionError("request failed " + statusCode);
                    }
                });
        Screens.waitUntil(() -> answer[0] != null);
        return answer[0].isSuccess();
    }

    @Test
    public void smsCodeLoginOpensMainScreenAndStartsTheCountdown() throws Exception {
        LoginActivity login = LoginTest.openLoginForm();
        login.findViewById(R.id.login_tab_mobile).performClick();
        Screens.type(login, R.id.login_phone_input, "13800000001");
        View sendCode = login.findViewById(R.id.btn_get_check_code);
        sendCode.performClick();
        // The wait needs two signals: the backend has stored a code for the number, and the send
        // button has been disabled by the countdown.
        Screens.waitUntil(() -> backend.server.lastSmsCode("13800000001") != null && !sendCode.isEnabled());
        // Types the code just read from the backend, so the test does not depend on how codes are
        // made.
        Screens.type(login, R.id.login_check_code_input, backend.server.lastSmsCode("13800000001"));
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void loginExtrasOpenTheBuyPageAndTheForgotPasswordScreen() throws Exception {
        // Follows the launcher path to the login screen without opening the form, because the buy
        // label is checked first.
        LoginActivity login = (LoginActivity) Screens.follow(Screens.start(StartProgram.launcherIntent()), null);
        login.findViewById(R.id.label_buy).performClick();
        Intent buy = Screens.nextStarted(login);
        assertEquals(InnerWebViewActivity.class.getName(), buy.getComponent().getClassName());
        // The buy page's address must be built on the app's own server_host string.
        assertTrue(buy.getStringExtra("PAGE_URL").startsWith(login.getString(R.string.server_host)));

        login.findViewById(R.id.btn_goto_login).performClick();
        login.findViewById(R.id.label_contact_custom_service).performClick();
        // The contact label opens a framework DialogFragment, not a support one. So it is looked
        // up by tag in getFragmentManager, after the looper has run its commit.
        Screens.idle();
        android.app.DialogFragment menu = (android.app.DialogFragment) login.getFragmentManager().findFragmentByTag("LoginMenuView");
        menu.getDialog().findViewById(R.id.login_menu_forgot_password).performClick();
        assertEquals(ForgotPasswordActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordInThreeStepsChangesThePassword() throws Exception {
        ForgotPasswordActivity screen = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // Step one takes the account name. The backend then sends the code to 13800000001, the
        // number it holds for fleet01.
        type(inTopFragment(screen, R.id.edit_code), "fleet01");
        inTopFragment(screen, R.id.btn_next).performClick();
        // The ensure button exists only once step two's fragment is shown, so its presence marks
        // the step change. The same holds for btn_sure below.
        Screens.waitUntil(() -> backend.server.lastSmsCode("13800000001") != null && screen.findViewById(R.id.btn_ensure) != null);
        type(inTopFragment(screen, R.id.edit_code), backend.server.lastSmsCode("13800000001"));
        inTopFragment(screen, R.id.btn_ensure).performClick();
        Screens.waitUntil(() -> screen.findViewById(R.id.btn_sure) != null);
        type(inTopFragment(screen, R.id.txt_password_input), "newsecret99");
        type(inTopFragment(screen, R.id.txt_password_confirm), "newsecret99");
        inTopFragment(screen, R.id.btn_sure).performClick();
        Screens.waitUntil(() -> topFragment(screen) instanceof ConfirmResultFragment);

        // Checks both directions: the new password is accepted and the old truck2026 is refused.
        // Passing shows the password was replaced, not that a second one was added.
        assertTrue(serverAccepts("fleet01", "newsecret99"));
        assertFalse(serverAccepts("fleet01", "truck2026"));
    }

    @Test
    public void bindPhoneThenChangeAccountLogsOut() throws Exception {
        Intent next = LoginTest.loginWithAccount(LoginTest.openLoginForm(), "newowner", "owner2026");
        // newowner has no phone, so its login leads to BindPhoneActivity, started here from the
        // intent the login produced.
        BindPhoneActivity bind = (BindPhoneActivity) Screens.start(next);
        type(inTopFragment(bind, R.id.input_phone), "13900000002");
        inTopFragment(bind, R.id.auth_code).performClick();
        Screens.waitUntil(() -> backend.server.lastSmsCode("13900000002") != null && bind.findViewById(R.id.btn_ensure) != null);
        type(inTopFragment(bind, R.id.edit_code), backend.server.lastSmsCode("13900000002"));
        inTopFragment(bind, R.id.btn_ensure).performClick();
        Screens.waitUntil(() -> bind.findViewById(R.id.result_success) != null);
        // The bound number must also appear in the data file the backend writes, not only on the
        // result screen.
        assertTrue(backend.dataText().contains("13900000002"));

        // A second account without a phone changes account instead of binding.
        BindPhoneActivity other = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        inTopFragment(other, R.id.change_account).performClick();
        Intent login = Screens.nextStarted(other);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The change-account path must also leave the app logged out, checked on the new screen's
        // context.
        assertFalse(AuthRequest.isLoggedIn(other));
    }

    @Test
    public void quickLoginForWebPagesReturnsTheLoginItem() throws Exception {
        Activity quick = Robolectric.buildActivity(QuickLoginActivity.class).setup().get();
        Screens.type(quick, R.id.edt_user_name, "fleet01");
        Screens.type(quick, R.id.edt_user_password, "truck2026");
        quick.findViewById(R.id.btn_positive).performClick();
        // The screen finishes itself after logging in. Once it is finishing, its result code and
        // intent are read from the shadow.
        Screens.waitUntil(quick::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(quick).getResultCode());
        // The login item comes back as text under quick_login_item; the test checks only that it
        // holds the quoted "1".
        assertTrue(shadowOf(quick).getResultIntent().getStringExtra("quick_login_item").contains("\"1\""));
        assertTrue(AuthRequest.isLoggedIn(quick));
    }

    @Test
    public void aLoginFromAnEarlierDaySendsTheScreenBackToTheSplash() throws Exception {
        // Noon here, whatever the machine's hour, so the 05:00 boundary is behind us.
        TimeZone machine = TimeZone.getDefault();
        int hour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        // The offset from UTC is 12 minus the UTC hour, printed with a sign and two digits. At 03
        // UTC this gives GMT+09:00, and at 20 UTC it gives GMT-08:00; local time is noon either
        // way. UTC hours 0 to 23 give offsets from +12 down to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - hour > 12 ? 12 - hour - 24 : 12 - hour)));
        try {
            Screens.syncClock();
            // The saved launch time is two days back, 2 * 24 * 3600 * 1000 = 172,800,000 ms, so it
            // falls on an earlier day whatever today's date is.
            AccountUtils.saveLaunchTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            // LoginActivity, built directly, sees the old launch, starts the splash screen and
            // finishes itself.
            assertEquals(SplashScreenActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
            assertTrue(login.isFinishing());
        } finally {
            // The machine's time zone is restored even when an assertion fails, so later tests in
            // the run see the usual default.
            TimeZone.setDefault(machine);
        }
    }
}
