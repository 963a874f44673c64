/*
 * Carries the settings for the date and time range pickers as eleven fields, each mapped from its
 * JSON key through the private field. Getters and setters only store and return values; nothing
 * here checks that values are consistent with each other. Only title and callBackMethod can be
 * omitted on write, because the other nine are primitives and NON_NULL never drops them.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload of the date and time range pickers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TimeSectionEntity {

    /**
     * Stays 0 when absent. The class gives no meaning to particular values of type, dateFormatter
     * or timeType.
     */
    @JsonProperty("type")
    private int mType;

    @JsonProperty("title")
    private String mTitle;

    /**
     * The max and min bounds are stored as given. Nothing here makes min not exceed max, or keeps
     * timestamp, startTime or endTime inside them.
     */
    @JsonProperty("maxTimestamp")
    private long mMaxTimestamp;

    @JsonProperty("minTimestamp")
    private long mMinTimestamp;

    /**
     * A string name carried in the payload, stored as is. It is null when the key is absent and
     * then left out on write.
     */
    @JsonProperty("callBackMethod")
    private String mCallBackMethod;

    @JsonProperty("timestamp")
    private long mTimestamp;

    /**
     * Both default to 0 when their keys are missing, like every long field in this class.
     */
    @JsonProperty("startTime")
    private long mStartTime;

    @JsonProperty("endTime")
    private long mEndTime;

    /**
     * Stored as a plain long with 0 as the default. No step size is applied or checked here.
     */
    @JsonProperty("interval")
    private long mInterval;

    /**
     * An integer code stored as is, not a format pattern. An absent key leaves 0.
     */
    @JsonProperty("dateFormatter")
    private int mDateFormatter;

    @JsonProperty("timeType")
    private int mTimeType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public long getMaxTimestamp() {
        return mMaxTimestamp;
    }

    public void setMaxTimestamp(long maxTimestamp) {
        this.mMaxTimestamp = maxTimestamp;
    }

    public long getMinTimestamp() {
        return mMinTimestamp;
    }

    public void setMinTimestamp(long minTimestamp) {
        this.mMinTimestamp = minTimestamp;
    }

    public String getCallBackMethod() {
        return mCallBackMethod;
    }

    public void setCallBackMethod(String callBackMethod) {
        this.mCallBackMethod = callBackMethod;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public void setTimestamp(long timestamp) {
        this.mTimestamp = timestamp;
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

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        this.mInterval = interval;
    }

    public int getDateFormatter() {
        return mDateFormatter;
    }

    public void setDateFormatter(int dateFormatter) {
        this.mDateFormatter = dateFormatter;
    }

    public int getTimeType() {
        return mTimeType;
    }

    public void setTimeType(int timeType) {
        this.mTimeType = timeType;
    }
}
