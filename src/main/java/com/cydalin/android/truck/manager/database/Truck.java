/*
 * Maps one truck table row through ORMLite. The primary key is a caller-built string rather than a
 * generated number, so one user and truck pair names one row. The fields are plain values with
 * getters and setters and hold no logic.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A truck of one user as last read from the server (plate, alias, driver, follow and silence).
 */
@DatabaseTable(tableName = "truck")
public class Truck {
    // userId + "_" + truckId
    @DatabaseField(id = true, columnName = "id")
    private String id;
    /**
     * Indexed, so looking up all trucks of one user needs no full table scan.
     */
    @DatabaseField(columnName = "userId", index = true)
    private String userId;
    @DatabaseField(columnName = "truckId")
    private String truckId;
    @DatabaseField(columnName = "carNum")
    private String carNum;
    @DatabaseField(columnName = "aliasName")
    private String aliasName;
    @DatabaseField(columnName = "driverName")
    private String driverName;
    @DatabaseField(columnName = "phoneNum")
    private String phoneNum;
    /**
     * Kept as a raw int; no code here gives its values a meaning.
     */
    @DatabaseField(columnName = "followStatus")
    private int followStatus;
    /**
     * Also a raw int, stored and returned unchanged.
     */
    @DatabaseField(columnName = "noticeSilence")
    private int noticeSilence;

    /**
     * Example: user "u1" and truck "t9" give "u1_t9", and the same truck under another user is a
     * separate row.
     */
    public String getId() {
        return id;
    }

    /**
     * With id = true, ORMLite does not generate this key, so it must be set before the row is
     * created.
     */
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

    public String getAliasName() {
        return aliasName;
    }

    public void setAliasName(String aliasName) {
        this.aliasName = aliasName;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getNoticeSilence() {
        return noticeSilence;
    }

    public void setNoticeSilence(int noticeSilence) {
        this.noticeSilence = noticeSilence;
    }
}
