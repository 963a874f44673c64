/*
 * Queries the signed-in user's stored messages of one type whose delete column is 1, newest
 * create_time first and capped at the limit. Query errors are logged and give an empty list.
 */
package com.cydalin.android.truck.manager.loader;

import android.content.Context;
import android.os.Bundle;

import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.utils.LogUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the newest stored messages of one type ("message_type") that are still shown (delete column 1), at most
 * "message_limit" of them.
 */
public class PromotionListLoader extends BaseMessageLoader<List<MessageDetailTable>> {
    private static final String TAG = "PromotionListLoader";
    private final int type;
    private final long limit;

    public PromotionListLoader(Context context, Bundle args) {
        super(context);
        // A missing key gives 0 through the Bundle defaults, and a missing Bundle gives the same 0
        // through these fallbacks.
        type = args != null ? args.getInt("message_type") : 0;
        limit = args != null ? args.getLong("message_limit") : 0;
    }

    @Override
    protected List<MessageDetailTable> load(OrmDBHelper helper, String userId) {
        try {
            // Rows that MessageDetailLoader stored with a mark other than 1 are left out. For
            // example, a message whose row holds 0 never appears here.
            return helper.getMessageDetailDao().queryBuilder().orderBy("create_time", false).limit(limit)
                    .where().eq("userId", userId).and().eq("type", type).and().eq("delete", 1).query();
        } catch (SQLException e) {
            LogUtils.error(TAG, e);
        }
        return new ArrayList<MessageDetailTable>();
    }
}
