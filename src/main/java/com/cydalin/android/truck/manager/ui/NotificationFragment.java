/*
 * Shows the signed-in user's notification summaries and lets the user open, delete or mark all of
 * them read. Rows come only from the local database: loadSummaries reads the user's summaries,
 * drops soft-deleted ones, sorts the rest and toggles the empty view. The icon reload, the host's
 * refresh result, mark-all-read and delete all end by calling it. The fragment reaches its host
 * through NotificationFragmentListener, found by casting getActivity. It reaches the database only
 * when the host is a BaseTitleActivity with an open helper.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.NotificationSummary;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.ResourceConfigure;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.NotificationApi;
import com.cydalin.android.truck.manager.ui.notification.NotificationDetailByTruckActivity;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.view.NotificationIcon;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Page 0 of the notification tab: the signed-in user's notification summaries, one row per truck,
 * newest first, read from the database. A pull asks the host to sync; the host reports back with
 * onSummaryRefreshed. A tap opens the truck's notifications; a long press removes the row.
 */
public class NotificationFragment extends BaseFragment {

    /**
     * Implemented by the activity hosting the notification tab.
     */
    public interface NotificationFragmentListener {
        /**
         * The host must answer with onSummaryRefreshed; until then the pull indicator keeps
         * spinning.
         */
        void onRefreshRequested();

        void onAllRead();

        void onNotificationDeleted();

        /**
         * Called from reloadIconConfig when no notice-center icons are stored.
         */
        void onIconConfigMissing();
    }

    private PullToRefreshListView mListView;
    private View mEmptyView;
    private SummaryAdapter adapter;
    /**
     * Icon settings keyed by summary type; it starts empty so getView works before any load, and
     * each reload replaces it rather than merging.
     */
    private HashMap<Integer, ImageLoader.IconConfig> iconConfigs = new HashMap<Integer, ImageLoader.IconConfig>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notification, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.notification_list);
        mEmptyView = view.findViewById(R.id.notification_empty);
        adapter = new SummaryAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                NotificationFragmentListener listener = getListener();
                if (listener != null) {
                    listener.onRefreshRequested();
                } else {
                    mListView.onRefreshComplete();
                }
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof NotificationSummary) {
                    openSummary((NotificationSummary) item);
                }
            }
        });
        // The long press is set on the inner ListView; returning true consumes it, so no click
        // follows.
        mListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof NotificationSummary) {
                    deleteSummary((NotificationSummary) item);
                    return true;
                }
                return false;
            }
        });
        // The first load runs here because loadSummaries needs both the adapter and the empty
        // view, which exist only from this point.
        reloadIconConfig();
        return view;
    }

    @Override
    protected String getTitle() {
        return getString(R.string.label_notification_tab_car_event);
    }

    /**
     * The host's sync has ended: rereads the rows and ends the pull. statusCode is 0 after a save,
     * else the failed request's status, which is shown unless the refresh ran in the background.
     */
    public void onSummaryRefreshed(boolean backgroundPartialRefresh, int statusCode) {
        // Before onCreateView the list is null, so an early call does nothing.
        if (mListView == null) {
            return;
        }
        mListView.onRefreshComplete();
        loadSummaries();
        // A background refresh that failed with status 500 ends silently; the same failure in the
        // foreground shows the error, and status 0 never does.
        if (!backgroundPartialRefresh && statusCode != 0 && !isFragmentDestroyed()) {
            AppUtils.showServerError(getActivity(), statusCode);
        }
    }

    /**
     * Rereads the notice icons and the rows; with no icons stored asks the host to fetch them.
     */
    public void reloadIconConfig() {
        OrmDBHelper dbHelper = getDbHelper();
        // With no usable database the previous icon map and rows stay as they are.
        if (dbHelper == null) {
            return;
        }
        HashMap<Integer, ImageLoader.IconConfig> map =
                OrmDBUtils.getIconConfigMap(dbHelper, ResourceConfigure.Group.NOTICE_CENTER);
        // A null map counts as empty, so it also triggers onIconConfigMissing.
        iconConfigs = map != null ? map : new HashMap<Integer, ImageLoader.IconConfig>();
        if (iconConfigs.isEmpty() && getListener() != null) {
            getListener().onIconConfigMissing();
        }
        loadSummaries();
    }

    /**
     * Marks every notice read on the server, then clears the unread counts stored here.
     */
    public void markAllAsRead(View view, final Activity activity) {
        if (isFragmentDestroyed()) {
            return;
        }
        // The dialog is dismissed in both callbacks, except when the fragment is already destroyed
        // by then.
        showLoadingDialog(activity);
        NotificationApi.readAllNotice(activity, new ApiCallbacks.ResponseCallback<SimpleResponse>() {
            @Override
            public void onSuccess(int statusCode, SimpleResponse response) {
                if (isFragmentDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                if (response != null && response.isSuccess()) {
                    // Order matters: the stored counts are cleared first, then the rows are reread
                    // so they show zero, and only then is the host told.
                    clearUnreadCounts();
                    loadSummaries();
                    if (getListener() != null) {
                        getListener().onAllRead();
                    }
                } else if (response != null) {
                    showResponseError(response.getMessage(), response.getCode());
                } else {
                    AppUtils.showNoDataError(activity);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {
                if (isFragmentDestroyed()) {
                    return;
                }
                dismissLoadingDialog();
                AppUtils.showServerError(activity, statusCode);
            }
        });
    }

    /**
     * Scans the adapter's rows, so the answer reflects the last loadSummaries, not the database;
     * before the view exists it is false.
     */
    public boolean hasUnreadNotifications() {
        if (adapter == null) {
            return false;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).getUnreadCount() > 0) {
                return true;
            }
        }
        return false;
    }

    private NotificationFragmentListener getListener() {
        // Null when the host does not implement the interface, so each caller checks before use.
        return getActivity() instanceof NotificationFragmentListener
                ? (NotificationFragmentListener) getActivity() : null;
    }

    private OrmDBHelper getDbHelper() {
        // Any other host, or a closed database, gives null, so callers need only one null check.
        if (!(getActivity() instanceof BaseTitleActivity)) {
            return null;
        }
        OrmDBHelper dbHelper = ((BaseTitleActivity) getActivity()).getDbHelper();
        return dbHelper != null && dbHelper.isOpen() ? dbHelper : null;
    }

    private void loadSummaries() {
        if (adapter == null) {
            return;
        }
        List<NotificationSummary> summaries = new ArrayList<NotificationSummary>();
        OrmDBHelper dbHelper = getDbHelper();
        if (dbHelper != null) {
            try {
                List<NotificationSummary> rows = dbHelper.getNotificationSummaryDao().queryBuilder()
                        .where().eq("userId", AccountUtils.getUserId(getActivity())).query();
                for (NotificationSummary summary : rows) {
                    if (!summary.getIsDeleted()) {
                        summaries.add(summary);
                    }
                }
            } catch (Exception e) {
                // A failed query shows an empty list rather than a partial one.
                summaries.clear();
            }
        }
        Collections.sort(summaries, new Comparator<NotificationSummary>() {
            @Override
            public int compare(NotificationSummary l, NotificationSummary r) {
                long left = l.getLatestCreateTime();
                long right = r.getLatestCreateTime();
                // Comparing rather than subtracting avoids overflow when longs are turned into an
                // int; with times 100 and 200, the row at 200 comes first.
                return left == right ? 0 : (left > right ? -1 : 1);
            }
        });
        adapter.setItems(summaries);
        // mEmptyView is set whenever adapter is, since both come from onCreateView, so it is not
        // null here.
        mEmptyView.setVisibility(summaries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void clearUnreadCounts() {
        OrmDBHelper dbHelper = getDbHelper();
        if (dbHelper == null) {
            return;
        }
        try {
            UpdateBuilder<NotificationSummary, String> builder =
                    dbHelper.getNotificationSummaryDao().updateBuilder();
            // Zeroes the count on all of the user's rows, soft-deleted ones included.
            builder.updateColumnValue("unreadCount", 0);
            builder.where().eq("userId", AccountUtils.getUserId(getActivity()));
            builder.update();
        } catch (Exception e) {
            // The counts stay as stored; the next sync brings them from the server.
        }
    }

    private void deleteSummary(NotificationSummary summary) {
        OrmDBHelper dbHelper = getDbHelper();
        if (dbHelper == null) {
            return;
        }
        // Rows are hidden by this flag, not removed; loadSummaries skips them.
        summary.setIsDeleted(true);
        try {
            dbHelper.getNotificationSummaryDao().update(summary);
        } catch (Exception e) {
            // If the update fails, the list and the host are left as they were.
            return;
        }
        loadSummaries();
        if (getListener() != null) {
            getListener().onNotificationDeleted();
        }
    }

    private void openSummary(NotificationSummary summary) {
        Intent intent = new Intent(getActivity(), NotificationDetailByTruckActivity.class);
        intent.putExtra(NotificationDetailByTruckActivity.EXTRA_ID, summary.getTruckId());
        intent.putExtra(NotificationDetailByTruckActivity.EXTRA_TITLE, summary.getCarNum());
        intent.putExtra(NotificationDetailByTruckActivity.EXTRA_USER_ID,
                AccountUtils.getUserId(getActivity()));
        // the truck's alias, driver's phone and follow state as the truck list stored them
        OrmDBHelper dbHelper = getDbHelper();
        // Trucks are keyed by user id, an underscore and truck id, for example user u1 and truck
        // 42 give u1_42. Without a stored truck, the alias, phone and follow extras are left out.
        Truck truck = dbHelper == null ? null : dbHelper.getTruckDao()
                .queryForId(AccountUtils.getUserId(getActivity()) + "_" + summary.getTruckId());
        if (truck != null) {
            intent.putExtra(NotificationDetailByTruckActivity.EXTRA_CAR_ALIAS, truck.getAliasName());
            intent.putExtra(NotificationDetailByTruckActivity.EXTRA_PHONE_NUM, truck.getPhoneNum());
            // Follow status 1 passes true; any other value passes false.
            intent.putExtra(NotificationDetailByTruckActivity.EXTRA_FOLLOW, truck.getFollowStatus() == 1);
        }
        startActivity(intent);
    }

    private class SummaryAdapter extends BaseListAdapter<NotificationSummary> {

        SummaryAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are reused through convertView; every field is set on each call so a recycled
            // row keeps nothing from its last item.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(R.layout.item_notification_summary, parent, false);
            }
            NotificationSummary summary = getItem(position);
            NotificationIcon icon = (NotificationIcon) convertView.findViewById(R.id.summary_icon);
            // The icon setting for this type may be absent, in which case null is passed.
            icon.showNotification(summary.getType(), iconConfigs.get(summary.getType()),
                    getDbHelper(), summary.getUnreadCount());
            ((TextView) convertView.findViewById(R.id.summary_title)).setText(summary.getCarNum());
            ((TextView) convertView.findViewById(R.id.summary_content)).setText(summary.getLatestContent());
            ((TextView) convertView.findViewById(R.id.summary_time)).setText(
                    AppUtils.formatTimestamp(summary.getLatestCreateTime(), "MM-dd HH:mm"));
            return convertView;
        }
    }
}
