package com.cydalin.android.truck.manager.event;

import com.cydalin.android.truck.manager.entity.LocationParamEntity;

/**
 * A web page asks for the current location; entity holds its callback.
 */
public class LocationEvent {
    private LocationParamEntity entity;

    public LocationParamEntity getEntity() {
        return entity;
    }

    public void setEntity(LocationParamEntity entity) {
        this.entity = entity;
    }
}
