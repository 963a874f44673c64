package com.cydalin.android.truck.manager.event;

/**
 * Stored notifications changed; type 1 = reread the local page.
 */
public class NotificationRefreshEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
