/*
 * Maps one smart_eye_image row through ORMLite. SmartEyeCacheHelper fills userId on write and
 * filters by userId, truckId, status and newest when reading. Rows are matched for replacement by
 * user, truck, messageId and channelId together; id is only the generated primary key.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A smart-eye photo of a truck channel (1 cab, 2 road): status 0 taking, 1 done, else failed;
 * newest marks the last photo command, hasRead the user opened it.
 */
@DatabaseTable(tableName = "smart_eye_image")
public class SmartEyeImage {
    /**
     * Generated by ORMLite on insert. SmartEyeCacheHelper copies an existing row's id here to turn
     * a write into an update.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "truckId")
    private String truckId;
    /**
     * Id of the photo command. Listings sort by it descending, so a larger value is shown first.
     */
    @DatabaseField(columnName = "messageId")
    private long messageId;
    @DatabaseField(columnName = "channelId")
    private int channelId;
    @DatabaseField(columnName = "status")
    private int status;
    /**
     * Latitude and longitude stay 0.0 when never set, since primitive doubles default to zero.
     */
    @DatabaseField(columnName = "latitude")
    private double latitude;
    @DatabaseField(columnName = "longitude")
    private double longitude;
    /**
     * updateReadStatus finds rows by this URL, so rows sharing a URL share their read flag.
     */
    @DatabaseField(columnName = "imageUrl")
    private String imageUrl;
    @DatabaseField(columnName = "address")
    private String address;
    /**
     * resetAllNewestAndReadStatus sets this to true for all of the truck's rows.
     */
    @DatabaseField(columnName = "hasRead")
    private boolean hasRead;
    /**
     * resetAllNewestAndReadStatus clears this for all of the truck's rows, and
     * getNewestSmartEyeImage selects rows where it is true.
     */
    @DatabaseField(columnName = "newest")
    private boolean newest;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isNewest() {
        return newest;
    }

    public void setNewest(boolean newest) {
        this.newest = newest;
    }
}
