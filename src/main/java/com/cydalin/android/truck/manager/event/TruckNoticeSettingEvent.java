package com.cydalin.android.truck.manager.event;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Truck notice subscriptions set on a web page: ids to follow and ids to unfollow.
 * Both empty means the setting was cancelled.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TruckNoticeSettingEvent {
    private String followedIds;
    private String unfollowedIds;

    public String getFollowedIds() {
        return followedIds;
    }

    public void setFollowedIds(String followedIds) {
        this.followedIds = followedIds;
    }

    public String getUnfollowedIds() {
        return unfollowedIds;
    }

    public void setUnfollowedIds(String unfollowedIds) {
        this.unfollowedIds = unfollowedIds;
    }
}
