/*
 * One message as read from JSON: a long id, integer type and link type codes, title and body text,
 * image and link addresses, and a creation time. Each field is bound from its key with no
 * conversion, and the accessors only read or replace the stored value.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * One promotion message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageDetailEntity {

    /**
     * Held as a long, so ids beyond the int range are read correctly.
     */
    @JsonProperty("id")
    private long mId;

    @JsonProperty("type")
    private int mType;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("content")
    private String mContent;

    @JsonProperty("imageUrl")
    private String mImageUrl;

    @JsonProperty("linkUrl")
    private String mLinkUrl;

    /**
     * An integer code kept separate from linkUrl; this class does not decide how the link is
     * opened.
     */
    @JsonProperty("linkType")
    private int mLinkType;

    /**
     * A long with no unit or time zone applied here; an absent key reads as 0.
     */
    @JsonProperty("createTime")
    private long mCreateTime;

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        this.mId = id;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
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

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.mImageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return mLinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.mLinkUrl = linkUrl;
    }

    public int getLinkType() {
        return mLinkType;
    }

    public void setLinkType(int linkType) {
        this.mLinkType = linkType;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }
}
