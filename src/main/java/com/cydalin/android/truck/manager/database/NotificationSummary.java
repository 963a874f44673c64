/*
 * Maps one row per user and truck onto notification_summary, holding the truck's unread count and
 * its latest notice with text, time, address and type. createOrUpdateNotificationSummaryList sets
 * userId and the composite id before writing, so saving a summary for a truck that is already
 * stored replaces its row. clearTableCache removes the rows per user; isDeleted is kept as a
 * column and does not remove the row.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Per-truck notification summary of one user (unread count and latest notice).
 */
@DatabaseTable(tableName = "notification_summary")
public class NotificationSummary {
    // userId + "_" + truckId
    @DatabaseField(id = true, columnName = "id")
    private String id;
    /**
     * Indexed because hasNotificationSummaryInDB counts rows by userId and clearTableCache deletes
     * them by it.
     */
    @DatabaseField(columnName = "userId", index = true)
    private String userId;
    /**
     * Second half of the id; two summaries of one user with the same truck id map to the same row.
     */
    @DatabaseField(columnName = "truckId")
    private String truckId;
    @DatabaseField(columnName = "carNum")
    private String carNum;
    /**
     * A plain stored count: nothing in this class changes it when notices are read, so callers set
     * the whole value.
     */
    @DatabaseField(columnName = "unreadCount")
    private int unreadCount;
    @DatabaseField(columnName = "latestCreateTime")
    private long latestCreateTime;
    @DatabaseField(columnName = "latestContent")
    private String latestContent;
    /**
     * Setting this to true keeps the row in the table; only delete builders remove rows.
     */
    @DatabaseField(columnName = "isDeleted")
    private boolean isDeleted;
    @DatabaseField(columnName = "address")
    private String address;
    @DatabaseField(columnName = "resolveGpsTime")
    private long resolveGpsTime;
    // notification type of the latest notice, picks the row's icon
    @DatabaseField(columnName = "type")
    private int type;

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

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public long getLatestCreateTime() {
        return latestCreateTime;
    }

    public void setLatestCreateTime(long latestCreateTime) {
        this.latestCreateTime = latestCreateTime;
    }

    public String getLatestContent() {
        return latestContent;
    }

    public void setLatestContent(String latestContent) {
        this.latestContent = latestContent;
    }

    public boolean getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(boolean isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getResolveGpsTime() {
        return resolveGpsTime;
    }

    public void setResolveGpsTime(long resolveGpsTime) {
        this.resolveGpsTime = resolveGpsTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
