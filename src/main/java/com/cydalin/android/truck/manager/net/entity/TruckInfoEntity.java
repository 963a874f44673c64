/*
 * Truck record used by the traffic query in both directions: Jackson fills it from responses and
 * writes it into request bodies. Every field is a String, including length and the id fields, so
 * nothing here parses or validates. When writing, NON_NULL inclusion drops any field left null, so
 * a partly filled instance sends only the keys that were set. When reading, unknown keys are
 * ignored and missing ones stay null. Accessor names play no part in the mapping; only the field
 * annotations decide the JSON keys.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Truck details of the traffic query, read and submitted.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class TruckInfoEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("carNum")
    private String mCarNum;

    @JsonProperty("aliasName")
    private String mAliasName;

    /**
     * Brand, type and model are separate free strings. Setting one does not clear or update the
     * others.
     */
    @JsonProperty("brand")
    private String mBrand;

    @JsonProperty("type")
    private String mType;

    /**
     * Kept independently of mType. Changing one through its setter leaves the other untouched, so
     * a caller that edits one must keep the pair consistent itself.
     */
    @JsonProperty("typeId")
    private String mTypeId;

    @JsonProperty("model")
    private String mModel;

    @JsonProperty("vehicleNo")
    private String mVehicleNo;

    @JsonProperty("engineNo")
    private String mEngineNo;

    /**
     * Null unless set or received, and then left out of the request body.
     */
    @JsonProperty("verifyCode")
    private String mVerifyCode;

    /**
     * Paired with mCarNoTypeName, but nothing here links them. Both must be set if both are to be
     * sent.
     */
    @JsonProperty("carNoType")
    private String mCarNoType;

    @JsonProperty("carNoTypeName")
    private String mCarNoTypeName;

    /**
     * Like the other fields, this is omitted on write when null, so an unset area code sends no
     * "queryAreaCode" key at all.
     */
    @JsonProperty("queryAreaCode")
    private String mQueryAreaCode;

    /**
     * Held as text. A value such as "9.6" passes through unchanged, and any numeric conversion is
     * left to callers.
     */
    @JsonProperty("length")
    private String mLength;

    /**
     * Paired with mCarriageType. As with typeId and type, the id and its name are stored
     * separately with no consistency check.
     */
    @JsonProperty("carriageTypeId")
    private String mCarriageTypeId;

    @JsonProperty("carriageType")
    private String mCarriageType;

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

    public String getBrand() {
        return mBrand;
    }

    public void setBrand(String brand) {
        this.mBrand = brand;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        this.mType = type;
    }

    public String getTypeId() {
        return mTypeId;
    }

    public void setTypeId(String typeId) {
        this.mTypeId = typeId;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getVehicleNo() {
        return mVehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.mVehicleNo = vehicleNo;
    }

    public String getEngineNo() {
        return mEngineNo;
    }

    public void setEngineNo(String engineNo) {
        this.mEngineNo = engineNo;
    }

    public String getVerifyCode() {
        return mVerifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.mVerifyCode = verifyCode;
    }

    public String getCarNoType() {
        return mCarNoType;
    }

    public void setCarNoType(String carNoType) {
        this.mCarNoType = carNoType;
    }

    public String getCarNoTypeName() {
        return mCarNoTypeName;
    }

    public void setCarNoTypeName(String carNoTypeName) {
        this.mCarNoTypeName = carNoTypeName;
    }

    public String getQueryAreaCode() {
        return mQueryAreaCode;
    }

    public void setQueryAreaCode(String queryAreaCode) {
        this.mQueryAreaCode = queryAreaCode;
    }

    public String getLength() {
        return mLength;
    }

    public void setLength(String length) {
        this.mLength = length;
    }

    public String getCarriageTypeId() {
        return mCarriageTypeId;
    }

    public void setCarriageTypeId(String carriageTypeId) {
        this.mCarriageTypeId = carriageTypeId;
    }

    public String getCarriageType() {
        return mCarriageType;
    }

    public void setCarriageType(String carriageType) {
        this.mCarriageType = carriageType;
    }
}
