package com.cydalin.android.truck.manager.event;

/**
 * A web page was entered (page name for analytics).
 */
public class EnterPageEvent {
    private String pageName;
    // the bridge that posted the event
    private Object source;

    public EnterPageEvent(String pageName) {
        this.pageName = pageName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public void setSource(Object source) {
        this.source = source;
    }

    /** True when the event came from the given bridge. */
    public boolean isFrom(Object bridge) {
        return source != null && source == bridge;
    }
}
