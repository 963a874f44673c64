/*
 * An immutable pair of feedback channel info and callback, built through the nested Builder. A
 * field stays null when its setter is never called, and startFeedback treats each field as
 * optional.
 */
package com.cydalin.android.truck.manager.feedback;

/**
 * A request to open the feedback page.
 */
public class FeedbackRequest {
    private final FeedbackInfo info;
    private final FeedbackCallback callback;

    private FeedbackRequest(Builder builder) {
        this.info = builder.info;
        this.callback = builder.callback;
    }

    public FeedbackInfo getInfo() {
        return info;
    }

    public FeedbackCallback getCallback() {
        return callback;
    }

    /**
     * Each setter returns the builder so calls chain. build can be called more than once, and
     * every call gives a new request with the values set so far.
     */
    public static class Builder {
        private FeedbackInfo info;
        private FeedbackCallback callback;

        public Builder setInfo(FeedbackInfo info) {
            this.info = info;
            return this;
        }

        public Builder setCallback(FeedbackCallback callback) {
            this.callback = callback;
            return this;
        }

        public FeedbackRequest build() {
            return new FeedbackRequest(this);
        }
    }
}
