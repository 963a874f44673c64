/*
 * Holds the filter for a photo search: a truck id, an optional channel, a time range, an event
 * flag and an event type id, each bound to its JSON key by field. Unknown keys are skipped, and
 * null fields are left out of the written JSON.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Search conditions of the smart eye photo search. Times are in seconds; 0 means unset.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class SearchPhotoInfoEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    /**
     * Boxed Integer, unlike the other numbers, so a missing channel stays null and its key is
     * dropped on output. A value of 0 is still sent.
     */
    @JsonProperty("channelId")
    private Integer mChannelId;

    @JsonProperty("fromTime")
    private long mFromTime;

    @JsonProperty("toTime")
    private long mToTime;

    /**
     * The primitive fields are always written, so fromTime, toTime and isEventType go out as 0
     * when never set.
     */
    @JsonProperty("isEventType")
    private int mIsEventType;

    @JsonProperty("eventTypeId")
    private String mEventTypeId;

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public Integer getChannelId() {
        return mChannelId;
    }

    public void setChannelId(Integer channelId) {
        this.mChannelId = channelId;
    }

    public long getFromTime() {
        return mFromTime;
    }

    public void setFromTime(long fromTime) {
        this.mFromTime = fromTime;
    }

    public long getToTime() {
        return mToTime;
    }

    public void setToTime(long toTime) {
        this.mToTime = toTime;
    }

    public int getIsEventType() {
        return mIsEventType;
    }

    public void setIsEventType(int isEventType) {
        this.mIsEventType = isEventType;
    }

    public String getEventTypeId() {
        return mEventTypeId;
    }

    public void setEventTypeId(String eventTypeId) {
        this.mEventTypeId = eventTypeId;
    }
}
