package com.cydalin.android.truck.manager.event;

/**
 * A page shows or hides the loading dialog (showLoading), or asks to leave (goHome goes to
 * the main screen).
 */
public class BackEvent {
    private boolean showLoading;
    private boolean goHome;
    // the bridge that posted the event
    private Object source;

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isGoHome() {
        return goHome;
    }

    public void setGoHome(boolean goHome) {
        this.goHome = goHome;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    /** True when the event came from the given bridge. */
    public boolean isFrom(Object bridge) {
        return source != null && source == bridge;
    }
}
