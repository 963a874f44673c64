package com.cydalin.android.truck.manager.session;

import android.webkit.CookieManager;

/**
 * The web session of the signed-in user: the cookies the web pages were given (token cookies
 * set by AppUtils.syncCookies).
 */
public final class SessionManager {

    private SessionManager() {
    }

    /**
     * Drops every cookie, so no web page keeps the previous user's session.
     */
    public static void clear() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }
}
