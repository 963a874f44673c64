package com.cydalin.android.truck.manager.event;

/**
 * A web page asks to keep the screen on (or to stop).
 */
public class KeepWakingEvent {
    private boolean keepWaking;

    public boolean isKeepWaking() {
        return keepWaking;
    }

    public void setKeepWaking(boolean keepWaking) {
        this.keepWaking = keepWaking;
    }
}
