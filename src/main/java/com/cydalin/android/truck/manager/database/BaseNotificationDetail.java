/*
 * Abstract ORMLite and Jackson mapping shared by the stored notification types. It carries no
 * @DatabaseTable itself, so each subclass supplies the table and inherits these columns. Jackson
 * reads only the fields marked @JsonProperty, because getter and setter detection is switched off;
 * the public accessors here play no part in parsing. id and userId are ignored by Jackson and must
 * be set by the code that stores a parsed row.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Columns shared by the stored truck and driver notifications. The rows are read straight from
 * the server's JSON (same property names as net.entity.NotificationDetailEntity).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public abstract class BaseNotificationDetail {
    // userId + "_" + notificationId
    @JsonIgnore
    @DatabaseField(id = true, columnName = "id")
    private String id;
    /**
     * Not in the JSON. It is indexed, so queries that select one user's notifications can use the
     * index.
     */
    @JsonIgnore
    @DatabaseField(columnName = "userId", index = true)
    private String userId;
    /**
     * Several JSON names and column names differ (notification_id, truckid, starttimesstamp,
     * endtimestamp). The column strings are the stored schema and must be kept exactly as written.
     */
    @JsonProperty("notificationId")
    @DatabaseField(columnName = "notification_id")
    private long notificationId;
    /**
     * In NotificationDetailListAdapter, the numeric type picks both the bundled icon and the
     * remote icon entry, and typeName is shown as the row title.
     */
    @JsonProperty("type")
    @DatabaseField(columnName = "type")
    private int type;
    @JsonProperty("typeName")
    @DatabaseField(columnName = "typeName")
    private String typeName;
    @JsonProperty("truckId")
    @DatabaseField(columnName = "truckid")
    private String truckId;
    @JsonProperty("carNum")
    @DatabaseField(columnName = "carNum")
    private String carNum;
    @JsonProperty("driverName")
    @DatabaseField(columnName = "driverName")
    private String driverName;
    @JsonProperty("contentDesc")
    @DatabaseField(columnName = "contentDesc")
    private String contentDesc;
    /**
     * May be empty; the list row then hides its address line.
     */
    @JsonProperty("address")
    @DatabaseField(columnName = "address")
    private String address;
    /**
     * Doubles default to 0.0 when the JSON omits them, which looks the same as a real point at
     * 0,0.
     */
    @JsonProperty("latitude")
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @JsonProperty("longitude")
    @DatabaseField(columnName = "longitude")
    private double longitude;
    /**
     * The list row passes this to AppUtils.formatMillis as it is.
     */
    @JsonProperty("startTimeStamp")
    @DatabaseField(columnName = "starttimesstamp")
    private long startTimeStamp;
    @JsonProperty("endTimeStamp")
    @DatabaseField(columnName = "endtimestamp")
    private long endTimeStamp;
    /**
     * An int flag as sent by the server; this class gives its values no meaning.
     */
    @JsonProperty("showPhoto")
    @DatabaseField(columnName = "showPhoto")
    private int showPhoto;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getCarNum() {
        return carNum;
    }

    public void setCarNum(String carNum) {
        this.carNum = carNum;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getContentDesc() {
        return contentDesc;
    }

    public void setContentDesc(String contentDesc) {
        this.contentDesc = contentDesc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public int getShowPhoto() {
        return showPhoto;
    }

    public void setShowPhoto(int showPhoto) {
        this.showPhoto = showPhoto;
    }
}
