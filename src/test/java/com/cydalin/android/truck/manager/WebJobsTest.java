/*
 * Drives the app's web screens under Robolectric against the local backend rule, mostly by calling
 * the bridge object each page registers as "native" and checking what the app does in return. The
 * app answers a page by loading a javascript: URL, so lastJs idles and then reads the WebView's
 * last loaded URL to see each callback. Nearly every test logs fleet01 in first, and many reach an
 * inner page through the help screen (faqPage). Results of started screens are fed back with
 * receiveResult, and backend rows are read to confirm changes on the server side. Cookies show
 * which kinds of page carry the login token.
 */
package com.cydalin.android.truck.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalin.android.truck.manager.database.AdvertisementImageByType;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.ui.AdvertisementPreviewActivity;
import com.cydalin.android.truck.manager.ui.ExternalWebViewActivity;
import com.cydalin.android.truck.manager.ui.HelperActivity;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.ui.LoginActivity;
import com.cydalin.android.truck.manager.ui.MainActivity;
import com.cydalin.android.truck.manager.ui.PluginWebViewActivity;
import com.cydalin.android.truck.manager.ui.QuickLoginActivity;
import com.cydalin.android.truck.manager.ui.ScanActivity;
import com.cydalin.android.truck.manager.ui.ThirdPartyWebPageActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AesCipherUtils;
import com.cydalin.android.truck.manager.utils.AppImageUtils;
import com.cydalin.android.truck.manager.utils.BaseJsHandler;
import com.cydalin.android.truck.manager.utils.ThirdPartyJsHandler;
import com.cydalin.android.truck.manager.view.ShareDialog;
import com.cydalin.android.truck.manager.utils.InternalJsHandler;
import com.cydalin.android.truck.manager.view.EditAliasDialog;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Checking the target class first makes a wrong intent fail with a readable class-name
        // mismatch instead of a ClassCastException at the cast below.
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
        // Only the prefix is checked, so whatever the page appends after the path is not fixed by
        // this test; the url is passed as the message so a failure shows it.
        assertTrue(url, url.startsWith(page.getString(R.string.server_host) + "/h5/mall.html"));

        // Clearing the toasts here means the null check further down sees only what the error
        // handling produced, not the toasts left over from logging in.
        ShadowToast.reset();
        // Calling the client's callback directly stands in for a failed DNS lookup of the page
        // just loaded; the page is expected to swap the WebView for its error view without a
        // toast.
        shadowOf(web).getWebViewClient().onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", url);
        Screens.idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.net_error).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(ShadowToast.getLatestToast());

        // With history available, back steps the WebView back once and the page stays. Once
        // history is exhausted, the same key starts MainActivity and finishes the page.
        shadowOf(web).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        shadowOf(web).setCanGoBack(false);
        page.onBackPressed();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(page).getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    /** Logs fleet01 in and opens the FAQ page from the help screen. */
    static InnerWebViewActivity faqPage() throws Exception {
        // Leaves fleet01 logged in, so the opened page and its bridge run with a token; most
        // bridge tests below start from here.
        LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026");
        Activity help = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelperActivity.class));
        help.findViewById(2131558474).performClick();
        return open(Screens.nextStarted(help));
    }

    /**
     * The cast holds for inner pages; third-party and plugin pages register other handler classes
     * under the same name and are cast separately below.
     */
    static InternalJsHandler bridge(InnerWebViewActivity page) {
        return (InternalJsHandler) shadowOf(page.getWebView()).getJavascriptInterface("native");
    }

    /**
     * Idles first so that any javascript: load the bridge posted has run before the last URL is
     * read.
     */
    static String lastJs(InnerWebViewActivity page) throws Exception {
        Screens.idle();
        return shadowOf(page.getWebView()).getLastLoadedUrl();
    }

    /**
     * The id must name a TextView, otherwise the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bridgeKeepsStorageSetsTitlesShowsLoadingAndCloses() throws Exception {
        InnerWebViewActivity page = faqPage();
        InternalJsHandler js = bridge(page);
        // The item is given as JSON with key and value; reading it back by key alone must return
        // the stored value.
        js.setStorageItem("{\"key\":\"plate\",\"value\":\"A12345\"}");
        Screens.idle();
        assertEquals("A12345", js.getStorageItem("plate"));

        js.initTopbarTitle("{\"title\":\"Fleet\",\"subTitle\":\"3 trucks\"}");
        Screens.idle();
        assertEquals("Fleet", text(page, R.id.title_bar_main_title));
        assertEquals("3 trucks", text(page, R.id.title_bar_sub_title));

        // Reaching 100 percent ends page loading, so the latest dialog, the page's loading dialog,
        // must be hidden before the bridge shows it again.
        shadowOf(page.getWebView()).getWebChromeClient().onProgressChanged(page.getWebView(), 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        js.showLoading();
        Screens.idle();
        assertFalse(page.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        js.hideLoading();
        Screens.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        js.closeCurrentPage();
        Screens.idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void followButtonAndBridgeFollowAndAliasChangeTheServerAndTellThePage() throws Exception {
        InnerWebViewActivity page = faqPage();
        InternalJsHandler js = bridge(page);
        // Type 1 with truck data turns the title bar's right button into a follow toggle for that
        // truck. Its label is polled rather than read once, because it changes only after the
        // server answers.
        js.initTopbar("{\"type\":1,\"data\":{\"truckId\":\"T1002\",\"truckNum\":\"B67890\"}}");
        Screens.waitUntil(() -> page.getString(R.string.label_make_followed).equals(text(page, R.id.title_bar_right)));
        page.findViewById(R.id.title_bar_right).performClick();
        Screens.waitUntil(() -> page.getString(R.string.label_make_unfollowed).equals(text(page, R.id.title_bar_right)));
        assertEquals(1, backend.row("trucks", "truckId", "T1002").get("followStatus").asInt());
        page.findViewById(R.id.title_bar_right).performClick();
        Screens.waitUntil(() -> page.getString(R.string.label_make_followed).equals(text(page, R.id.title_bar_right)));
        assertEquals(0, backend.row("trucks", "truckId", "T1002").get("followStatus").asInt());

        // A follow requested through the bridge is answered through remote.tellFollowStatue with
        // followedState 1, and the server row must change as well.
        js.makeTruckFollowed("T1003");
        Screens.waitUntil(() -> lastJs(page).startsWith("javascript:remote.tellFollowStatue("));
        assertTrue(lastJs(page).contains("\"followedState\":1"));
        assertEquals(1, backend.row("trucks", "truckId", "T1003").get("followStatus").asInt());

        // An empty alias with a maximum length of 10 opens the alias dialog. That dialog is looked
        // up under the tag "InnerWebViewActivity", and the 8-character "Longhaul" is within the
        // limit.
        js.setAlias("{\"truckId\":\"T1002\",\"alias\":\"\",\"aliasMaxLength\":10}");
        Screens.idle();
        EditAliasDialog dialog = (EditAliasDialog) page.getSupportFragmentManager().findFragmentByTag("InnerWebViewActivity");
        ((android.widget.EditText) dialog.getDialog().findViewById(R.id.edit_text)).setText("Longhaul");
        dialog.getDialog().findViewById(R.id.btn_positive).performClick();
        Screens.waitUntil(() -> lastJs(page).startsWith("javascript:remote.changeAlias("));
        assertTrue(lastJs(page).contains("Longhaul"));
        assertEquals("Longhaul", backend.row("trucks", "truckId", "T1002").get("aliasName").asText());
    }

    @Test
    public void restoringDefaultNoticeSettingsCallsThePageOnceWithTheServersDefaults() throws Exception {
        InnerWebViewActivity page = faqPage();
        // Type 3 makes the right button restore the default notice settings. The callback named in
        // jsCallback receives the server's settings XML as one single-quoted string.
        bridge(page).initTopbar("{\"type\":3,\"data\":{\"jsCallback\":\"applyDefaults\"}}");
        Screens.idle();
        page.findViewById(R.id.title_bar_right).performClick();
        Screens.waitUntil(() -> lastJs(page).startsWith("javascript:applyDefaults("));
        String js = lastJs(page);
        assertTrue(js, js.startsWith("javascript:applyDefaults('<settings><notice type=\"1\" name=\"Speeding\" enabled=\"1\"/>"));
        assertTrue(js, js.endsWith("</settings>')"));
    }

    @Test
    public void scanOpensTheCaptureScreenAndItsResultReachesThePageCallback() throws Exception {
        InnerWebViewActivity page = faqPage();
        // The scan starts ScanActivity for a result. OK with a SCAN_RESULT answers code 0 with the
        // scanned text as data; a cancel with no data answers code 2.
        bridge(page).scanQRCode("{\"callback\":\"onScan\"}");
        Screens.idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "T1002").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("javascript:onScan('{\"code\":0,\"result\":{\"data\":\"T1002\"}}')", lastJs(page));

        bridge(page).scanQRCode("{\"callback\":\"onScan\"}");
        Screens.idle();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("javascript:onScan('{\"code\":2}')", lastJs(page));
    }

    /**
     * Same as the other lastJs, for screens that are not InnerWebViewActivity, so the WebView is
     * passed in.
     */
    private static String lastJs(Activity page, WebView web) {
        Screens.idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void externalPageOpensWithoutTheTokenAndItsCloseButtonLeaves() throws Exception {
        InnerWebViewActivity page = faqPage();
        // A relative url is resolved against server_host. The external screen loads it without
        // putting the login token in the cookie, unlike the help pages below.
        bridge(page).startNewPage("{\"url\":\"/h5/guide.html\",\"title\":\"Guide\"}");
        Intent intent = Screens.nextStarted(page);
        assertEquals(ExternalWebViewActivity.class.getName(), intent.getComponent().getClassName());
        ExternalWebViewActivity external = (ExternalWebViewActivity) Screens.start(intent);
        String url = shadowOf(external.getWebView()).getLastLoadedUrl();
        assertEquals(external.getString(R.string.server_host) + "/h5/guide.html", url);
        assertFalse(android.webkit.CookieManager.getInstance().getCookie(url).contains(AccountUtils.getToken(external)));
        external.findViewById(R.id.title_bar_right).performClick();
        assertTrue(external.isFinishing());
    }

    @Test
    public void thirdPartyPageEncryptsUserInfoAndQuickLoginAnswersThePage() throws Exception {
        // Starts from the launcher with nobody logged in, so the partner page's token cookie can
        // only come from the quick login further down.
        LoginActivity login = (LoginActivity) Screens.follow(Screens.start(StartProgram.launcherIntent()), null);
        login.findViewById(R.id.label_buy).performClick();
        InnerWebViewActivity shop = open(Screens.nextStarted(login));
        bridge(shop).start3rdPartPage("{\"url\":\"http://127.0.0.1:18080/h5/mall.html?partner=1\",\"title\":\"Partner\"}");
        Intent intent = Screens.nextStarted(shop);
        assertEquals(ThirdPartyWebPageActivity.class.getName(), intent.getComponent().getClassName());
        ThirdPartyWebPageActivity partner = (ThirdPartyWebPageActivity) Screens.start(intent);
        WebView web = partner.getWebView();
        String url = shadowOf(web).getLastLoadedUrl();
        ThirdPartyJsHandler js = (ThirdPartyJsHandler) shadowOf(web).getJavascriptInterface("native");

        // The answer is JSON naming the platform. Its secretMsg is the params encrypted with the
        // given appKey, so decrypting with the same key must give back "name=fleet01" unchanged.
        String secret = js.getThirdPartySecretMsg("{\"params\":\"name=fleet01\",\"appKey\":\"0123456789abcdef\"}");
        JsonNode answer = new ObjectMapper().readTree(secret);
        assertEquals("android", answer.get("platform").asText());
        String cipher = answer.get("secretMsg").asText();
        assertFalse(cipher.contains("fleet01"));
        assertEquals("name=fleet01", AesCipherUtils.getInstance(partner).decrypt(cipher, "0123456789abcdef"));

        js.quickLogin("{\"callback\":\"onLogin\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult quick = shadowOf(partner).getNextStartedActivityForResult();
        assertEquals(QuickLoginActivity.class.getName(), quick.intent.getComponent().getClassName());
        // The quick login screen is run as its own activity; once it finishes, its result code and
        // intent are handed back to the partner page, as the system would do.
        Activity form = Screens.start(quick.intent);
        Screens.type(form, R.id.edt_user_name, "fleet01");
        Screens.type(form, R.id.edt_user_password, "truck2026");
        form.findViewById(R.id.btn_positive).performClick();
        Screens.waitUntil(form::isFinishing);
        shadowOf(partner).receiveResult(quick.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(lastJs(partner, web), lastJs(partner, web).startsWith("javascript:onLogin('{"));
        assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains(AccountUtils.getToken(partner)));
    }

    @Test
    public void pluginPageAnswersItsNfcCallsAndEachCardTapped() throws Exception {
        LoginActivity login = LoginTest.openLoginForm();
        LoginTest.loginWithAccount(login, "fleet01", "truck2026");
        PluginWebViewActivity.start(login, "/h5/guide.html", "ETC", null, false);
        Intent intent = Screens.nextStarted(login);
        PluginWebViewActivity plugin = (PluginWebViewActivity) Screens.start(intent);
        WebView web = plugin.getWebView();
        BaseJsHandler js = (BaseJsHandler) shadowOf(web).getJavascriptInterface("native");

        // Enabling NFC is acknowledged at once with code 0 to the callBack given.
        js.enableNfc("{\"callBack\":\"onCard\"}");
        assertEquals("javascript:onCard('{\"code\":0}')", lastJs(plugin, web));
        js.writeNfcData("card-data");
        // Loading a marker URL here means the same onCard answer seen after the tap must come from
        // the tap itself, not from the earlier enable.
        web.loadUrl("javascript:waiting()");
        // Tag.createMockTag is a hidden static method, so it is reached by reflection: the
        // arguments are a 4-byte id, no techs, no extras and a service handle of 0.
        android.nfc.Tag tag = (android.nfc.Tag) android.nfc.Tag.class
                .getMethod("createMockTag", byte[].class, int[].class, android.os.Bundle[].class, long.class)
                .invoke(null, new byte[] {1, 2, 3, 4}, new int[0], new android.os.Bundle[0], 0L);
        // the foreground dispatch hands the tapped card to the page's activity as a new intent
        java.lang.reflect.Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        // onNewIntent is protected in Activity, hence setAccessible; invoke still dispatches to
        // the plugin activity's own override.
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(plugin, new Intent(android.nfc.NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(android.nfc.NfcAdapter.EXTRA_TAG, tag));
        assertEquals("javascript:onCard('{\"code\":0}')", lastJs(plugin, web));

        // Disabling answers its own callBack with code 0.
        js.disableNfc("{\"callBack\":\"onClosed\"}");
        assertEquals("javascript:onClosed('{\"code\":0}')", lastJs(plugin, web));
    }

    @Test
    public void adPreviewShowsTheCachedPagesOnceAndItsLastPageOpensTheLink() throws Exception {
        LoginActivity login = LoginTest.openLoginForm();
        LoginTest.loginWithAccount(login, "fleet01", "truck2026");
        // the truck page's ads as the main screen caches them once their pictures are down
        int truckImage = AdvertisementImageByType.ImageGroup.TRUCK_IMAGE.getType();
        String host = login.getString(R.string.server_host);
        AdvertisementImageByType ad = new AdvertisementImageByType();
        ad.setContent("{\"urlList\":[\"" + host + "/ads/1.png\",\"" + host + "/ads/2.png\"],\"linkUrl\":\"/h5/mall.html\",\"linkType\":1}");
        ad.setDownComplete(1);
        // The cached row holds two picture urls and is marked as downloaded, so the preview has
        // two pages to show.
        OrmDBUtils.updateAdvertisementImageByType(login, truckImage, AccountUtils.getUserId(login), ad);

        AdvertisementPreviewActivity.start(login, truckImage);
        Activity preview = Screens.start(Screens.nextStarted(login));
        // The indicator has one button per cached picture: 2 here.
        assertEquals(2, ((android.widget.RadioGroup) preview.findViewById(R.id.page_indicator)).getChildCount());
        // Opening the preview consumes the cached ad, so looking it up again gives null and it is
        // shown only once.
        assertNull(AppImageUtils.getAdvertisementImage(preview, truckImage, AccountUtils.getUserId(preview)));

        com.cydalin.android.truck.manager.view.imagepager.ImagePager pager =
                (com.cydalin.android.truck.manager.view.imagepager.ImagePager) preview.findViewById(R.id.image_pager);
        // A click on the first page must not leave the preview.
        pager.getChildAt(0).performClick();
        assertFalse(preview.isFinishing());
        pager.setCurrentItem(1);
        Screens.idle();
        // Every child is clicked, since the pager's child order need not match its item order;
        // with the last item current, the click opens the link and finishes the preview.
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).performClick();
        }
        Intent link = open(Screens.nextStarted(preview)).getIntent();
        // The link is passed on as cached, still relative, in the PAGE_URL extra.
        assertEquals("/h5/mall.html", link.getStringExtra("PAGE_URL"));
        assertTrue(preview.isFinishing());
    }

    /** The page the server sends for a URL. */
    private static String served(String url) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole body as
        // one token; an empty body makes it throw NoSuchElementException.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    @Test
    public void helpOpensTheFaqAndTheGuideWithTheLoginToken() throws Exception {
        LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026");
        Activity help = Screens.start(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HelperActivity.class));
        // Each entry holds a raw view id on the help screen, the page name expected in the url,
        // and the heading the served page must contain.
        String[][] items = {{"2131558474", "faq", "Frequently asked questions"}, {"2131558475", "guide", "User guide"}};
        for (String[] item : items) {
            help.findViewById(Integer.parseInt(item[0])).performClick();
            InnerWebViewActivity page = open(Screens.nextStarted(help));
            String url = shadowOf(page.getWebView()).getLastLoadedUrl();
            assertEquals(page.getString(R.string.server_host) + "/h5/" + item[1] + ".html", url);
            // Unlike the external page, help pages get the login token in their cookie.
            assertTrue(android.webkit.CookieManager.getInstance().getCookie(url).contains(AccountUtils.getToken(page)));
            assertTrue(served(url).contains("<h1>" + item[2] + "</h1>"));
        }
    }

    @Test
    public void shareHandsThePagesContentToTheInstalledAppAndReportsTheOutcome() throws Exception {
        InnerWebViewActivity page = faqPage();
        android.content.pm.PackageInfo weixin = new android.content.pm.PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registers the package with the shadow package manager, so the share dialog finds this
        // target installed and no other.
        shadowOf(page.getPackageManager()).installPackage(weixin);
        bridge(page).socialShare("{\"title\":\"Fleet report\",\"content\":\"3 trucks on the road\",\"linkUrl\":\"http://127.0.0.1:18080/h5/faq.html\"}");
        Screens.idle();
        ShareDialog dialog = (ShareDialog) page.getSupportFragmentManager().findFragmentByTag("ShareDialog");
        String shown = Screens.text(dialog.getDialog().getWindow().getDecorView());
        assertTrue(shown, shown.contains("\"Share to\"") && shown.contains("\"Cancel\""));

        android.widget.GridView targets = findGrid(dialog.getDialog().getWindow().getDecorView());
        // Empties the queue of screens started for a result, so that the null check and the share
        // intent read below see only what the share clicks start.
        while (shadowOf(page).getNextStartedActivityForResult() != null) {
            // the screens started before the share
        }
        ShadowToast.reset();
        // The target at position 2 is not installed, so it may only toast message_uninstall_qq and
        // must start nothing.
        targets.performItemClick(null, 2, 0);
        assertEquals(page.getString(R.string.message_uninstall_qq), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivityForResult());

        targets.performItemClick(null, 0, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("com.tencent.mm", share.intent.getPackage());
        assertEquals("Fleet report", share.intent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text is the content, a newline, then the link; the title goes in as the
        // subject.
        assertEquals("3 trucks on the road\nhttp://127.0.0.1:18080/h5/faq.html", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Reporting OK back to the page must produce the success toast.
        shadowOf(page).receiveResult(share.intent, Activity.RESULT_OK, null);
        Screens.idle();
        assertEquals(page.getString(R.string.msg_share_success), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree: it returns the first GridView met in child order, or
     * null if there is none.
     */
    private static android.widget.GridView findGrid(View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.GridView grid = findGrid(((android.view.ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    @Test
    public void notificationTabPageGetsItsResultsPickerLocationAndWakeLockInTheMainScreen() throws Exception {
        // The intent returned by the login is the main screen's, started here directly.
        Intent next = LoginTest.loginWithAccount(LoginTest.openLoginForm(), "fleet01", "truck2026");
        MainActivity main = (MainActivity) Screens.start(next);
        ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        Screens.idle();
        com.cydalin.android.truck.manager.ui.NotificationContainerFragment container = null;
        // Keeps the last NotificationContainerFragment among the fragments; if there were none,
        // container stays null and the next line throws.
        for (android.support.v4.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof com.cydalin.android.truck.manager.ui.NotificationContainerFragment) {
                container = (com.cydalin.android.truck.manager.ui.NotificationContainerFragment) fragment;
            }
        }
        ((android.widget.TabHost) container.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Screens.idle();
        View page = container.getFragment(1).getView();
        WebView web = (WebView) page.findViewById(R.id.web_view);
        // Inner tab 1 holds the page whose url ends with /h5/message_monitor.html, and its bridge
        // is used for the rest of the test.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5/message_monitor.html"));
        InternalJsHandler js = (InternalJsHandler) shadowOf(web).getJavascriptInterface("native");

        js.changeDriver("{\"truckId\":\"T1002\"}");
        org.robolectric.shadows.ShadowActivity.IntentForResult driver = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(101, driver.requestCode);
        // The driver_info string from the result is passed unchanged, inside single quotes, to
        // remote.tellChangeDriver.
        shadowOf(main).receiveResult(driver.intent, Activity.RESULT_OK, new Intent().putExtra("driver_info", "{\"driverId\":\"D1001\"}"));
        assertEquals("javascript:remote.tellChangeDriver('{\"driverId\":\"D1001\"}')", lastJs(main, web));

        js.commonDatePicker("{\"type\":1,\"title\":\"Day\",\"callBackMethod\":\"onDay\",\"timestamp\":0}");
        Screens.idle();
        // The date picker is added to fragment_layout as its single child.
        assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.fragment_layout)).getChildCount());

        // The coordinates are set before the call, and the onPlace answer must contain both
        // values.
        System.setProperty("baidu.location.latitude", "39.9");
        System.setProperty("baidu.location.longitude", "116.4");
        js.getLocations("{\"callBack\":\"onPlace\"}");
        Screens.waitUntil(() -> lastJs(main, web).startsWith("javascript:onPlace("));
        assertTrue(lastJs(main, web), lastJs(main, web).contains("39.9") && lastJs(main, web).contains("116.4"));

        // The keep-waking setting is turned on first; with it on, keepWaking("1") must leave a
        // held wake lock.
        AccountUtils.setKeepWaking(main, true);
        js.keepWaking("1");
        Screens.idle();
        assertTrue(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void optionPickerShowsThePagesDataAndPromptAnswersThePage() throws Exception {
        InnerWebViewActivity page = faqPage();
        // Option type 3 shows the cargoNameData text as it is.
        bridge(page).addressPicker("{\"optionType\":3,\"cargoNameData\":\"Coal, Steel\"}");
        Screens.idle();
        assertEquals("Coal, Steel", text(page, R.id.option_text));

        // The prompt opens an InputDialog; its positive button hands the typed text to
        // remote.setPrompt as a single-quoted string.
        bridge(page).prompt("{\"title\":\"Alias\",\"defaultText\":\"\",\"maxLength\":12}");
        Screens.idle();
        android.app.Dialog input = ((android.support.v4.app.DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag("InputDialog")).getDialog();
        ((android.widget.EditText) input.findViewById(R.id.input_dialog_text)).setText("Night run");
        input.findViewById(R.id.base_dialog_positive).performClick();
        assertEquals("javascript:remote.setPrompt('Night run')", lastJs(page));

        // a quote in the answer stays inside the page's string
        bridge(page).prompt("{\"title\":\"Alias\",\"defaultText\":\"\",\"maxLength\":12}");
        Screens.idle();
        input = ((android.support.v4.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("InputDialog")).getDialog();
        ((android.widget.EditText) input.findViewById(R.id.input_dialog_text)).setText("Wang's run");
        input.findViewById(R.id.base_dialog_positive).performClick();
        // In Java source \\x27 is the four characters \x27, JavaScript's hex escape for an
        // apostrophe, so "Wang's run" cannot end the quoted argument early.
        assertEquals("javascript:remote.setPrompt('Wang\\x27s run')", lastJs(page));
    }
}
