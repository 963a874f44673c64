/*
 * Parses the total entity and, for each summary, looks up the user's row of that type, creating a
 * new row with user and type set when none exists. It then copies the type name, last title,
 * create time and unread count, and inserts or updates the row. Null JSON, an empty summary list
 * or any logged exception gives false.
 */
package com.cydalin.android.truck.manager.loader;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.MessageSummary;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.net.entity.MessageSummaryEntity;
import com.cydalin.android.truck.manager.net.entity.MessageSummaryTotalEntity;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.List;

/**
 * Stores the summaries of a message-center response ("params_message", the
 * MessageSummaryTotalEntity JSON): each type's row of the user is replaced. Yields true when
 * something was stored.
 */
public class MessageSummarySaveLoader extends BaseMessageLoader<Boolean> {
    private static final String TAG = "MessageSummarySaveLoader";
    private final String json;

    public MessageSummarySaveLoader(Context context, Bundle args) {
        super(context);
        json = args != null ? args.getString("params_message") : null;
    }

    @Override
    protected Boolean load(OrmDBHelper helper, String userId) {
        if (json == null) {
            return false;
        }
        try {
            MessageSummaryTotalEntity total = AppUtils.createJsonMapper().readValue(json, MessageSummaryTotalEntity.class);
            List<MessageSummaryEntity> entities = total.getSummary();
            // An empty list is reported as false just like an error, so false alone does not mean
            // that parsing failed.
            if (entities == null || entities.isEmpty()) {
                return false;
            }
            RuntimeExceptionDao<MessageSummary, Long> dao = helper.getMessageSummaryDao();
            for (MessageSummaryEntity entity : entities) {
                // Matching on user and type reuses the existing row, so createOrUpdate updates it
                // rather than adding a second row for the same type. queryForFirst returns null
                // when nothing matches.
                MessageSummary summary = dao.queryBuilder().where().eq("userId", userId).and()
                        .eq("type", entity.getType()).queryForFirst();
                if (summary == null) {
                    summary = new MessageSummary();
                    summary.setUserId(userId);
                    summary.setType(entity.getType());
                }
                summary.setTypeName(entity.getTypeName());
                summary.setLastTitle(entity.getLastTitle());
                summary.setCreateTime(entity.getCreateTime());
                // The unread count is taken from the server as it is, not added to the stored
                // value. A server count of 0 therefore clears the badge count for that type.
                summary.setUnreadCount(entity.getUnreadCount());
                dao.createOrUpdate(summary);
            }
            return true;
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        }
        return false;
    }
}
