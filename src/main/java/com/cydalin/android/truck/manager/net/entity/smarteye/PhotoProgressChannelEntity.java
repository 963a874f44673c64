/*
 * Extends the msgId and channelId pair of ChannelEntity with a status, a location and a photoUrl,
 * and is the element type that TruckProgressChannelListResponse puts in each truck's channel list.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Progress of one channel: status -1 failed, 0 pending, 1 done.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class PhotoProgressChannelEntity {

    /**
     * Same key and type as ChannelEntity's msgId, so entries in a progress reply can be matched
     * against the channels of a request by msgId and channelId.
     */
    @JsonProperty("msgId")
    private long mMsgId;

    @JsonProperty("channelId")
    private int mChannelId;

    /**
     * A primitive int, so a reply without this key reads as 0, the same as the pending value.
     */
    @JsonProperty("status")
    private int mStatus;

    /**
     * Defaults to 0.0 when absent; being primitive, it is always written on serialization.
     */
    @JsonProperty("latitude")
    private double mLatitude;

    /**
     * The JSON key must be spelled exactly longtidue; if the annotation were renamed, this field
     * would no longer bind and would keep 0.0.
     */
    @JsonProperty("longtidue")
    private double mLongtidue;

    /**
     * Stays null when absent, and the NON_NULL rule then drops it on output.
     */
    @JsonProperty("photoUrl")
    private String mPhotoUrl;

    public long getMsgId() {
        return mMsgId;
    }

    public void setMsgId(long msgId) {
        this.mMsgId = msgId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongtidue() {
        return mLongtidue;
    }

    public void setLongtidue(double longtidue) {
        this.mLongtidue = longtidue;
    }

    public String getPhotoUrl() {
        return mPhotoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.mPhotoUrl = photoUrl;
    }
}
