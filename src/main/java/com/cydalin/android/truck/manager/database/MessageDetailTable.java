/*
 * Maps one cached message of a user onto message_detail; the class only carries column values and
 * all logic lives in callers. The string key is the primary key, so writing a row with an existing
 * key replaces it, while the server id sits in the non-key column named id. clearTableCache
 * deletes these rows by userId.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One stored message of a user (promotions and other types): typeId is the server message id,
 * the delete column is 1 while the message is shown and 0 once the user deleted it.
 */
@DatabaseTable(tableName = "message_detail")
public class MessageDetailTable {
    /**
     * Primary key; createOrUpdate with the same key overwrites the row instead of adding a second
     * one.
     */
    @DatabaseField(columnName = "key", id = true)
    private String key;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "type")
    private int type;
    /**
     * The column is named id although the Java field is typeId, so query builders must use id for
     * this value and key for the row itself.
     */
    @DatabaseField(columnName = "id")
    private long typeId;
    @DatabaseField(columnName = "title")
    private String title;
    @DatabaseField(columnName = "description")
    private String description;
    @DatabaseField(columnName = "thumb")
    private String thumb;
    /**
     * The column is create_time; a where clause has to use that name, not createTime.
     */
    @DatabaseField(columnName = "create_time")
    private long createTime;
    @DatabaseField(columnName = "linkType")
    private int linkType;
    @DatabaseField(columnName = "linkUrl")
    private String linkUrl;
    /**
     * Queries use the column name delete, not the field name isDelete; the class comment gives its
     * values.
     */
    @DatabaseField(columnName = "delete")
    private int isDelete;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTypeId() {
        return typeId;
    }

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getLinkType() {
        return linkType;
    }

    public void setLinkType(int linkType) {
        this.linkType = linkType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public int getIsDelete() {
        return isDelete;
    }

    public void setIsDelete(int isDelete) {
        this.isDelete = isDelete;
    }
}
