/*
 * Two-field JSON object that pairs a truck id with an integer follow state; a null truck id is
 * left out of the output, while the state is always written.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Sent to the page after a follow change.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class FollowedCallBackEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * The meaning of each state value is not defined here; the number is passed through as is, and
     * 0 is what a fresh instance holds.
     */
    @JsonProperty("followedState")
    private int mFollowedState;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public int getFollowedState() {
        return mFollowedState;
    }

    public void setFollowedState(int followedState) {
        this.mFollowedState = followedState;
    }
}
