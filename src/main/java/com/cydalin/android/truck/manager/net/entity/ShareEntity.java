/*
 * Holds what to share (title, content, link URL and image URL) and moves it two ways: Jackson maps
 * it from and to JSON through the annotated fields, and Parcelable lets it travel in an Android
 * Parcel. The parcel constructor and writeToParcel must handle the four strings in the same order.
 * Otherwise values land in the wrong fields when the object is read back.
 */
package com.cydalin.android.truck.manager.net.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * What to share: from the page or a smart eye photo.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class ShareEntity implements Parcelable {

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("content")
    private String mContent;

    @JsonProperty("linkUrl")
    private String mLinkUrl;

    @JsonProperty("imageUrl")
    private String mImageUrl;

    /**
     * The Parcelable framework looks up this static field to rebuild instances. newArray only
     * allocates an array of nulls of the given size.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    /**
     * The explicit no-argument constructor is needed because declaring the Parcel constructor
     * stops Java from adding a default one. Jackson uses this constructor to create the object
     * before filling its fields.
     */
    public ShareEntity() {
    }

    /**
     * Reads title, content, link URL and image URL in exactly the order writeToParcel wrote them.
     * Parcel's string reads give back null for a null that was written.
     */
    protected ShareEntity(Parcel in) {
        mTitle = in.readString();
        mContent = in.readString();
        mLinkUrl = in.readString();
        mImageUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four strings in the fixed order the Parcel constructor reads them; flags are not
     * used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mLinkUrl);
        dest.writeString(mImageUrl);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
}
