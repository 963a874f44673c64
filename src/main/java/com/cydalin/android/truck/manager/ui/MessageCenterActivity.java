/*
 * Shows one pull-to-refresh list of per-type message summaries followed by promotion messages,
 * both read from a local ORMLite database through loaders and refreshed from a remote message API.
 * Data moves from the API callback to a save loader, which writes the database, then to a read
 * loader, then to the adapter, because a finished save restarts the matching read loader.
 * Pull-down asks the server for messages newer than the newest stored promotion. Pull-up raises
 * pageLimit by 10 and rereads local promotions, asking the server for older ones once when the
 * local page comes back short. Swipe-delete removes rows locally, clears delete flags and notifies
 * the server. The shared flags loadingMore, detailLoadingMore and promotionPending decide when the
 * refresh indicator is ended.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.daimajia.swipe.SwipeLayout;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.AccountStateEvent;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.event.IconConfigChangedEvent;
import com.cydalin.android.truck.manager.loader.BaseMessageLoader;
import com.cydalin.android.truck.manager.loader.MessageDetailLoader;
import com.cydalin.android.truck.manager.loader.MessageSummaryLoader;
import com.cydalin.android.truck.manager.loader.MessageSummarySaveLoader;
import com.cydalin.android.truck.manager.loader.PromotionListLoader;
import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.database.MessageSummary;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.ResourceConfigure;
import com.cydalin.android.truck.manager.net.entity.MessageDetailData;
import com.cydalin.android.truck.manager.net.entity.MessageDetailEntity;
import com.cydalin.android.truck.manager.net.entity.MessageDetailResponse;
import com.cydalin.android.truck.manager.net.entity.MessageSummaryEntity;
import com.cydalin.android.truck.manager.net.entity.MessageSummaryResponse;
import com.cydalin.android.truck.manager.net.entity.MessageSummaryTotalEntity;
import com.cydalin.android.truck.manager.net.entity.SimpleResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.MessageApi;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.MessageCenterIcon;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MessageCenterActivity extends StatisticsActivity implements LoaderManager.LoaderCallbacks {

    /**
     * Lays out all summaries first, at positions 0 to summaries.size()-1, and the promotions after
     * them, so every promotion lookup subtracts summaries.size(); for example, 3 summaries and 5
     * promotions give 8 rows, and row 4 is promotion index 1.
     */
    private class MessageListAdapter extends com.daimajia.swipe.adapters.BaseSwipeAdapter {

        private static final int VIEW_TYPE_SUMMARY = 1;
        private static final int VIEW_TYPE_PROMOTION = 0;
        /**
         * Not a row type: its value 2 is returned as the view type count, matching the two row
         * types 0 and 1.
         */
        private static final int VIEW_TYPE_SPARE = 2;
        /**
         * Image shown for promotions whose thumb is null or empty.
         */
        private String DEFAULT_ICON_URI = "drawable://2130837797";

        private List<MessageSummary> summaries = new ArrayList<>();
        private List<MessageDetailTable> promotions = new ArrayList<>();
        /**
         * Keyed by summary type; loaded from the database once at construction and replaced whole
         * by setIconConfigs.
         */
        private Map<Integer, ImageLoader.IconConfig> iconConfigs;
        private Context context;

        MessageListAdapter(Context context, OrmDBHelper dbHelper) {
            super();
            iconConfigs = OrmDBUtils.getIconConfigMap(
                    dbHelper, ResourceConfigure.Group.MESSAGE_CENTER);
            this.context = context;
        }

        /**
         * Copies the given rows into the adapter's own list; a null or empty argument leaves the
         * list empty, and the list view is notified in every case.
         */
        private void setSummaries(List<MessageSummary> summaries) {
            this.summaries.clear();
            if (summaries != null && summaries.size() > 0) {
                this.summaries.addAll(summaries);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns false as soon as any layout reported by the base adapter is in a status other
         * than Close; with no such layouts it returns true. The item click uses this to choose
         * between closing rows and opening a message.
         */
        public boolean isAllClosed() {
            boolean allClosed = true;
            if (getOpenLayouts().size() > 0) {
                Iterator iterator = getOpenLayouts().iterator();
                while (iterator.hasNext()) {
                    SwipeLayout layout = (SwipeLayout) iterator.next();
                    allClosed = layout.getOpenStatus() != SwipeLayout.Status.Close ? false : allClosed;
                }
            }
            return allClosed;
        }

        public void setIconConfigs(Map<Integer, ImageLoader.IconConfig> map) {
            this.iconConfigs = map;
            notifyDataSetChanged();
        }

        private void setPromotions(List<MessageDetailTable> promotions) {
            this.promotions.clear();
            if (promotions != null && promotions.size() > 0) {
                this.promotions.addAll(promotions);
            }
            notifyDataSetChanged();
        }

        /**
         * Every row's swipe container uses the same view id, whichever layout was inflated.
         */
        @Override
        public int getSwipeLayoutResourceId(int i) {
            return R.id.swipe;
        }

        @Override
        public View generateView(final int i, ViewGroup viewGroup) {
            int itemViewType = getItemViewType(i);
            View view = null;
            switch (itemViewType) {
                case VIEW_TYPE_SUMMARY:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.message_summary_item, viewGroup, false);
                    break;
                case VIEW_TYPE_PROMOTION:
                    view = LayoutInflater.from(context).inflate(
                            R.layout.message_center_promotion_item, viewGroup, false);
                    break;
            }
            return view;
        }

        @Override
        public int getViewTypeCount() {
            return VIEW_TYPE_SPARE;
        }

        /**
         * A position below the summary count is a summary, and anything else is a promotion; with
         * 2 summaries, position 2 is the first promotion.
         */
        @Override
        public int getItemViewType(int position) {
            int viewType;
            int summarySize = summaries.size();
            viewType = position < summarySize ? VIEW_TYPE_SUMMARY : VIEW_TYPE_PROMOTION;
            return viewType;
        }

        @Override
        public void fillValues(final int position, View v) {
            TextView actionBtn = (TextView) ViewHolderUtils.get(v, R.id.delete_btn);
            TextView titleView = (TextView) ViewHolderUtils.get(v, R.id.item_title);
            TextView dateView = (TextView) ViewHolderUtils.get(v, R.id.item_date);
            TextView descView = (TextView) ViewHolderUtils.get(v, R.id.item_desc);
            View swipeRightEmpty = ViewHolderUtils.get(v, R.id.swipe_right_empty);
            View swipeLeftEmpty = ViewHolderUtils.get(v,R.id.swipe_left_empty);
            View leftLine = ViewHolderUtils.get(v, R.id.left_line);
            View rightLine = ViewHolderUtils.get(v, R.id.right_line);
            // Rows are recycled, so the spacers and lines are reset to GONE before they are shown
            // again for qualifying rows.
            swipeRightEmpty.setVisibility(View.GONE);
            swipeLeftEmpty.setVisibility(View.GONE);
            leftLine.setVisibility(View.GONE);
            rightLine.setVisibility(View.GONE);

            // Spacing above the first item and above the first promotion after the summaries
            if (position == 0
                    || (position > 0
                        && getItemViewType(position) == VIEW_TYPE_PROMOTION
                        && getItemViewType(position - 1) == VIEW_TYPE_SUMMARY)) {
                swipeRightEmpty.setVisibility(View.VISIBLE);
                swipeLeftEmpty.setVisibility(View.VISIBLE);
                leftLine.setVisibility(View.VISIBLE);
                rightLine.setVisibility(View.VISIBLE);
            }

            // The listener captures the position at bind time; it closes the swipe first and then
            // deletes the data behind that row.
            actionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeItem(position);
                    handleDelete(position);
                }
            });
            switch (getItemViewType(position)) {
                case VIEW_TYPE_SUMMARY:
                    MessageCenterIcon icon = (MessageCenterIcon) ViewHolderUtils.get(v, R.id.message_icon);
                    // Summaries start at position 0, so the position indexes them directly.
                    MessageSummary summary = summaries.get(position);
                    titleView.setText(summary.getTypeName());
                    dateView.setText(AppUtils.formatTime(
                            MessageCenterActivity.this, summary.getCreateTime(), true));
                    descView.setText(summary.getLastTitle());
                    // The config is looked up by the summary's type and is null when the map has
                    // no entry for that type.
                    icon.bindNotification(summary.getType(), summary.getUnreadCount(),
                            iconConfigs.get(summary.getType()), dbHelper);
                    break;
                case VIEW_TYPE_PROMOTION:
                    ImageView iconView = (ImageView) ViewHolderUtils.get(v, R.id.message_icon);
                    // Converts the list position to an index into promotions by subtracting the
                    // summary count.
                    MessageDetailTable promotion = getPromotion(position);
                    titleView.setText(promotion.getTitle());
                    dateView.setText(AppUtils.formatTime(
                            MessageCenterActivity.this, promotion.getCreateTime(), true));
                    descView.setText(promotion.getDescription());
                    loadThumb(iconView, promotion.getThumb());
                    break;
            }
        }

        @Override
        public int getCount() {
            // The total row count is the number of summaries plus the number of promotions.
            return (summaries != null ? summaries.size() : 0)
                    + (promotions != null ? promotions.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            int summarySize = summaries.size();
            // Returns a MessageSummary or a MessageDetailTable; the item click relies on these
            // types through instanceof.
            return position < summarySize
                    ? summaries.get(position) : promotions.get(position - summarySize);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds rounded-corner options with ic_promotion_default as the default image and a
         * radius taken from the promotion_message_icon_radius dimension, then loads the thumb or,
         * when it is empty, DEFAULT_ICON_URI.
         */
        private void loadThumb(ImageView imgView, String thumb) {
            com.nostra13.universalimageloader.core.DisplayImageOptions options = ImageLoader.buildRoundedOptions(R.drawable.ic_promotion_default,
                    context.getResources().getDimensionPixelOffset(R.dimen.promotion_message_icon_radius));
            if (!TextUtils.isEmpty(thumb)) {
                ImageLoader.displayImage(imgView, thumb, options);
            } else {
                ImageLoader.displayImage(imgView, DEFAULT_ICON_URI, options);
            }
        }

        /**
         * A summary deletes every stored summary of its type and clears the delete flags of all
         * details of that type (id -1). A promotion clears the flag of that one detail, rereads
         * promotions with the current pageLimit, and then asks the server to remove it.
         */
        private void handleDelete(int position) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_SUMMARY:
                    MessageSummary summary = summaries.get(position);
                    deleteSummaries(summary.getType());
                    clearDeleteFlags(summary.getType(), -1);
                    break;
                case VIEW_TYPE_PROMOTION:
                    MessageDetailTable promotion = getPromotion(position);
                    final int type = promotion.getType();
                    final long typeId = promotion.getTypeId();
                    clearDeleteFlags(type, typeId);
                    getSupportLoaderManager().restartLoader(LOADER_DETAIL, buildListArgs(),
                            MessageCenterActivity.this);
                    deleteRemoteMessage(type, typeId);
                    break;
            }
        }

        /**
         * Deletes inside a transaction on a writable connection with autocommit off; the delete
         * runs only when the helper is open. The summary loader is restarted before the commit,
         * and the server is told to remove the whole type with id 0. On SQLException the
         * transaction is rolled back and logged, and the server call is skipped.
         */
        private void deleteSummaries(final int type) {
            AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
                    dbHelper.getWritableDatabase(), true);
            connection.setAutoCommit(false);
            DeleteBuilder<MessageSummary, Long> deleteBuilder
                    = dbHelper.getMessageSummaryDao().deleteBuilder();
            try {
                deleteBuilder.where().eq("type", type)
                        .and().eq("userId", AccountUtils.getUserId(MessageCenterActivity.this));
                if (dbHelper.isOpen()) {
                    deleteBuilder.delete();
                }
                getSupportLoaderManager().restartLoader(LOADER_SUMMARY, new Bundle(),
                        MessageCenterActivity.this);
                connection.commit(null);
                deleteRemoteMessage(type, 0);
            } catch (SQLException e) {
                OrmDBUtils.rollback(connection);
                LogUtils.error(TAG, e);
            }
        }

        /**
         * Selects the current user's details of the given type whose delete column is 1, then sets
         * each one's isDelete to 0 and updates it, all inside one uncommitted transaction that is
         * committed at the end. For example, a typeId of 42 limits the change to id 42.
         */
        private void clearDeleteFlags(long type, long typeId) {
            QueryBuilder<MessageDetailTable, String> queryBuilder
                    = dbHelper.getMessageDetailDao().queryBuilder();
            AndroidDatabaseConnection connection = new AndroidDatabaseConnection(
                    dbHelper.getWritableDatabase(), true);
            connection.setAutoCommit(false);
            try {
                Where<MessageDetailTable, String> where = queryBuilder.where()
                        .eq("userId", AccountUtils.getUserId(MessageCenterActivity.this))
                        .and().eq("type", type)
                        .and().eq("delete", 1);
                // A negative id clears every message of the type
                if (typeId > -1) {
                    where.and().eq("id", typeId);
                }
                if (dbHelper.isOpen()) {
                    List<MessageDetailTable> details = queryBuilder.query();
                    RuntimeExceptionDao<MessageDetailTable, String> detailDao
                            = dbHelper.getMessageDetailDao();
                    for (MessageDetailTable detail : details) {
                        detail.setIsDelete(0);
                        detailDao.update(detail);
                    }
                }
                connection.commit(null);
            } catch (SQLException e) {
                OrmDBUtils.rollback(connection);
                LogUtils.error(TAG, e);
            }
        }

        /**
         * For example, index 5 with 3 summaries returns promotions[2].
         */
        private MessageDetailTable getPromotion(int index) {
            return promotions.get(index - summaries.size());
        }
    }

    private static final String TAG = "MessageCenterActivity";
    /**
     * Name of the analytics event sent when a message row is opened.
     */
    private static final String EVENT_MESSAGE_READ = "MessageCenterRead";
    private static final String KEY_NAME = "name";
    /**
     * Loader ids: 1 and 3 read summaries and promotions from the database, and 2 and 4 save server
     * data and report the result.
     */
    private static final int LOADER_SUMMARY = 1;
    private static final int LOADER_SUMMARY_SAVE = 2;
    private static final int LOADER_DETAIL = 3;
    private static final int LOADER_DETAIL_SAVE = 4;
    /**
     * Type value used for the promotion loader arguments and for the latest-detail query.
     */
    private static final int MESSAGE_TYPE_ALL = 0;
    @InjectView(R.id.list_view)
    LocalPullToRefreshListView mPullListView;
    private MessageListAdapter adapter;

    private OrmDBHelper dbHelper;
    private EmptyView emptyView;
    /**
     * Number of messages asked of the server in each request.
     */
    private int pageSize = 10;
    /**
     * typeId of the newest stored detail, sent as the "from" id on pull-down.
     */
    private long latestDetailId = 0;
    /**
     * typeId of the oldest promotion shown locally, sent as the "last" id when asking for older
     * messages; 0 when the local page was empty.
     */
    private long lastDetailId = 0;
    /**
     * Row limit passed to the promotion loader; each pull-up adds 10, and a successful summary
     * save resets it to 10.
     */
    private long pageLimit = 10;
    /**
     * True from a pull-up until the next pull-down; it makes showDetails look for a short page and
     * lets empty server promotions show "no more data".
     */
    private boolean loadingMore = false;
    private boolean refreshing = false;
    /**
     * Set once the older-messages request has been sent during a pull-up, so that the next short
     * page ends loading instead of requesting again.
     */
    private boolean detailLoadingMore = false;
    /**
     * Set when server promotions are handed to the save loader, so that the non-pull-up promotion
     * reload ends the refresh indicator.
     */
    private boolean promotionPending = false;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.message_summary);
        ButterKnife.inject(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPullListView.setRefreshing();
        getSupportLoaderManager().initLoader(LOADER_SUMMARY, new Bundle(), this);
        getSupportLoaderManager().initLoader(LOADER_DETAIL, buildListArgs(), this);
    }

    /**
     * Used when the account state changes, to reread both lists with fresh loaders.
     */
    private void restartLoaders() {
        getSupportLoaderManager().restartLoader(LOADER_SUMMARY, new Bundle(), this);
        getSupportLoaderManager().restartLoader(LOADER_DETAIL, buildListArgs(), this);
        mPullListView.setRefreshing();
    }

    /**
     * Sets up the title bar, the empty view, the pull-to-refresh modes and listeners, the adapter
     * and the row click handling.
     */
    private void initViews() {
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setItemText(getString(R.string.title_message_center), 1);
        emptyView = new EmptyView(this);
        emptyView.setLabel(getString(R.string.label_message_empty));
        mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
        DialogUtils.setupPullToRefresh(this, mPullListView);
        dbHelper = getDbHelper();
        adapter = new MessageListAdapter(this, dbHelper);
        mPullListView.setAdapter(adapter);
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Restores pulling from both ends, because the "no more data" path limits the list
                // to PULL_FROM_START.
                mPullListView.setMode(PullToRefreshBase.Mode.BOTH);
                refreshing = true;
                loadingMore = false;
                // The newest stored id is read right before the request, so the server returns
                // only newer messages.
                latestDetailId = getLatestDetailId();
                loadFromLatest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                // Clearing detailLoadingMore allows one older-messages request for this pull-up,
                // and pageLimit grows, for example, from 10 to 20 before the detail loader is
                // restarted with new arguments.
                loadingMore = true;
                refreshing = false;
                detailLoadingMore = false;
                pageLimit += 10;
                getSupportLoaderManager().restartLoader(LOADER_DETAIL, buildListArgs(),
                        MessageCenterActivity.this);
            }
        });
        ((ListView) mPullListView.getRefreshableView())
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // A tap while any row is not closed goes to adapter.closeAllItems() and opens nothing.
                        if (!adapter.isAllClosed()) {
                            adapter.closeAllItems();
                        } else {
                            // The clicked item's class decides the target: a summary opens the
                            // per-type detail screen, and a promotion opens the promotion detail
                            // for its typeId.
                            Object item = adapterView.getAdapter().getItem(i);
                            Intent intent;
                            Map<String, String> params = new HashMap<>();
                            if (item instanceof MessageSummary) {
                                MessageSummary summary = (MessageSummary) item;
                                intent = new Intent(MessageCenterActivity.this,
                                        MessageDetailActivity.class);
                                intent.putExtra("group_type", summary.getType());
                                intent.putExtra("group_title", summary.getTypeName());
                                intent.putExtra("user_id", AccountUtils.getUserId(MessageCenterActivity.this));
                                params.put(KEY_NAME, summary.getTypeName());
                            } else if (item instanceof MessageDetailTable) {
                                MessageDetailTable promotion = (MessageDetailTable) item;
                                intent = new Intent(MessageCenterActivity.this,
                                        PromotionMessageDetailActivity.class);
                                intent.putExtra("message_id", promotion.getTypeId());
                                intent.putExtra("user_id", AccountUtils.getUserId(MessageCenterActivity.this));
                                params.put(KEY_NAME,
                                        getString(R.string.key_umeng_message_other_information));
                            } else {
                                intent = null;
                            }
                            // Records the read event with the summary's type name, or a fixed
                            // label for promotions, before the screen is started.
                            com.umeng.analytics.MobclickAgent.onEventValue(MessageCenterActivity.this, EVENT_MESSAGE_READ, params, 0);
                            startActivity(intent);
                        }
                    }
                });
        mPullListView.setShowViewWhileAdapterEmpty(true);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        handleBusEvent(event);
        finish();
    }

    public void onEventMainThread(IconConfigChangedEvent event) {
        // Only event type 1 rereads the icon configs from the database and rebinds the rows.
        if (event.getType() == 1) {
            HashMap<Integer, ImageLoader.IconConfig> map = OrmDBUtils.getIconConfigMap(
                    getDbHelper(), ResourceConfigure.Group.MESSAGE_CENTER);
            adapter.setIconConfigs(map);
        }
    }

    public void onEventMainThread(AccountStateEvent event) {
        // Reloads only when the screen is in the foreground and the event state is 101.
        if (isInForeground() && event.getState() == 101) {
            restartLoaders();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_message_center);
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle bundle) {
        BaseMessageLoader loader = null;
        switch (id) {
            case LOADER_SUMMARY:
                loader = new MessageSummaryLoader(this);
                break;
            case LOADER_SUMMARY_SAVE:
                loader = new MessageSummarySaveLoader(this, bundle);
                break;
            case LOADER_DETAIL:
                loader = new PromotionListLoader(this, bundle);
                break;
            case LOADER_DETAIL_SAVE:
                loader = new MessageDetailLoader(this, bundle);
                break;
        }
        return loader;
    }

    /**
     * Results are routed by matching loader.getId() against the LOADER_ ids. A true summary-save
     * result resets pageLimit and rereads summaries. A positive detail-save count rereads
     * promotions. A count of zero or less ends loading.
     */
    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        switch (loader.getId()) {
            case LOADER_SUMMARY:
                showSummaries((List<MessageSummary>) data);
                break;
            case LOADER_SUMMARY_SAVE:
                if ((Boolean) data) {
                    pageLimit = 10;
                    getSupportLoaderManager().restartLoader(LOADER_SUMMARY, new Bundle(), this);
                }
                break;
            case LOADER_DETAIL:
                showDetails((List<MessageDetailTable>) data);
                break;
            case LOADER_DETAIL_SAVE:
                if ((int) data > 0) {
                    getSupportLoaderManager().restartLoader(LOADER_DETAIL, buildListArgs(), this);
                } else {
                    finishLoading();
                }
                break;
        }
    }

    /**
     * The empty view is attached only here, so the empty label stays off until a load has
     * finished; the indicator is ended only if it is running.
     */
    private void finishLoading() {
        mPullListView.setEmptyView(emptyView);
        if (mPullListView.isRefreshing()) {
            mPullListView.onRefreshComplete();
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {
        // Abandons the loader that is being reset.
        loader.abandon();
    }

    private void showSummaries(List<MessageSummary> summaries) {
        adapter.setSummaries(summaries);
    }

    /**
     * Example with pageLimit 20: the first pass returns 14 rows, so lastDetailId becomes the 14th
     * row's typeId and older messages are requested. After the save, the reload runs with
     * detailLoadingMore set and ends loading, whether the page is short or full. A null list in
     * load-more mode ends nothing. In every case the adapter receives the list.
     */
    private void showDetails(List<MessageDetailTable> details) {
        // While loading more, a short local page triggers one request for older messages
        if (loadingMore) {
            if (details != null) {
                if (details.size() > 0 && details.size() < pageLimit) {
                    if (!detailLoadingMore) {
                        lastDetailId = details.get(details.size() - 1).getTypeId();
                        loadMoreDetails();
                    } else {
                        finishLoading();
                    }
                } else if (details.size() == 0) {
                    if (!detailLoadingMore) {
                        lastDetailId = 0;
                        loadMoreDetails();
                    } else {
                        finishLoading();
                    }
                } else {
                    finishLoading();
                }
            }
        } else if (promotionPending) {
            finishLoading();
        }
        adapter.setPromotions(details);
    }

    /**
     * A snapshot of the current pageLimit; later changes reach the loader only through
     * restartLoader.
     */
    private Bundle buildListArgs() {
        Bundle args = new Bundle();
        args.putInt("message_type", MESSAGE_TYPE_ALL);
        args.putLong("message_limit", pageLimit);
        return args;
    }

    /**
     * The flag is set before the request so that the reload triggered by the save does not request
     * again.
     */
    private void loadMoreDetails() {
        detailLoadingMore = true;
        requestMessages(0, lastDetailId);
    }

    private void loadFromLatest() {
        // Asks for messages after the newest stored id, with 0 as the last id.
        requestMessages(latestDetailId, 0);
    }

    /**
     * Returns 0 when no type-0 detail is stored for the user.
     */
    private long getLatestDetailId() {
        long id = 0;
        MessageDetailTable detailTable = queryLatestDetail();
        if (detailTable != null) {
            id = detailTable.getTypeId();
        }
        return id;
    }

    /**
     * Clears promotionPending for the new round. A successful response with data saves its
     * returned check code before the data is handled, so the next request sends it. Every other
     * outcome ends loading, and a network failure also shows a server error for the code.
     */
    private void requestMessages(long from, long last) {
        String checkCode = AccountUtils.getCheckCode(this);
        promotionPending = false;
        MessageApi.getMessageSummary(this, checkCode, from, last, pageSize,
                new ApiCallbacks.ResponseCallback<MessageSummaryResponse>() {
                    @Override
                    public void onSuccess(int i, MessageSummaryResponse summaryResponse) {
                        if (summaryResponse.isSuccess()) {
                            MessageSummaryTotalEntity data = summaryResponse.getData();
                            if (data != null) {

                                String checkCode = data.getCheckCode();
                                AccountUtils.saveCheckCode(
                                        MessageCenterActivity.this, checkCode);
                                handleSummaryData(data, checkCode);
                            } else {
                                finishLoading();
                            }
                        } else {
                            finishLoading();
                        }

                    }

                    @Override
                    public void onFailure(int i, Throwable throwable) {
                        finishLoading();
                        AppUtils.showServerError(
                                MessageCenterActivity.this, i);
                    }
                });
    }

    /**
     * Summaries are saved by serialising the whole response data for the summary save loader.
     * Promotions are wrapped in a detail response with code 0 and the check code, serialised as
     * save_data, together with a need_to_delete flag. Empty promotions end loading, and during a
     * pull-up they show "no more data" and turn off pull-up.
     */
    private void handleSummaryData(MessageSummaryTotalEntity data, String checkCode) {
        List<MessageSummaryEntity> summaryEntities = data.getSummary();
        if (summaryEntities != null && summaryEntities.size() > 0) {
            String summaryJson = JsonUtils.toJson(data);
            Bundle args = new Bundle();
            args.putString("params_message", summaryJson);
            getSupportLoaderManager().restartLoader(LOADER_SUMMARY_SAVE, args, this);
        } else {
            finishLoading();
        }
        List<MessageDetailEntity> promotionEntities = data.getPromotion();
        if (promotionEntities != null && promotionEntities.size() > 0) {
            MessageDetailResponse promotionResponse = new MessageDetailResponse();
            MessageDetailData<MessageDetailEntity> promotionData
                    = new MessageDetailData<>();
            promotionData.setList(promotionEntities);
            promotionData.setCheckCode(checkCode);
            promotionResponse.setCode(0);
            promotionResponse.setData(promotionData);
            String promotionJson = JsonUtils.toJson(promotionResponse);
            Bundle args = new Bundle();
            args.putString("save_data", promotionJson);
            args.putBoolean("need_to_delete",
                    hasNewerDetail(promotionEntities));
            promotionPending = true;
            getSupportLoaderManager().restartLoader(LOADER_DETAIL_SAVE, args, this);
        } else {
            finishLoading();
            if (loadingMore) {
                showToast(getString(R.string.label_no_more_data));
                mPullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            }
        }
    }

    // Whether the newest stored promotion differs from the last one received
    private boolean hasNewerDetail(List<MessageDetailEntity> entities) {
        boolean newer = false;
        // Applies only outside pull-up: it compares the newest local typeId with the id of the
        // last received entity. For example, local 120 against remote 118 gives true; no stored
        // row gives false.
        if (!loadingMore && entities != null && entities.size() > 0) {
            MessageDetailEntity lastRemote = entities.get(entities.size() - 1);
            MessageDetailTable firstLocal = queryLatestDetail();
            if (firstLocal != null && lastRemote != null) {
                newer = firstLocal.getTypeId() != lastRemote.getId();
            }
        }
        return newer;
    }

    /**
     * Reads the current user's type-0 details newest first by create_time and returns the first
     * one; it returns null when the helper is closed, when no row exists, or after a printed
     * SQLException.
     */
    private MessageDetailTable queryLatestDetail() {
        QueryBuilder<MessageDetailTable, String> queryBuilder
                = dbHelper.getMessageDetailDao().queryBuilder();
        try {
            queryBuilder.where().eq("userId", AccountUtils.getUserId(this))
                    .and().eq("type", MESSAGE_TYPE_ALL);
            queryBuilder.orderBy("create_time", false);
            if (dbHelper.isOpen()) {
                return queryBuilder.queryForFirst();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The server result is only logged; local data is left as it is. deleteSummaries passes id 0
     * to remove a whole type.
     */
    private void deleteRemoteMessage(int type, long id) {
        MessageApi.removeMessage(this, type, id,
                new ApiCallbacks.ResponseCallback<SimpleResponse>() {
                    @Override
                    public void onSuccess(int code, SimpleResponse response) {
                        if (response.isSuccess()) {
                            LogUtils.debug(TAG, "delete message success");
                        } else {
                            LogUtils.debug(TAG, "delete message fail");
                        }
                    }

                    @Override
                    public void onFailure(int code, Throwable error) {
                        LogUtils.error(TAG, error);
                    }
                });
    }

}
