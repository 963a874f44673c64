package com.cydalin.android.truck.manager.database;

import com.j256.ormlite.table.DatabaseTable;

import org.codehaus.jackson.annotate.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

/**
 * A stored notification of one truck (rows keyed by user and notification id). On screen, the
 * following notifications of the same type are folded under it (foldEventList, not stored).
 */
@DatabaseTable(tableName = "trucks_notification_detail")
public class TrucksNotificationDetail extends BaseNotificationDetail {
    @JsonIgnore
    private List<TrucksNotificationDetail> foldEventList = new ArrayList<TrucksNotificationDetail>();

    public List<TrucksNotificationDetail> getFoldEventList() {
        return foldEventList;
    }

    public void setFoldEventList(List<TrucksNotificationDetail> foldEventList) {
        this.foldEventList = foldEventList;
    }
}
