package com.cydalin.android.truck.manager.event;

/**
 * A truck's plate or alias changed in the local database.
 */
public class TruckTitleChangedEvent {
    private String truckId;

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }
}
