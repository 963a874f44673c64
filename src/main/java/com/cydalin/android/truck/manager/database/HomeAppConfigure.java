/*
 * Holds one configured home-page app entry as a row of home_app_configure, with an optional
 * HomeAppSettingEntity attached only in memory. The row id is generated by the database, so a new
 * object gets its id on create and keeps 0 until then. Every other field is a plain value copied
 * in and out by the getters and setters.
 */
package com.cydalin.android.truck.manager.database;

import com.cydalin.android.truck.manager.net.entity.HomeAppSettingEntity;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One entry of the home page grids (an app with its icon and link).
 */
@DatabaseTable(tableName = "home_app_configure")
public class HomeAppConfigure {
    /**
     * With generatedId, ORMLite fills this in on create; an update needs the id of a row that is
     * already stored.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    @DatabaseField(columnName = "appId")
    private int appId;
    @DatabaseField(columnName = "parentAppId")
    private int parentAppId;
    @DatabaseField(columnName = "appName")
    private String appName;
    @DatabaseField(columnName = "iconUrl")
    private String iconUrl;
    @DatabaseField(columnName = "url")
    private String url;
    /**
     * Stored under app_order because ORDER is an SQL keyword.
     */
    @DatabaseField(columnName = "app_order")
    private int order;
    @DatabaseField(columnName = "category")
    private int category;
    /**
     * Has no DatabaseField, so it is never written and is null on every object read from the table
     * until it is set again.
     */
    private HomeAppSettingEntity homeAppSettingEntity;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getParentAppId() {
        return parentAppId;
    }

    public void setParentAppId(int parentAppId) {
        this.parentAppId = parentAppId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public HomeAppSettingEntity getHomeAppSettingEntity() {
        return homeAppSettingEntity;
    }

    public void setHomeAppSettingEntity(HomeAppSettingEntity homeAppSettingEntity) {
        this.homeAppSettingEntity = homeAppSettingEntity;
    }
}
