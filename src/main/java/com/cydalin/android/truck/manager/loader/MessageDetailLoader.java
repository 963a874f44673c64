/*
 * Parses the response and, when asked, clears the stored messages of each listed type. For each
 * entity it builds a fresh MessageDetailTable row keyed by user and message id, copies the fields,
 * and carries over the previous row's delete mark before inserting or updating. Missing data or
 * list, null JSON and any logged exception all yield 0.
 */
package com.cydalin.android.truck.manager.loader;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.net.entity.MessageDetailEntity;
import com.cydalin.android.truck.manager.net.entity.MessageDetailResponse;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.util.List;

/**
 * Stores the messages of a MessageDetailResponse ("save_data" JSON). With "need_to_delete" the
 * stored messages of those types are dropped first (the server's list has a gap to them). New
 * rows are shown (delete column 1); rows the user deleted locally keep their mark. Yields the number of messages stored.
 */
public class MessageDetailLoader extends BaseMessageLoader<Integer> {
    private static final String TAG = "MessageDetailLoader";
    private final String json;
    private final boolean needToDelete;

    public MessageDetailLoader(Context context, Bundle args) {
        super(context);
        json = args != null ? args.getString("save_data") : null;
        // getBoolean gives false when the key is absent, so nothing is cleared unless a caller
        // asks for it.
        needToDelete = args != null && args.getBoolean("need_to_delete");
    }

    @Override
    protected Integer load(OrmDBHelper helper, String userId) {
        if (json == null) {
            return 0;
        }
        try {
            MessageDetailResponse response = AppUtils.createJsonMapper().readValue(json, MessageDetailResponse.class);
            if (response.getData() == null || response.getData().getList() == null) {
                return 0;
            }
            List<MessageDetailEntity> entities = response.getData().getList();
            RuntimeExceptionDao<MessageDetailTable, String> dao = helper.getMessageDetailDao();
            // One delete runs per entity, so three messages of the same type clear that type three
            // times; only the first delete removes anything. Because this runs before the lookups
            // below, the messages of these types find no old row and come back with mark 1.
            if (needToDelete) {
                for (MessageDetailEntity entity : entities) {
                    DeleteBuilder<MessageDetailTable, String> builder = dao.deleteBuilder();
                    builder.where().eq("userId", userId).and().eq("type", entity.getType());
                    builder.delete();
                }
            }
            int count = 0;
            for (MessageDetailEntity entity : entities) {
                // For example, user "u7" and message id 15 give the key "u7_15".
                String key = userId + "_" + entity.getId();
                // Read before the row is rebuilt so the stored delete mark can survive. Every
                // other column is overwritten from the server.
                MessageDetailTable old = dao.queryForId(key);
                MessageDetailTable row = new MessageDetailTable();
                row.setKey(key);
                row.setUserId(userId);
                row.setTypeId(entity.getId());
                row.setType(entity.getType());
                row.setTitle(entity.getTitle());
                row.setDescription(entity.getContent());
                row.setThumb(entity.getImageUrl());
                row.setLinkUrl(entity.getLinkUrl());
                row.setLinkType(entity.getLinkType());
                row.setCreateTime(entity.getCreateTime());
                // A message not stored before gets 1, while a row stored with 0 keeps 0.
                row.setIsDelete(old != null ? old.getIsDelete() : 1);
                dao.createOrUpdate(row);
                count++;
            }
            // Counts rows that were updated as well as rows that were created, so it equals the
            // list size whenever no exception occurred.
            return count;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return 0;
    }
}
