/*
 * Plain event holding a truck id and a follow flag. The flag defaults to false, so an event built
 * without setFollow(true) reads as not following.
 */
package com.cydalin.android.truck.manager.event;

/**
 * A web page follows or unfollows a truck.
 */
public class FollowTruckEvent {
    private String truckId;
    private boolean follow;

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }
}
