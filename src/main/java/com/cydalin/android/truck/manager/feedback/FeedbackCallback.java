package com.cydalin.android.truck.manager.feedback;

/**
 * Told when the feedback page was opened.
 */
public interface FeedbackCallback {
    void onFeedbackStarted();
}
