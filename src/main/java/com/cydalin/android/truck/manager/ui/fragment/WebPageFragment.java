/*
 * Hosts a web view that loads the URL passed in the arguments. It reports two things to the host
 * activity, when that activity implements WebPageCallback: whether a page finished loading without
 * error, and whether its bars should show. Load state goes through the web view client's own
 * failed flag. A page start reports false, an error sets the flag and reports false, and a finish
 * reports true only if no error came since the start. Single taps go through a gesture detector
 * that flips barsShown, while every touch still reaches the web view.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydalin.android.truck.manager.R;

/**
 * Shows the page at the "extra_string_url" argument. It tells the host activity, when that is a
 * WebPageCallback, whether the page has loaded, and a tap toggles the host's bars.
 */
public class WebPageFragment extends Fragment {

    public static final String EXTRA_STRING_URL = "extra_string_url";

    /** Bar modes handed to onBarVisibilityChanged. */
    public static final int BAR_SHOW = 1001;
    public static final int BAR_HIDE = 1002;

    public interface WebPageCallback {
        void onBarVisibilityChanged(int barMode);

        void onLoadStateChanged(boolean loaded);
    }

    private WebView mWebView;
    private boolean barsShown = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web_page, container, false);
        mWebView = (WebView) view.findViewById(R.id.web_page_view);
        // Wide viewport with overview mode lays the page out at its own width and zooms out to fit
        // the screen; pinch zoom is on but the on-screen zoom buttons are hidden.
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        mWebView.setWebViewClient(new WebViewClient() {
            // Reset on each page start, so an error on one page does not keep the next page from
            // being reported as loaded.
            private boolean failed;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                failed = false;
                notifyLoadState(false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                failed = true;
                notifyLoadState(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The web view still calls onPageFinished after an error, so without this check a
                // failed page would be reported as loaded.
                if (!failed) {
                    notifyLoadState(true);
                }
            }
        });
        final GestureDetector detector = new GestureDetector(getActivity(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // barsShown starts true, so the first confirmed tap sends BAR_HIDE, the
                        // second BAR_SHOW, and so on.
                        barsShown = !barsShown;
                        WebPageCallback callback = getCallback();
                        if (callback != null) {
                            callback.onBarVisibilityChanged(barsShown ? BAR_SHOW : BAR_HIDE);
                        }
                        return true;
                    }
                });
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                // The web view still gets the touch, for zoom and scroll.
                return false;
            }
        });
        Bundle args = getArguments();
        String url = args != null ? args.getString(EXTRA_STRING_URL) : null;
        if (url != null) {
            mWebView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        if (mWebView != null) {
            // The web view is destroyed with its view and the field cleared, so the fragment keeps
            // no destroyed web view if its view is built again.
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroyView();
    }

    private void notifyLoadState(boolean loaded) {
        WebPageCallback callback = getCallback();
        if (callback != null) {
            callback.onLoadStateChanged(loaded);
        }
    }

    private WebPageCallback getCallback() {
        // Looked up on every call rather than stored, so a detached fragment (null activity) or a
        // host that does not implement the callback simply gets no calls.
        return getActivity() instanceof WebPageCallback ? (WebPageCallback) getActivity() : null;
    }
}
