/*
 * Holds one truck's detail as read from JSON and converts it into a database Truck through toDao.
 * Jackson fills the seven annotated fields directly. toDao then passes each one to the matching
 * Truck setter, which keeps the network shape apart from the database object. A field added to
 * both classes must also get a line in toDao.
 */
package com.cydalin.android.truck.manager.net.entity;

import com.cydalin.android.truck.manager.database.Truck;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Truck detail from the server; toDao copies it into the stored Truck row.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckEntityDetail {

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("carNum")
    private String mCarNum;

    @JsonProperty("aliasName")
    private String mAliasName;

    @JsonProperty("driverName")
    private String mDriverName;

    @JsonProperty("phoneNum")
    private String mPhoneNum;

    /**
     * This is an int, so a missing "followStatus" key reads as 0, the same as an explicit 0.
     */
    @JsonProperty("followStatus")
    private int mFollowStatus;

    /**
     * A missing key reads as 0 here as well. Nothing in this class maps the number to meanings.
     */
    @JsonProperty("noticeSilence")
    private int mNoticeSilence;

    /**
     * Builds a new Truck on each call and applies no null checks or defaults. A null carNum here
     * gives the Truck a null carNum, and both ints arrive as 0 if their keys were absent. A field
     * not listed in these seven setter calls is never copied.
     */
    public Truck toDao() {
        Truck truck = new Truck();
        truck.setTruckId(mTruckId);
        truck.setCarNum(mCarNum);
        truck.setAliasName(mAliasName);
        truck.setDriverName(mDriverName);
        truck.setPhoneNum(mPhoneNum);
        truck.setFollowStatus(mFollowStatus);
        truck.setNoticeSilence(mNoticeSilence);
        return truck;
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

    public String getAliasName() {
        return mAliasName;
    }

    public void setAliasName(String aliasName) {
        this.mAliasName = aliasName;
    }

    public String getDriverName() {
        return mDriverName;
    }

    public void setDriverName(String driverName) {
        this.mDriverName = driverName;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public int getFollowStatus() {
        return mFollowStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.mFollowStatus = followStatus;
    }

    public int getNoticeSilence() {
        return mNoticeSilence;
    }

    public void setNoticeSilence(int noticeSilence) {
        this.mNoticeSilence = noticeSilence;
    }
}
