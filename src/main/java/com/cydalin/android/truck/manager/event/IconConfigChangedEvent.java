package com.cydalin.android.truck.manager.event;

/**
 * The icon configuration in ResourceConfigure changed; type 1 = notification/message icons.
 */
public class IconConfigChangedEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
