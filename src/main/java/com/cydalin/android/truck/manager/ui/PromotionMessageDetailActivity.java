/*
 * Shows one promotion message for the signed-in user. Setup checks that the intent's user id
 * matches the current account and that a message id was given, then reads the message from the
 * local ORMLite table. When the message is not stored yet, the list is put into refreshing and the
 * refresh listener fetches it from the server. The result is handed to MessageDetailLoader via
 * restartLoader, and once the loader reports a positive count the local query runs again and its
 * rows are shown. Tapping a row opens its link.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.LinkOpener;
import com.cydalin.android.truck.manager.adapter.MessageDetailAdapter;
import com.cydalin.android.truck.manager.database.MessageDetailTable;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.loader.MessageDetailLoader;
import com.cydalin.android.truck.manager.net.entity.MessageDetailData;
import com.cydalin.android.truck.manager.net.entity.MessageDetailEntity;
import com.cydalin.android.truck.manager.net.entity.MessageDetailResponse;
import com.cydalin.android.truck.manager.net.entity.SingleMessageDetailData;
import com.cydalin.android.truck.manager.net.entity.SingleMessageDetailResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.MessageApi;
import com.cydalin.android.truck.manager.ui.traffic.TrafficViolationSummaryActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.JsonUtils;
import com.cydalin.android.truck.manager.utils.LinkType;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.handmark.pulltorefresh.library.LocalPullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 优惠活动消息详情页面<br>
 * - 上拉没有作用<br>
 */
public class PromotionMessageDetailActivity extends StatisticsActivity implements
                                                                         LoaderManager.LoaderCallbacks
{

    /**
     * Intent keys: the message id is read as a long and the user id as a string.
     */
    public static final String EXTRA_MESSAGE_ID      = "message_id";
    public static final String EXTRA_USER_ID         = "user_id";
    public static final String EXTRA_NOTIFICATION_BAR = "notification_bar";

    private static final String     TAG              = "PromotionMessageDetailActivity";
    /**
     * Ties the restartLoader call in fetchMessageDetail to the id checks in onCreateLoader and
     * onLoadFinished.
     */
    private static final int LOADER_ID  = 2;
    /**
     * Value of the type column that marks promotion messages in the local query.
     */
    private static final int TYPE_PROMOTION = 0;
    /**
     * Default for a missing message id; setupViews backs out when it sees it.
     */
    private static final int  INVALID_ID          = -1;

    private static final int    REFRESH_DELAY_MS = 50;

    private long messageId;

    @InjectView(R.id.list)
    LocalPullToRefreshListView        mListView;
    private OrmDBHelper dbHelper;
    private MessageDetailAdapter      adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.message_detail_activity);
        ButterKnife.inject(this);

        setupViews();

        showMessages(loadLocalMessages());
    }

    @Override
    public void onBackPressed()
    {
        // Goes up to the parent screen only when the page was opened from the notification bar and
        // a parent is declared; otherwise back behaves normally.
        boolean needToMain = NavUtils.getParentActivityIntent(this) != null &&
                             getIntent().getBooleanExtra(EXTRA_NOTIFICATION_BAR, false);

        if (needToMain)
        {
            NavUtils.navigateUpFromSameTask(this);
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void setupViews()
    {
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getString(R.string.label_other_information),
                                 1);
        titleBar.setLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        messageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, INVALID_ID);

        String userId = getIntent().getStringExtra(EXTRA_USER_ID);
        boolean isValidId = !TextUtils.isEmpty(userId) &&
                            userId.equals(AccountUtils.getUserId(this));
        // A missing user id, or one that differs from the signed-in account, sends the user to
        // login in a fresh task. finish only schedules closing, so the rest of setup still runs.
        if (!isValidId)
        {
            startActivity(new Intent(this, LoginActivity.class)
                                  .setFlags(
                                          Intent.FLAG_ACTIVITY_NEW_TASK
                                          | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }

        if (INVALID_ID == messageId)
        {
            onBackPressed();
        }

        dbHelper = getDbHelper();

        adapter = new MessageDetailAdapter(this);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view,
                                    int position,
                                    long id)
            {
                MessageDetailTable message = (MessageDetailTable) parent
                            .getAdapter().getItem(position);
                openMessageLink(message);
            }
        });
        mListView.setOnRefreshListener(new com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener<ListView>()
        {
            @Override
            public void onRefresh(com.handmark.pulltorefresh.library.PullToRefreshBase<ListView> refreshView)
            {
                // Only an empty list leads to a server fetch; with items already shown, the
                // spinner is just closed.
                if (adapter.isEmpty())
                {
                    fetchMessageDetail();
                }
                else
                {
                    completeRefreshDelayed();
                }
            }
        });

        mListView.setEmptyView(new EmptyView(this));
        // Pulling by hand is off, so refreshing starts only from showMessages.
        mListView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.DISABLED);

        DialogUtils.setupPullToRefresh(this, mListView);
    }

    /**
     * Queries rows that match the current user id, the promotion type and messageId together.
     * Returns null when the database is closed or the query throws, and showMessages treats that
     * like an empty result.
     */
    private List<MessageDetailTable> loadLocalMessages()
    {
        RuntimeExceptionDao<MessageDetailTable, String> dao = dbHelper
                    .getMessageDetailDao();
        Where<MessageDetailTable, String> where = dao.queryBuilder().where();

        try
        {
            where.eq("userId", AccountUtils.getUserId(this)).
                                and().
                                eq("type",
                                      TYPE_PROMOTION).
                                and().
                                eq("id", messageId);

            if (dbHelper.isOpen())
            {
                return where.query();
            }
        }
        catch (SQLException e)
        {
            LogUtils.error(TAG, e);
        }

        return null;
    }

    /**
     * Closes the spinner 50 ms later, and only if a refresh is running, so calls made while idle
     * do nothing.
     */
    private void completeRefreshDelayed()
    {
        if (mListView.isRefreshing())
        {
            mListView.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mListView.onRefreshComplete();
                }
            }, REFRESH_DELAY_MS);
        }
    }

    /**
     * Any bus event is passed to handleBusEvent, and then this page closes.
     */
    @Override
    public void onEventMainThread(BusEvent data)
    {
        handleBusEvent(data);
        finish();
    }

    @Override
    protected String getTitleText()
    {
        return getString(R.string.label_message_detail_title);
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args)
    {
        if (id == LOADER_ID)
        {
            return new MessageDetailLoader(this, args);
        }
        return null;
    }

    /**
     * The loader's result is read as an Integer count. Zero leaves the page as it is, and any
     * positive count reloads from the database.
     */
    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data)
    {
        int id = loader.getId();
        if (id == LOADER_ID && ((Integer) data) > 0)
        {
            showMessages(loadLocalMessages());
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader)
    {
        loader.reset();
    }

    /**
     * When there are rows and the first one has isDelete equal to 0, the page backs out instead of
     * listing them. With null or no rows, the list shows its empty view and is put into
     * refreshing. The refresh listener answers that with a fetch, since the adapter is still
     * empty.
     */
    private void showMessages(List<MessageDetailTable> messages)
    {
        if (messages != null && messages.size() > 0)
        {
            if (messages.get(0).getIsDelete() == 0) {
                onBackPressed();
            } else {
                adapter.setItems(messages);
            }
        }
        else
        {
            mListView.setShowViewWhileAdapterEmpty(true);
            mListView.setRefreshing();
        }
    }

    /**
     * Fetches the single message by id. Its detail is wrapped as a one-item list response,
     * serialised to JSON and passed to the loader with need_to_delete set to false.
     */
    private void fetchMessageDetail()
    {
        MessageApi.getMessageById(this, messageId, new ApiCallbacks.ResponseCallback<SingleMessageDetailResponse>()
                {

            @Override
            public void onSuccess(int code, SingleMessageDetailResponse data)
            {
                // Once the activity is destroyed, all work is skipped, including closing the
                // spinner.
                if (!isActivityDestroyed())
                {
                    completeRefreshDelayed();

                    if (data != null && data.isSuccess())
                    {
                        SingleMessageDetailData single = data.getData();
                        if (single != null)
                        {
                            MessageDetailEntity refreshItem = single
                                        .getDetail();
                            MessageDetailResponse refreshData = new MessageDetailResponse();
                            MessageDetailData<MessageDetailEntity> detailData = new MessageDetailData<>();

                            List<MessageDetailEntity> list = new ArrayList<>();
                            list.add(refreshItem);

                            detailData.setList(list);
                            refreshData.setData(detailData);

                            Bundle bundle = new Bundle();
                            bundle.putBoolean("need_to_delete",
                                              false);
                            bundle.putString("save_data",
                                             JsonUtils.toJson(refreshData));

                            getSupportLoaderManager().restartLoader(LOADER_ID,
                                                                          bundle,
                                                                          PromotionMessageDetailActivity.this);
                        }
                    }
                }
            }

            // Shows the server error for the status and closes the spinner; the list stays as it
            // was.
            @Override
            public void onFailure(int status, Throwable error)
            {
                AppUtils.showServerError(PromotionMessageDetailActivity.this, status);
                completeRefreshDelayed();
            }
        });
    }

    /**
     * Rows without a link do nothing. Link type 3 picks a screen from the URL scheme, and other
     * types go to LinkOpener with the row's type and URL.
     */
    private void openMessageLink(MessageDetailTable message)
    {
        if (message != null && !TextUtils.isEmpty(message.getLinkUrl()))
        {
            if (message.getLinkType() == 3)
            {
                String action = Uri.parse(message.getLinkUrl()).getScheme();
                if (!TextUtils.isEmpty(action))
                {
                    // Lowercasing with Locale.US keeps the match independent of the device
                    // language, for example the Turkish dotted I. Schemes that match neither name
                    // are ignored.
                    action = action.toLowerCase(Locale.US);

                    if (action.equals(LinkType.ETC.toString()))
                    {
                        ActivityUtils.openEtcPage(this);
                    }
                    else if (action.equals(LinkType.VIOLATION.toString()))
                    {
                        startActivity(new Intent(this,
                                                 TrafficViolationSummaryActivity.class));
                    }
                }
            }
            else
            {
                LinkOpener.open(
                        1,
                        message.getLinkType(), this,
                        message.getLinkUrl(), null, null);
            }
        }
    }
}
