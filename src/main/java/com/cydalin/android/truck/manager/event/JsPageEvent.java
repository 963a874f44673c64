package com.cydalin.android.truck.manager.event;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A web page sets its title and subtitle, or asks to open url with that title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class JsPageEvent {
    private String title;
    private String subTitle;
    private String url;
    // the bridge that posted the event
    @JsonIgnore
    private Object source;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @JsonIgnore
    public void setSource(Object source) {
        this.source = source;
    }

    /** True when the event came from the given bridge. */
    public boolean isFrom(Object bridge) {
        return source != null && source == bridge;
    }
}
