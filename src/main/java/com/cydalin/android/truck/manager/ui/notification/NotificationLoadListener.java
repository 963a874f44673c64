package com.cydalin.android.truck.manager.ui.notification;

/**
 * Told by the truck notification list when a page has been put on screen.
 */
public interface NotificationLoadListener {
    void onLoadComplete();
}
