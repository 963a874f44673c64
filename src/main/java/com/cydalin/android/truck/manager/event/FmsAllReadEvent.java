package com.cydalin.android.truck.manager.event;

/**
 * The notification web page tells whether it has unread items (enables "mark all read").
 */
public class FmsAllReadEvent {
    private boolean hasUnread;

    public boolean hasUnread() {
        return hasUnread;
    }

    public void setHasUnread(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
