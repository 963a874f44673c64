/*
 * Maps one row of the resource_configure table through ORMLite annotations. A nested enum gives
 * the two screen groups their numbers. The group column holds a plain int, so these numbers are
 * what get stored and compared.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Icon configuration of one notice or message type: its icon URL and whether the icon was
 * loaded once (downComplete 1).
 */
@DatabaseTable(tableName = "resource_configure")
public class ResourceConfigure {
    /** Where the icons are shown. */
    public enum Group {
        /**
         * Notice center is number 1 and message center is number 2, and getGroup returns that
         * number.
         */
        NOTICE_CENTER(1),
        MESSAGE_CENTER(2);

        private final int group;

        Group(int group) {
            this.group = group;
        }

        public int getGroup() {
            return group;
        }
    }

    /**
     * ORMLite assigns the id when the row is created, so it stays 0 until then.
     */
    @DatabaseField(columnName = "id", generatedId = true)
    private long id;
    /**
     * A column named group would clash with the SQL keyword GROUP, hence group_type.
     */
    @DatabaseField(columnName = "group_type")
    private int group;
    @DatabaseField(columnName = "type")
    private int type;
    @DatabaseField(columnName = "iconUrl")
    private String iconUrl;
    @DatabaseField(columnName = "downComplete")
    private int downComplete;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getDownComplete() {
        return downComplete;
    }

    public void setDownComplete(int downComplete) {
        this.downComplete = downComplete;
    }
}
