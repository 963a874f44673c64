package com.cydalin.android.truck.manager.feedback;

/**
 * The feedback channel: its id and the title shown on the feedback page.
 */
public class FeedbackInfo {
    private long id;
    private String title;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
