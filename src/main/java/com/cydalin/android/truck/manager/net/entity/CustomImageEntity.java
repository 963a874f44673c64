/*
 * Jackson fills the nine annotated fields of one image configuration directly, with getter and
 * setter detection off: picture id, title, three image URLs, two colors, redirect URL and link
 * type. createEntity copies every field into a new AppImageResource as its current values and tags
 * it with the caller's picture type. This lets one server entry be stored under whichever image
 * group the caller names.
 */
package com.cydalin.android.truck.manager.net.entity;

import com.cydalin.android.truck.manager.database.AppImageResource;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One configured image; createEntity makes the stored row of the given image group.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class CustomImageEntity {

    /**
     * An absent pictureId stays 0, and createEntity then copies that 0 as the current picture id.
     */
    @JsonProperty("pictureId")
    private int mPictureId;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("truckImage")
    private String mTruckImage;

    @JsonProperty("smallImageUrl")
    private String mSmallImageUrl;

    @JsonProperty("largeImageUrl")
    private String mLargeImageUrl;

    /**
     * Colors are kept as the text received, with no parsing here, so a malformed color reaches the
     * stored row unchanged.
     */
    @JsonProperty("backgroundColor")
    private String mBackgroundColor;

    @JsonProperty("textColor")
    private String mTextColor;

    @JsonProperty("redirectUrl")
    private String mRedirectUrl;

    /**
     * Defaults to 0 when absent, like pictureId.
     */
    @JsonProperty("linkType")
    private int mLinkType;

    /**
     * Returns a fresh row on every call, and saving it is up to the caller. For example,
     * createEntity(2) on an entry with pictureId 5 yields a row with picType 2 and current picture
     * id 5.
     */
    public AppImageResource createEntity(int picType) {
        AppImageResource resource = new AppImageResource();
        resource.setPicType(picType);
        resource.setCurrentPictureId(mPictureId);
        resource.setCurrentTitle(mTitle);
        resource.setCurrentTruckImage(mTruckImage);
        resource.setCurrentSmallImage(mSmallImageUrl);
        resource.setCurrentLargeImage(mLargeImageUrl);
        resource.setCurrentBackgroundColor(mBackgroundColor);
        resource.setCurrentTextColor(mTextColor);
        // Null strings are copied as they are, so a missing redirect URL stays null in the row.
        resource.setCurrentRedirectUrl(mRedirectUrl);
        resource.setCurrentLinkType(mLinkType);
        return resource;
    }

    public int getPictureId() {
        return mPictureId;
    }

    public void setPictureId(int pictureId) {
        this.mPictureId = pictureId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getTruckImage() {
        return mTruckImage;
    }

    public void setTruckImage(String truckImage) {
        this.mTruckImage = truckImage;
    }

    public String getSmallImageUrl() {
        return mSmallImageUrl;
    }

    public void setSmallImageUrl(String smallImageUrl) {
        this.mSmallImageUrl = smallImageUrl;
    }

    public String getLargeImageUrl() {
        return mLargeImageUrl;
    }

    public void setLargeImageUrl(String largeImageUrl) {
        this.mLargeImageUrl = largeImageUrl;
    }

    public String getBackgroundColor() {
        return mBackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.mBackgroundColor = backgroundColor;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }

    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.mRedirectUrl = redirectUrl;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        this.mLinkType = linkType;
    }
}
