/*
 * Stores a driver the user added to his account as a row of my_driver and carries it between
 * screens as a Parcelable. The ORMLite columns and the Parcel use the same six string fields.
 * createOrUpdateSimpleDriver fills accountId and the composite id before saving. clearTableCache
 * does not touch this table.
 */
package com.cydalin.android.truck.manager.database;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A driver saved by the user under his account (name, phone, RFID card); passed between the
 * driver screens as a Parcelable.
 */
@DatabaseTable(tableName = "my_driver")
public class MyDriver implements Parcelable {
    // accountId + "_" + driverId
    @DatabaseField(id = true, columnName = "id")
    private String id;
    /**
     * Indexed, so filters on accountId need no full table scan.
     */
    @DatabaseField(columnName = "accountId", index = true)
    private String accountId;
    @DatabaseField(columnName = "driverId")
    private String driverId;
    @DatabaseField(columnName = "driverName")
    private String driverName;
    @DatabaseField(columnName = "phoneNum")
    private String phoneNum;
    @DatabaseField(columnName = "rfid")
    private String RFID;

    /**
     * ORMLite builds rows through this no-argument constructor, so it has to stay.
     */
    public MyDriver() {
    }

    /**
     * Reads the fields in the exact order writeToParcel wrote them; adding a field means adding it
     * at the same place in both methods, or the values shift into the wrong fields.
     */
    protected MyDriver(Parcel in) {
        id = in.readString();
        accountId = in.readString();
        driverId = in.readString();
        driverName = in.readString();
        phoneNum = in.readString();
        RFID = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild objects from a Parcel; newArray only
     * allocates the array.
     */
    public static final Creator<MyDriver> CREATOR = new Creator<MyDriver>() {
        @Override
        public MyDriver createFromParcel(Parcel in) {
            return new MyDriver(in);
        }

        @Override
        public MyDriver[] newArray(int size) {
            return new MyDriver[size];
        }
    };

    @Override
    public int describeContents() {
        // 0: the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(accountId);
        dest.writeString(driverId);
        dest.writeString(driverName);
        dest.writeString(phoneNum);
        dest.writeString(RFID);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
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

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getRFID() {
        return RFID;
    }

    public void setRFID(String RFID) {
        this.RFID = RFID;
    }
}
