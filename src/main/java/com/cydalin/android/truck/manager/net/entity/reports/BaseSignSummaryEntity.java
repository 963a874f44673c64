/*
 * Summary of one trip read from JSON: id, start and end times, duration, mileage and the two
 * addresses. Values are stored exactly as received, and the class has no behaviour beyond field
 * access. Because getter and setter detection is off, only the annotated fields are mapped.
 */
package com.cydalin.android.truck.manager.net.entity.reports;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One signed trip. Times and duration are in seconds, mileage in km.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class BaseSignSummaryEntity {

    @JsonProperty("tripId")
    private String mTripId;

    /**
     * This is a long, so a missing "startTime" key reads as 0 rather than null.
     */
    @JsonProperty("startTime")
    private long mStartTime;

    @JsonProperty("endTime")
    private long mEndTime;

    /**
     * Stored independently of the two times and never recomputed. For example, startTime 1000 and
     * endTime 4600 leave duration at whatever value arrived, not at 3600.
     */
    @JsonProperty("duration")
    private long mDuration;

    /**
     * A double; an absent key gives 0.0. It is always written, since NON_NULL skips only null
     * references.
     */
    @JsonProperty("tripMile")
    private double mTripMile;

    /**
     * Both address fields stay null when their keys are missing, and are then omitted when
     * serialized.
     */
    @JsonProperty("startAddress")
    private String mStartAddress;

    @JsonProperty("endAddress")
    private String mEndAddress;

    public String getTripId() {
        return mTripId;
    }

    public void setTripId(String tripId) {
        this.mTripId = tripId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        this.mDuration = duration;
    }

    public double getTripMile() {
        return mTripMile;
    }

    public void setTripMile(double tripMile) {
        this.mTripMile = tripMile;
    }

    public String getStartAddress() {
        return mStartAddress;
    }

    public void setStartAddress(String startAddress) {
        this.mStartAddress = startAddress;
    }

    public String getEndAddress() {
        return mEndAddress;
    }

    public void setEndAddress(String endAddress) {
        this.mEndAddress = endAddress;
    }
}
