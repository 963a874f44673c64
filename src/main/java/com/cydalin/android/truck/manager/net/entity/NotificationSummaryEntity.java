/*
 * Holds one per-truck notification summary decoded from JSON and turns it into a
 * NotificationSummary database row. Getter and setter detection is off, so Jackson fills the six
 * private fields straight from their annotated keys. toDao then copies all six fields onto a new
 * row object.
 */
package com.cydalin.android.truck.manager.net.entity;

import com.cydalin.android.truck.manager.database.NotificationSummary;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Notification summary of one truck; toDao makes the stored row (the caller sets the user).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class NotificationSummaryEntity {

    @JsonProperty("truckId")
    private String mTruckId;

    @JsonProperty("carNum")
    private String mCarNum;

    /**
     * An absent key leaves the Java default: unreadCount, latestCreateTime and type stay 0, and
     * the string fields stay null. A zero therefore can't be told apart from a missing value.
     */
    @JsonProperty("unreadCount")
    private int mUnreadCount;

    @JsonProperty("latestCreateTime")
    private long mLatestCreateTime;

    @JsonProperty("latestContent")
    private String mLatestContent;

    /**
     * This field has no getter or setter, so code outside this class sees it only in the row that
     * toDao builds.
     */
    @JsonProperty("type")
    private int mType;

    /**
     * Makes a new NotificationSummary on each call and sets six fields, so later changes to this
     * entity don't reach a row already built. For example, unreadCount 3 and latestContent "x"
     * arrive in the row as 3 and "x". The user is left for the caller to set.
     */
    public NotificationSummary toDao() {
        NotificationSummary summary = new NotificationSummary();
        summary.setTruckId(mTruckId);
        summary.setCarNum(mCarNum);
        summary.setUnreadCount(mUnreadCount);
        summary.setLatestCreateTime(mLatestCreateTime);
        summary.setLatestContent(mLatestContent);
        summary.setType(mType);
        return summary;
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

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.mUnreadCount = unreadCount;
    }

    public long getLatestCreateTime() {
        return mLatestCreateTime;
    }

    public void setLatestCreateTime(long latestCreateTime) {
        this.mLatestCreateTime = latestCreateTime;
    }

    public String getLatestContent() {
        return mLatestContent;
    }

    public void setLatestContent(String latestContent) {
        this.mLatestContent = latestContent;
    }
}
