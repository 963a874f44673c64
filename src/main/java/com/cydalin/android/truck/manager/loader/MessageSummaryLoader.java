/*
 * Queries every stored summary of the signed-in user, ordered by create_time from newest to
 * oldest. A failed query is logged and replaced by an empty list.
 */
package com.cydalin.android.truck.manager.loader;

import android.content.Context;

import com.cydalin.android.truck.manager.database.MessageSummary;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the stored message summaries of the user, newest first.
 */
public class MessageSummaryLoader extends BaseMessageLoader<List<MessageSummary>> {
    private static final String TAG = "MessageSummaryLoader";

    public MessageSummaryLoader(Context context) {
        super(context);
    }

    @Override
    protected List<MessageSummary> load(OrmDBHelper helper, String userId) {
        try {
            // No limit is applied, so all of the user's summary rows are returned at once.
            return helper.getMessageSummaryDao().queryBuilder().orderBy("create_time", false)
                    .where().eq("userId", userId).query();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        return new ArrayList<MessageSummary>();
    }
}
