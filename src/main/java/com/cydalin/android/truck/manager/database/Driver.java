/*
 * Maps the driver table: one row per driver phone number found on a user's trucks, written by
 * OrmDBUtils.createOrUpdateTruck and otherwise only carried by plain getters and setters.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A driver of one user's fleet, with the truck he drives and his phone number.
 */
@DatabaseTable(tableName = "driver")
public class Driver {
    // userId + "_" + driverId
    @DatabaseField(id = true, columnName = "id")
    private String id;
    /**
     * Indexed because clearTableCache deletes this table's rows by userId on sign-out.
     */
    @DatabaseField(columnName = "userId", index = true)
    private String userId;
    @DatabaseField(columnName = "driverId")
    private String driverId;
    @DatabaseField(columnName = "driverName")
    private String driverName;
    /**
     * createOrUpdateTruck also builds the row id from this truck id, so each truck of a user has
     * at most one driver row and a later save replaces it.
     */
    @DatabaseField(columnName = "truckId")
    private String truckId;
    @DatabaseField(columnName = "phoneNum")
    private String phoneNum;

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

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getTruckId() {
        return truckId;
    }

    public void setTruckId(String truckId) {
        this.truckId = truckId;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
