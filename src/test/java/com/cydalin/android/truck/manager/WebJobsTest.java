package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web pages the app opens, the bridge the pages call ("native"), ad preview, help and share. */
@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

    @Rule
    public Backend backend = new Backend();

    /** The inner page an intent of the app's opens, started as Android would. */
    static InnerWebViewActivity open(Intent intent) throws Exception {
        assertEquals(InnerWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return (InnerWebViewActivity) Screens.start(intent);
    }

    @Test
    public void buyPageFromLoginLoadsFromTheServerShowsTheErrorPageAndBackWalksHistoryThenGoesToMain() throws Exception {
        LoginActivity login = LoginTest.openLoginForm();
        LoginTest.loginWithAccount(login, "fleet01", "truck2026");
        login.findViewById(R.id.label_buy).performClick();
        InnerWebViewActivity page = open(Screens.nextStarted(login));
        WebView web = page.getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(page.getString(R.string.server_host) + "/h5/mall.html"));

        ShadowToast.reset();
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", url);
        Screens.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
