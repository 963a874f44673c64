/*
 * Adds a driver id to the shared notification columns of BaseNotificationDetail; it is read from
 * JSON key driverId, stored in column driverid, and clearTableCache removes these rows per user.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * A stored notification of one driver.
 */
@DatabaseTable(tableName = "drivers_notification_detail")
public class DriversNotificationDetail extends BaseNotificationDetail {
    @JsonProperty("driverId")
    @DatabaseField(columnName = "driverid")
    private String driverId;

    public String getDriverId() {
        return driverId;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }
}
