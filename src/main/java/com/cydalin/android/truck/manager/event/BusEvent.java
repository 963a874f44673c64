package com.cydalin.android.truck.manager.event;

/**
 * Session event: the account was logged out or its token expired; message is shown to the user.
 */
public class BusEvent {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
