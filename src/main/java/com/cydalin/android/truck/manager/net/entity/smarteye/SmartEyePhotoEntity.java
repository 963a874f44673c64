/*
 * Describes one photo of a truck: the channel, file path, capture time in seconds, latitude and
 * longitude, address and an event type id, each bound from the JSON key on its field.
 * SmartEyePhotoListResponse binds these as its list elements.
 */
package com.cydalin.android.truck.manager.net.entity.smarteye;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One photo; photoTime is in seconds. Channel 2 road, 1 cab.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SmartEyePhotoEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * Primitive, so a missing key reads as 0, which matches neither channel value documented for
     * the class.
     */
    @JsonProperty("channelId")
    private int mChannelId;

    /**
     * Kept as a String exactly as received, with no path handling here.
     */
    @JsonProperty("filePath")
    private String mFilePath;

    /**
     * To build a java.util.Date, which counts milliseconds, multiply by 1000; 60 seconds becomes
     * 60000 ms.
     */
    @JsonProperty("photoTime")
    private long mPhotoTime;

    /**
     * The keys lat and lng differ from the latitude and longtidue keys of
     * PhotoProgressChannelEntity, so the two classes cannot share one mapping.
     */
    @JsonProperty("lat")
    private double mLat;

    @JsonProperty("lng")
    private double mLng;

    /**
     * Null when absent, and left out when serialized.
     */
    @JsonProperty("address")
    private String mAddress;

    /**
     * An int id, defaulting to 0 when the key is missing.
     */
    @JsonProperty("eventTypeId")
    private int mEventTypeId;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public int getChannelId() {
        return mChannelId;
    }

    public void setChannelId(int channelId) {
        this.mChannelId = channelId;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public long getPhotoTime() {
        return mPhotoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.mPhotoTime = photoTime;
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }

    public double getLng() {
        return mLng;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public int getEventTypeId() {
        return mEventTypeId;
    }

    public void setEventTypeId(int eventTypeId) {
        this.mEventTypeId = eventTypeId;
    }
}
