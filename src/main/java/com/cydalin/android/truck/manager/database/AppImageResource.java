/*
 * ORMLite row for one banner slot of a picture group, holding two copies of the same fields: the
 * current* columns and the last* columns. Only getters and setters are here. Whatever fills
 * current from the server, copies it to last and sets isDelete or hasDownComplete does so from
 * outside this class. hasDownComplete() reads the download flag as a boolean.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A banner image of one group (picType), in server order (pictureIndex). "current" holds the
 * latest server values, "last" the values last shown; isDelete marks a row the server dropped.
 */
@DatabaseTable(tableName = "app_image_resource")
public class AppImageResource {
    /** Image groups, sent to the server as the picture type. */
    public enum ResourceGroup {
        /**
         * The numbers 1 and 2 identify the groups in the picType column. Changing one would cut
         * off rows already stored under it.
         */
        TRUCK_MAIN_IMAGE(1),
        VIOLATION_IMAGE(2);

        private final int type;

        ResourceGroup(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Generated by ORMLite on insert and 0 before that. It carries no order; the order comes from
     * pictureIndex.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * Column names are fixed in the annotations, so renaming a Java field keeps the stored schema.
     * Changing a columnName would no longer match tables already on the device.
     */
    @DatabaseField(columnName = "picType")
    private int picType;
    @DatabaseField(columnName = "pictureIndex")
    private int pictureIndex;
    /**
     * The current* block from here to currentLinkType mirrors the last* block field for field. A
     * field added to one side needs its twin on the other for the pair to stay comparable.
     */
    @DatabaseField(columnName = "currentPictureId")
    private int currentPictureId;
    @DatabaseField(columnName = "currentTitle")
    private String currentTitle;
    /**
     * There are three image columns per side (truck, small, large), all plain strings that may be
     * null. This class does not check their contents.
     */
    @DatabaseField(columnName = "currentTruckImage")
    private String currentTruckImage;
    @DatabaseField(columnName = "currentSmallImage")
    private String currentSmallImage;
    @DatabaseField(columnName = "currentLargeImage")
    private String currentLargeImage;
    /**
     * Colors stay strings here; any parsing happens where they are used.
     */
    @DatabaseField(columnName = "currentBackgroundColor")
    private String currentBackgroundColor;
    @DatabaseField(columnName = "currentTextColor")
    private String currentTextColor;
    @DatabaseField(columnName = "currentRedirectUrl")
    private String currentRedirectUrl;
    /**
     * This class defines no allowed values for this int. A row whose link type was never set holds
     * 0.
     */
    @DatabaseField(columnName = "currentLinkType")
    private int currentLinkType;
    /**
     * The last* block is a separate snapshot: setting a current* field never changes it.
     */
    @DatabaseField(columnName = "lastPictureId")
    private int lastPictureId;
    @DatabaseField(columnName = "lastTitle")
    private String lastTitle;
    @DatabaseField(columnName = "lastTruckImage")
    private String lastTruckImage;
    @DatabaseField(columnName = "lastSmallImage")
    private String lastSmallImage;
    @DatabaseField(columnName = "lastLargeImage")
    private String lastLargeImage;
    @DatabaseField(columnName = "lastBackgroundColor")
    private String lastBackgroundColor;
    @DatabaseField(columnName = "lastTextColor")
    private String lastTextColor;
    @DatabaseField(columnName = "lastRedirectUrl")
    private String lastRedirectUrl;
    @DatabaseField(columnName = "lastLinkType")
    private int lastLinkType;
    /**
     * An int flag rather than a boolean column; 0 on a new row.
     */
    @DatabaseField(columnName = "isDelete")
    private int isDelete;
    /**
     * Stored as an int, 0 on a new row. hasDownComplete() turns it into a boolean.
     */
    @DatabaseField(columnName = "hasDownComplete")
    private int hasDownComplete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPicType() {
        return picType;
    }

    public void setPicType(int picType) {
        this.picType = picType;
    }

    public int getPictureIndex() {
        return pictureIndex;
    }

    public void setPictureIndex(int pictureIndex) {
        this.pictureIndex = pictureIndex;
    }

    public int getCurrentPictureId() {
        return currentPictureId;
    }

    public void setCurrentPictureId(int currentPictureId) {
        this.currentPictureId = currentPictureId;
    }

    public String getCurrentTitle() {
        return currentTitle;
    }

    public void setCurrentTitle(String currentTitle) {
        this.currentTitle = currentTitle;
    }

    public String getCurrentTruckImage() {
        return currentTruckImage;
    }

    public void setCurrentTruckImage(String currentTruckImage) {
        this.currentTruckImage = currentTruckImage;
    }

    public String getCurrentSmallImage() {
        return currentSmallImage;
    }

    public void setCurrentSmallImage(String currentSmallImage) {
        this.currentSmallImage = currentSmallImage;
    }

    public String getCurrentLargeImage() {
        return currentLargeImage;
    }

    public void setCurrentLargeImage(String currentLargeImage) {
        this.currentLargeImage = currentLargeImage;
    }

    public String getCurrentBackgroundColor() {
        return currentBackgroundColor;
    }

    public void setCurrentBackgroundColor(String currentBackgroundColor) {
        this.currentBackgroundColor = currentBackgroundColor;
    }

    public String getCurrentTextColor() {
        return currentTextColor;
    }

    public void setCurrentTextColor(String currentTextColor) {
        this.currentTextColor = currentTextColor;
    }

    public String getCurrentRedirectUrl() {
        return currentRedirectUrl;
    }

    public void setCurrentRedirectUrl(String currentRedirectUrl) {
        this.currentRedirectUrl = currentRedirectUrl;
    }

    public int getCurrentLinkType() {
        return currentLinkType;
    }

    public void setCurrentLinkType(int currentLinkType) {
        this.currentLinkType = currentLinkType;
    }

    public int getLastPictureId() {
        return lastPictureId;
    }

    public void setLastPictureId(int lastPictureId) {
        this.lastPictureId = lastPictureId;
    }

    public String getLastTitle() {
        return lastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.lastTitle = lastTitle;
    }

    public String getLastTruckImage() {
        return lastTruckImage;
    }

    public void setLastTruckImage(String lastTruckImage) {
        this.lastTruckImage = lastTruckImage;
    }

    public String getLastSmallImage() {
        return lastSmallImage;
    }

    public void setLastSmallImage(String lastSmallImage) {
        this.lastSmallImage = lastSmallImage;
    }

    public String getLastLargeImage() {
        return lastLargeImage;
    }

    public void setLastLargeImage(String lastLargeImage) {
        this.lastLargeImage = lastLargeImage;
    }

    public String getLastBackgroundColor() {
        return lastBackgroundColor;
    }

    public void setLastBackgroundColor(String lastBackgroundColor) {
        this.lastBackgroundColor = lastBackgroundColor;
    }

    public String getLastTextColor() {
        return lastTextColor;
    }

    public void setLastTextColor(String lastTextColor) {
        this.lastTextColor = lastTextColor;
    }

    public String getLastRedirectUrl() {
        return lastRedirectUrl;
    }

    public void setLastRedirectUrl(String lastRedirectUrl) {
        this.lastRedirectUrl = lastRedirectUrl;
    }

    public int getLastLinkType() {
        return lastLinkType;
    }

    public void setLastLinkType(int lastLinkType) {
        this.lastLinkType = lastLinkType;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }

    /**
     * Returns the raw int. The boolean view is hasDownComplete() below, a different method despite
     * the near-identical name.
     */
    public int getHasDownComplete() {
        return hasDownComplete;
    }

    public void setHasDownComplete(int hasDownComplete) {
        this.hasDownComplete = hasDownComplete;
    }

    /** True once the current truck image has been downloaded. */
    public boolean hasDownComplete() {
        // Only exactly 1 counts: 0, 2 or -1 all give false.
        return hasDownComplete == 1;
    }
}
