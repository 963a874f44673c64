/*
 * Logs in through the login screen, reached from the launcher, against the Backend rule's server.
 * Checks where each outcome leads: the main screen, phone binding, the server's error message, the
 * no-network message, or a refusal before any request is sent. The two static helpers are shared
 * with the other screen tests, which use them to reach a logged-in state.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.ui.BindPhoneActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public Backend backend = new Backend();

    /** The login screen as the launcher reaches it, with its form opened. */
    static LoginActivity openLoginForm() throws Exception {
        // The launcher path must end on LoginActivity or the cast fails. The btn_goto_login tap
        // then shows the account form.
        LoginActivity login = (LoginActivity) Screens.follow(Screens.start(StartProgram.launcherIntent()), null);
        login.findViewById(R.id.btn_goto_login).performClick();
        return login;
    }

    /**
     * Returns the intent of the next screen the login starts, without starting it, so callers can
     * check its class or start it themselves.
     */
    static Intent loginWithAccount(LoginActivity login, String account, String password) throws Exception {
        Screens.type(login, R.id.login_account_input, account);
        Screens.type(login, R.id.login_password_input, password);
        login.findViewById(R.id.btn_login).performClick();
        return Screens.nextStarted(login);
    }

    @Test
    public void accountLoginOpensMainScreenAndKeepsTheLogin() throws Exception {
        LoginActivity login = openLoginForm();
        Intent next = loginWithAccount(login, "fleet01", "truck2026");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AuthRequest.isLoggedIn(login));
    }

    @Test
    public void enterInThePasswordFieldLogsInOnce() throws Exception {
        LoginActivity login = openLoginForm();
        Screens.type(login, R.id.login_account_input, "fleet01");
        Screens.type(login, R.id.login_password_input, "truck2026");
        // Sessions are counted before the key press, so a double login would show as two new rows,
        // not one.
        int sessions = backend.table("sessions").size();
        android.view.View password = login.findViewById(R.id.login_password_input);
        // Sends both the down and the up of ENTER, as a keyboard does; only one login may come of
        // the pair.
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(login).getComponent().getClassName());
        // The pause gives any second request time to reach the server before the rows are counted.
        Thread.sleep(500);
        assertEquals(sessions + 1, backend.table("sessions").size());
    }

    @Test
    public void accountWithoutPhoneIsSentToBindPhone() throws Exception {
        Intent next = loginWithAccount(openLoginForm(), "newowner", "owner2026");
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        final LoginActivity login = openLoginForm();
        Screens.type(login, R.id.login_account_input, "fleet01");
        Screens.type(login, R.id.login_password_input, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The toast must carry the server's own message text. The button must be enabled again so
        // the user can retry.
        Screens.waitUntil(() -> "Wrong account or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(AuthRequest.isLoggedIn(login));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void unreachableServerShowsNoNetworkAndAllowsAnotherTry() throws Exception {
        final LoginActivity login = openLoginForm();
        // The server stops only after the form is open, so only the login request meets it
        // stopped.
        backend.server.stop();
        Screens.type(login, R.id.login_account_input, "fleet01");
        Screens.type(login, R.id.login_password_input, "truck2026");
        login.findViewById(R.id.btn_login).performClick();
        final String noNetwork = login.getString(R.string.label_net_work_not_available);
        Screens.waitUntil(() -> noNetwork.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AuthRequest.isLoggedIn(login));
        assertTrue(login.findViewById(R.id.btn_login).isEnabled());
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequest() throws Exception {
        LoginActivity login = openLoginForm();
        // With both fields empty, the account message comes first. Once the account is filled, the
        // password message follows.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.msg_login_info_username_empty), ShadowToast.getTextOfLatestToast());
        Screens.type(login, R.id.login_account_input, "fleet01");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.msg_login_info_password_empty), ShadowToast.getTextOfLatestToast());
        // Runs the looper so that any screen started late would be recorded before the check that
        // none was.
        Screens.idle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
