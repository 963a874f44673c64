/*
 * Lists one message group's stored messages and pulls newer ones from the server. onResume reads
 * the rows through loadLocalMessages and, when there are none, starts a refresh. A pull runs
 * fetchMessages, which passes the newest stored type id and PAGE_SIZE to the server. A non-empty
 * successful reply goes as JSON to MessageDetailLoader under LOADER_SAVE, and onLoadFinished
 * rereads the database to redraw the list, so the list is always drawn from stored rows, never
 * straight from the reply.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.LinkOpener;
import com.cydalin.android.truck.manager.adapter.MessageDetailAdapter;
import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.loader.MessageDetailLoader;
import com.cydalin.android.truck.manager.net.entity.MessageDetailResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.MessageApi;
import com.cydalin.android.truck.manager.ui.traffic.TrafficViolationSummaryActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LinkType;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.stmt.QueryBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The messages of one message-center group (extras group_type, group_title, user_id), newest
 * first, read from the database. A pull fetches the group's newer messages and saves them through
 * MessageDetailLoader. A tap marks the message read and opens its link.
 */
public class MessageDetailActivity extends StatisticsActivity implements LoaderManager.LoaderCallbacks<Integer> {

    public static final String EXTRA_GROUP_TYPE = "group_type";
    public static final String EXTRA_GROUP_TITLE = "group_title";
    public static final String EXTRA_USER_ID = "user_id";

    /**
     * Only one loader id is used, so restartLoader with new arguments replaces a save still
     * pending from an earlier pull.
     */
    private static final int LOADER_SAVE = 1;
    private static final int PAGE_SIZE = 10;

    private PullToRefreshListView mListView;
    private MessageDetailAdapter adapter;
    private int groupType;
    private String groupTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_detail_activity);
        // A missing group type reads as 0.
        groupType = getIntent().getIntExtra(EXTRA_GROUP_TYPE, 0);
        groupTitle = getIntent().getStringExtra(EXTRA_GROUP_TITLE);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getTitleText(), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mListView = (PullToRefreshListView) findViewById(R.id.list);
        adapter = new MessageDetailAdapter(this);
        mListView.setAdapter(adapter);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                fetchMessages();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof MessageDetailTable) {
                    openMessage((MessageDetailTable) item);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are reread on every resume, so rows saved or changed while the page was hidden
        // show up on return.
        List<MessageDetailTable> messages = loadLocalMessages();
        adapter.setItems(messages);
        if (messages.isEmpty()) {
            // In the pull-to-refresh library this shows the indicator and also calls onRefresh, so
            // an empty group fetches at once.
            mListView.setRefreshing();
        }
    }

    @Override
    protected String getTitleText() {
        return groupTitle;
    }

    private String getMessageUserId() {
        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        // Without the extra, the signed-in account's id is used.
        return userId != null ? userId : AccountUtils.getUserId(this);
    }

    /**
     * The group's shown rows (delete = 1) for the user, newest first; empty on a closed database.
     */
    private List<MessageDetailTable> loadLocalMessages() {
        OrmDBHelper dbHelper = getDbHelper();
        // A null helper, a closed database and a failed query all give an empty list, so callers
        // cannot tell an error from an empty group.
        if (dbHelper == null || !dbHelper.isOpen()) {
            return new ArrayList<MessageDetailTable>();
        }
        try {
            QueryBuilder<MessageDetailTable, String> builder = dbHelper.getMessageDetailDao().queryBuilder();
            builder.where().eq("userId", getMessageUserId()).and().eq("type", groupType)
                    .and().eq("delete", 1);
            // Descending create_time puts the newest row at index 0, which fetchMessages relies
            // on.
            builder.orderBy("create_time", false);
            return builder.query();
        } catch (Exception e) {
            return new ArrayList<MessageDetailTable>();
        }
    }

    /**
     * Asks for the group's messages newer than the newest stored one.
     */
    private void fetchMessages() {
        List<MessageDetailTable> stored = loadLocalMessages();
        // If the newest stored row has type id 57, the request carries 57; an empty group sends 0.
        long newestId = stored.isEmpty() ? 0 : stored.get(0).getTypeId();
        MessageApi.getMessageList(this, groupType, AccountUtils.getCheckCode(this), newestId, 0,
                PAGE_SIZE, new ApiCallbacks.ResponseCallback<MessageDetailResponse>() {
                    @Override
                    public void onSuccess(int statusCode, MessageDetailResponse response) {
                        // The reply can arrive after the page is gone; touching its views then
                        // would act on a destroyed activity.
                        if (isActivityDestroyed()) {
                            return;
                        }
                        // Only a successful reply with a non-empty list goes to the loader, and
                        // the pull indicator keeps running until onLoadFinished ends it.
                        if (response != null && response.isSuccess() && response.getData() != null
                                && response.getData().getList() != null
                                && !response.getData().getList().isEmpty()) {
                            Bundle args = new Bundle();
                            // The loader receives the whole reply serialised to JSON in its
                            // arguments, not the object itself.
                            args.putString("save_data", JsonUtils.toJson(response));
                            args.putBoolean("need_to_delete", false);
                            getSupportLoaderManager().restartLoader(LOADER_SAVE, args,
                                    MessageDetailActivity.this);
                        } else {
                            // A null reply, or a success with no messages, just ends the pull;
                            // only a reply marked unsuccessful shows its message.
                            mListView.onRefreshComplete();
                            if (response != null && !response.isSuccess()) {
                                showResponseError(response.getMessage(), response.getCode());
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable error) {
                        if (isActivityDestroyed()) {
                            return;
                        }
                        mListView.onRefreshComplete();
                        AppUtils.showServerError(MessageDetailActivity.this, statusCode);
                    }
                });
    }

    @Override
    public Loader<Integer> onCreateLoader(int id, Bundle args) {
        return new MessageDetailLoader(this, args);
    }

    @Override
    public void onLoadFinished(Loader<Integer> loader, Integer data) {
        // The loader's Integer result is ignored; the list is rebuilt from the database instead.
        mListView.onRefreshComplete();
        adapter.setItems(loadLocalMessages());
    }

    @Override
    public void onLoaderReset(Loader<Integer> loader) {
    }

    private void openMessage(MessageDetailTable message) {
        // The read mark is sent without waiting for its reply.
        MessageApi.setMessageHasRead(this, message.getTypeId(), null);
        // The read mark goes out even for rows without a link; those stop here.
        if (TextUtils.isEmpty(message.getLinkUrl())) {
            return;
        }
        if (message.getLinkType() == LinkOpener.LINK_TYPE_IN_APP) {
            // The URL's scheme names the in-app page.
            String action = Uri.parse(message.getLinkUrl()).getScheme();
            if (!TextUtils.isEmpty(action)) {
                // Lowercasing with Locale.US makes the match ignore case and not depend on the
                // device language; a scheme matching neither page leaves the tap with nothing
                // opened.
                action = action.toLowerCase(Locale.US);
                if (action.equals(LinkType.ETC.toString())) {
                    ActivityUtils.openEtcPage(this);
                } else if (action.equals(LinkType.VIOLATION.toString())) {
                    startActivity(new Intent(this, TrafficViolationSummaryActivity.class));
                }
            }
        } else {
            // Every other link type is handed to LinkOpener with the stored type and URL.
            LinkOpener.open(1, message.getLinkType(), this, message.getLinkUrl(), null, null);
        }
    }
}
