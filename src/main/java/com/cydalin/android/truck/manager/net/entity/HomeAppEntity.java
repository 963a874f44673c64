/*
 * One home screen app entry as read from JSON: ids, display name, icon and target addresses,
 * ordering and category numbers, and a nested badge settings object. Fields are bound straight
 * from their keys, so the getters and setters are plain accessors that Jackson itself never calls.
 */
package com.cydalin.android.truck.manager.net.entity;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonSerialize(include = JsonSerialize.Inclusion.NON_NULL)
public class HomeAppEntity {

    @JsonProperty("id")
    private int mId;

    /**
     * Kept as a raw int beside the id; nothing here links entries by it, and an absent key leaves
     * 0.
     */
    @JsonProperty("pid")
    private int mPid;

    @JsonProperty("appName")
    private String mAppName;

    @JsonProperty("iconUrl")
    private String mIconUrl;

    @JsonProperty("url")
    private String mUrl;

    /**
     * This class sorts nothing; the value is only stored, for callers to order entries by through
     * getOrder().
     */
    @JsonProperty("order")
    private int mOrder;

    @JsonProperty("category")
    private int mCategory;

    /**
     * Nested object deserialized as a HomeAppSettingEntity; it is null when the key is missing, so
     * callers must check it before reading the badge.
     */
    @JsonProperty("homeAppSettingEntity")
    private HomeAppSettingEntity mHomeAppSettingEntity;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public int getPid() {
        return mPid;
    }

    public void setPid(int pid) {
        this.mPid = pid;
    }

    public String getAppName() {
        return mAppName;
    }

    public void setAppName(String appName) {
        this.mAppName = appName;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public int getOrder() {
        return mOrder;
    }

    public void setOrder(int order) {
        this.mOrder = order;
    }

    public int getCategory() {
        return mCategory;
    }

    public void setCategory(int category) {
        this.mCategory = category;
    }

    public HomeAppSettingEntity getHomeAppSettingEntity() {
        return mHomeAppSettingEntity;
    }

    public void setHomeAppSettingEntity(HomeAppSettingEntity homeAppSettingEntity) {
        this.mHomeAppSettingEntity = homeAppSettingEntity;
    }
}
