/*
 * Maps one summary row per user and message type onto message_summary: the name of the type, the
 * title and time of its latest message and how many are unread. Rows are plain value holders that
 * clearTableCache removes per user.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Summary of one message type of a user: name, latest title and time, unread count.
 */
@DatabaseTable(tableName = "message_summary")
public class MessageSummary {
    /**
     * Generated by the database on create, so nothing here stops two rows with the same userId and
     * type; a caller that wants only one must look the row up first.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    @DatabaseField(columnName = "userId")
    private String userId;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "typeName")
    private String typeName;
    @DatabaseField(columnName = "lastTitle")
    private String lastTitle;
    /**
     * The column is create_time, not createTime, in query builders.
     */
    @DatabaseField(columnName = "create_time")
    private long createTime;
    @DatabaseField(columnName = "unreadCount")
    private int unreadCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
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

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getLastTitle() {
        return lastTitle;
    }

    public void setLastTitle(String lastTitle) {
        this.lastTitle = lastTitle;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
