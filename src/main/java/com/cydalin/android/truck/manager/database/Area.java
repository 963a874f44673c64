/*
 * ORMLite row of one area, keyed by its string code (id = true). The code must therefore be unique
 * and set before the row is stored. name and parentCode are plain columns.
 */
package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An administrative area (province, city or district) by its code.
 */
@DatabaseTable(tableName = "area")
public class Area {
    /**
     * The key is a String, so leading zeros in a code are kept as given.
     */
    @DatabaseField(columnName = "code", id = true)
    private String code;
    @DatabaseField(columnName = "name")
    private String name;
    @DatabaseField(columnName = "parentCode")
    private String parentCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }
}
