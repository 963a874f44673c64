/*
 * ORMLite table row for a cached advertisement per page type and user. The key is the generated
 * id, not type and userId. The flags are stored as ints and are 0 on a new row.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The advertisement of one page type and user: content is the AdvertisementEntity JSON,
 * downComplete 1 once its images are cached, showCount 1 once it was shown.
 */
@DatabaseTable(tableName = "advertisement_image_by_type")
public class AdvertisementImageByType {
    /** Page types, sent to the server as the advertisement type. */
    public enum ImageGroup {
        /**
         * The only group declared. A new group needs a number that no stored row already uses for
         * another group.
         */
        TRUCK_IMAGE(1);

        private final int type;

        ImageGroup(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Assigned by ORMLite on insert; a row built in code holds 0 until it is created.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "userId")
    private String userId;
    /**
     * Stored as a raw string; this class does not parse it.
     */
    @DatabaseField(columnName = "content")
    private String content;
    @DatabaseField(columnName = "downComplete")
    private int downComplete;
    @DatabaseField(columnName = "showCount")
    private int showCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDownComplete() {
        return downComplete;
    }

    public void setDownComplete(int downComplete) {
        this.downComplete = downComplete;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }
}
