/*
 * Holds one process-wide push enabled flag in a lazily created singleton; the flag is false until
 * setEnabled is called.
 */
package com.cydalin.android.truck.manager.utils;

import com.cydalin.android.truck.manager.receivers.BaiduPushMessageReceiver;

public class PushState {
    private static PushState instance = null;
    private boolean enabled;

    public static PushState getInstance(){
        if(instance == null){
            // Creation is locked on the receiver class object.
            synchronized (BaiduPushMessageReceiver.class){
                if(instance == null){
                    instance = new PushState();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
