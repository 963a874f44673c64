/*
 * Generic over the channel element type T, which Jackson resolves from the subclass's superclass:
 * ChannelEntity in TruckChannelListResponse and PhotoProgressChannelEntity in
 * TruckProgressChannelListResponse. Each instance binds one truck's id, its authStatus and
 * authMessage, and the list of channels for that truck.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

import java.util.List;

/**
 * Photo request result of one truck; authStatus 0 means allowed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckChannelEntity<T> {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * A primitive int, so a reply missing this key reads as 0, the value the class comment gives
     * for allowed.
     */
    @JsonProperty("authStatus")
    private int mAuthStatus;

    /**
     * Null when the key is absent; the NON_NULL rule then leaves it out on output.
     */
    @JsonProperty("authMessage")
    private String mAuthMessage;

    /**
     * Stays null, not empty, when the key is absent, so callers must check for null before
     * iterating.
     */
    @JsonProperty("channelInfoEntityList")
    private List<T> mChannelInfoEntityList;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public int getAuthStatus() {
        return mAuthStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.mAuthStatus = authStatus;
    }

    public String getAuthMessage() {
        return mAuthMessage;
    }

    public void setAuthMessage(String authMessage) {
        this.mAuthMessage = authMessage;
    }

    public List<T> getChannelInfoEntityList() {
        return mChannelInfoEntityList;
    }

    /**
     * Stores the given list reference as it is, with no copy made.
     */
    public void setChannelInfoEntityList(List<T> channelInfoEntityList) {
        this.mChannelInfoEntityList = channelInfoEntityList;
    }
}
