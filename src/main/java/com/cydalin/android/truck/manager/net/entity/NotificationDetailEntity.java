/*
 * One notification as read from JSON: a long id, a type code and name, the truck id, vehicle
 * number and driver name, a description, an address with coordinates, a start and an end time, and
 * a photo flag. Every field is bound directly from its key, so the accessors are plain reads and
 * writes that Jackson does not call. Missing keys leave strings null and numbers 0, and null
 * strings are dropped when the object is written.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One notification of a driver or truck.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationDetailEntity {

    /**
     * Long, so ids larger than the int range are kept intact.
     */
    @JsonProperty("notificationId")
    private long mNotificationId;

    @JsonProperty("type")
    private int mType;

    @JsonProperty("typeName")
    private String mTypeName;

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("carNum")
    private String mCarNum;

    @JsonProperty("driverName")
    private String mDriverName;

    @JsonProperty("contentDesc")
    private String mContentDesc;

    @JsonProperty("address")
    private String mAddress;

    /**
     * Latitude and longitude default to 0.0 when absent, which is itself a valid point, so these
     * fields alone cannot tell a missing position from one at that spot.
     */
    @JsonProperty("latitude")
    private double mLatitude;

    @JsonProperty("longitude")
    private double mLongitude;

    /**
     * Start and end are kept as two independent longs; nothing here checks that end is not before
     * start, and no unit is applied.
     */
    @JsonProperty("startTimeStamp")
    private long mStartTimeStamp;

    @JsonProperty("endTimeStamp")
    private long mEndTimeStamp;

    /**
     * An int rather than a boolean, so any value the server sends is kept; this class does not
     * decide which values mean a photo should be shown.
     */
    @JsonProperty("showPhoto")
    private int mShowPhoto;

    public long getNotificationId() {
        return mNotificationId;
    }

    public void setNotificationId(long notificationId) {
        this.mNotificationId = notificationId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    public String getTruckId() {
        return mTruckId;
    }

    public void setTruckId(String truckId) {
        this.mTruckId = truckId;
    }

    public String getCarNum() {
        return mCarNum;
    }

    public void setCarNum(String carNum) {
        this.mCarNum = carNum;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        this.mDriverName = driverName;
    }

    public String getContentDesc() {
        return mContentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.mContentDesc = contentDesc;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        this.mAddress = address;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void setLatitude(double latitude) {
        this.mLatitude = latitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public void setLongitude(double longitude) {
        this.mLongitude = longitude;
    }

    public long getStartTimeStamp() {
        return mStartTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.mStartTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return mEndTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.mEndTimeStamp = endTimeStamp;
    }

    public int getShowPhoto() {
        return mShowPhoto;
    }

    public void setShowPhoto(int showPhoto) {
        this.mShowPhoto = showPhoto;
    }
}
