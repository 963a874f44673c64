package com.cydalin.android.truck.manager.event;

/**
 * Open the score center at url.
 */
public class ScoreCenterEvent {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
