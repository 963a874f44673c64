package com.cydalin.android.truck.manager.event;

/**
 * Account data changed: state 100 = new notifications (for targetId, a truck or driver id),
 * 101 = unread messages changed.
 */
public class AccountStateEvent {
    private int state;
    private String targetId;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
