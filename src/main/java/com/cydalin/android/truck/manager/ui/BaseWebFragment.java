/*
 * Base for screens that host a WebView. Subclasses supply the view and a WebJsHandler helper. This
 * class keeps the current URL and title so reload() and getUrl() can use them, shows them in the
 * title bar, and pauses or resumes the WebView along with the host's lifecycle.
 */
package com.cydalin.android.truck.manager.ui;

import android.text.TextUtils;
import android.webkit.WebView;

import com.cydalin.android.truck.manager.event.FinishActivityEvent;
import com.cydalin.android.truck.manager.utils.WebJsHandler;
import com.cydalin.android.truck.manager.view.TitleBar;

public abstract class BaseWebFragment<T extends WebJsHandler> extends BaseTitleActivity {
    public static final String TITLE_KEY = "TITLE_VALUE";
    protected static final int REQUEST_CODE = 100;
    public static final String NEED_TOKEN_KEY = "need_token";
    public static final String PAGE_URL_KEY = "PAGE_URL";

    protected String headerTitle;

    protected String currentUrl;
    protected String currentTitle;
    protected TitleBar titleBar;
    private boolean pauseOnStop = true;

    public abstract WebView getWebView();

    protected abstract T getWebHelper();

    protected void loadUrl(String url) {
        loadUrlWithTitle(url, null);
    }

    /**
     * Stores the pair so reload() can replay it, then fills the title bar, so titleBar must
     * already be assigned. With an empty title, both titles are cleared, and a non-empty URL is
     * passed to setItemText at index 1.
     */
    protected void loadUrlWithTitle(String url, String title) {
        currentUrl = url;
        currentTitle = title;

        if (TextUtils.isEmpty(title)) {
            titleBar.setTitles(null, null);
            if (!TextUtils.isEmpty(currentUrl)) {
                titleBar.setItemText(currentUrl, 1);
            }
        } else {
            titleBar.setTitles(url, title);
        }
    }

    protected void reload() {
        loadUrlWithTitle(currentUrl, currentTitle);
    }

    @Override
    public void onPause() {
        super.onPause();

        // pauseTimers affects every WebView in the process, so setPauseOnStop(false) skips both
        // calls. onResume resumes whatever the flag says.
        if (getWebView() != null && pauseOnStop) {
            getWebView().onPause();
            getWebView().pauseTimers();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getWebView() != null) {
            getWebView().onResume();
            getWebView().resumeTimers();
        }
    }

    @Override
    protected String getUrl() {
        return currentUrl;
    }

    protected void setPauseOnStop(boolean pause) {
        pauseOnStop = pause;
    }

    protected void enableWebPause() {
        setPauseOnStop(true);
    }

    public abstract void onEventMainThread(FinishActivityEvent event);
}
