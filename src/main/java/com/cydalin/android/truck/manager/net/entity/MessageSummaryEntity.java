/*
 * Per-type message summary read from JSON: a type code with its display name, the latest title, a
 * creation time and an unread count; all five fields are bound directly and keep Jackson's
 * defaults, 0 or null, when their keys are missing.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Summary of one message type.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class MessageSummaryEntity {

    /**
     * Integer code passed through as sent and paired with typeName for display text.
     */
    @JsonProperty("type")
    private int mType;

    @JsonProperty("typeName")
    private String mTypeName;

    @JsonProperty("lastTitle")
    private String mLastTitle;

    /**
     * Long value with no unit applied here; an absent key reads as 0.
     */
    @JsonProperty("createTime")
    private long mCreateTime;

    /**
     * Zero both when there are no unread messages and when the reply lacks this key, since the int
     * default is 0.
     */
    @JsonProperty("unreadCount")
    private int mUnreadCount;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getTypeName() {
        return mTypeName;
    }

    public void setTypeName(String typeName) {
        this.mTypeName = typeName;
    }

    public String getLastTitle() {
        return mLastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.mLastTitle = lastTitle;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public void setCreateTime(long createTime) {
        this.mCreateTime = createTime;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }
}
