/*
 * Parses the page's title bar setup into flat settings plus two nested objects:
 * InitTopBarStyleEntity under styleEntity and InitTopTileDataEntity under data. Each nested object
 * follows its own annotations. Getters and setters are ignored for JSON, so the m-prefixed fields
 * alone decide the key names.
 */
package com.cydalin.android.truck.manager.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Bridge payload that sets up the title bar of a web page.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class InitTopbarEntity {

    /**
     * Reads as false when the key is absent.
     */
    @JsonProperty("hideBackKey")
    private boolean mHideBackKey;

    /**
     * rightBtnText and rightBtnCallFunc are separate strings, and either may be null if the page
     * omits it.
     */
    @JsonProperty("rightBtnText")
    private String mRightBtnText;

    @JsonProperty("rightBtnCallFunc")
    private String mRightBtnCallFunc;

    /**
     * Name of a page function as text, null when the page sends none.
     */
    @JsonProperty("backCallbackFunc")
    private String mBackCallbackFunc;

    /**
     * Null when the key is missing. A present object is filled by InitTopBarStyleEntity's own
     * rules, which skip its unknown keys.
     */
    @JsonProperty("styleEntity")
    private InitTopBarStyleEntity mStyleEntity;

    /**
     * Reads as 0 when absent. Its values are not interpreted here.
     */
    @JsonProperty("type")
    private int mType;

    /**
     * Like styleEntity: null when absent, otherwise parsed into InitTopTileDataEntity.
     */
    @JsonProperty("data")
    private InitTopTileDataEntity mData;

    public boolean isHideBackKey() {
        return mHideBackKey;
    }

    public void setHideBackKey(boolean hideBackKey) {
        this.mHideBackKey = hideBackKey;
    }

    public String getRightBtnText() {
        return mRightBtnText;
    }

    public void setRightBtnText(String rightBtnText) {
        this.mRightBtnText = rightBtnText;
    }

    public String getRightBtnCallFunc() {
        return mRightBtnCallFunc;
    }

    public void setRightBtnCallFunc(String rightBtnCallFunc) {
        this.mRightBtnCallFunc = rightBtnCallFunc;
    }

    public String getBackCallbackFunc() {
        return mBackCallbackFunc;
    }

    public void setBackCallbackFunc(String backCallbackFunc) {
        this.mBackCallbackFunc = backCallbackFunc;
    }

    public InitTopBarStyleEntity getStyleEntity() {
        return mStyleEntity;
    }

    public void setStyleEntity(InitTopBarStyleEntity styleEntity) {
        this.mStyleEntity = styleEntity;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public InitTopTileDataEntity getData() {
        return mData;
    }

    public void setData(InitTopTileDataEntity data) {
        this.mData = data;
    }
}
