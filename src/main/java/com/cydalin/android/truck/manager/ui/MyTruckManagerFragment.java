/*
 * Shows the "my" tab as a list of settings rows and turns each row's click into a screen launch or
 * an in-place action. Views are bound in onCreateView and then styled by initSettingItems.
 * onActivityCreated captures the host activity, which the code casts to RestartCallback there and
 * to BaseTitleActivity when the cache is cleared. onItemClicked switches on the view id: most rows
 * start activities, while version checking, H5 resource reset and cache clearing run asynchronous
 * work behind a loading dialog. CacheClearTask wipes cache directories, user caches and the
 * current user id on a background thread, then reports back on the UI thread.
 */
package com.cydalin.android.truck.manager.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.feedback.FeedbackCallback;
import com.cydalin.android.truck.manager.feedback.FeedbackInfo;
import com.cydalin.android.truck.manager.feedback.FeedbackRequest;
import com.cydalin.android.truck.manager.feedback.DataCleaner;
import com.cydalin.android.truck.manager.storage.StorageUtils;
import com.cydalin.android.truck.manager.database.OrmDBUtils;
import com.cydalin.android.truck.manager.database.SmartEyeCacheHelper;
import com.cydalin.android.truck.manager.net.report.VersionManagerHelper;
import com.cydalin.android.truck.manager.net.entity.LoginDataEntity;
import com.cydalin.android.truck.manager.net.entity.UpgradeInfoEntity;
import com.cydalin.android.truck.manager.net.entity.UpgradeInfoResponse;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.H5ResourceUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.MyTruckManagerItemView;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

import java.io.File;
import java.io.IOException;

public class MyTruckManagerFragment extends LazyStatisticsFragment {

    /**
     * getTitle returns this same string resource.
     */
    public static final int tabLabelRes = R.string.tab_my_truck_manager_page_label;

    public static final int tabIconRes = R.drawable.selector_tab_my;

    private static final String TAG = "MyTruckManagerFragment";
    /**
     * Created in onActivityCreated, so checkUpgrade dereferences null if it runs before then.
     */
    private VersionManagerHelper mUpgradeController;

    /**
     * RestartCallback.
     * <p>
     * 定义应用重启的接口
     *
     */
    public interface RestartCallback {

        /**
         * 重启应用.
         */
        void restartApp();
    }

    /**
     * This is the host activity cast in onActivityCreated; it is used only by the restart button
     * shown after an H5 resource reset.
     */
    private RestartCallback mCallback;

    protected @InjectView(R.id.account_settings)
    MyTruckManagerItemView mAccount;

    protected @InjectView(R.id.my_wallet)
    MyTruckManagerItemView mMyWallet;

    protected @InjectView(R.id.my_drivers)
    MyTruckManagerItemView mMyDrivers;

    protected @InjectView(R.id.setting)
    MyTruckManagerItemView mSetting;


    protected @InjectView(R.id.clear_cache)
    MyTruckManagerItemView mClearCache;

    protected @InjectView(R.id.buy_again)
    MyTruckManagerItemView mBuyAgain;
    protected @InjectView(R.id.upgrade_settings)
    MyTruckManagerItemView mVersionUpgrade;
    protected @InjectView(R.id.feedback_settings)
    MyTruckManagerItemView mFeedback;
    protected @InjectView(R.id.helper_settings)
    MyTruckManagerItemView mQuestion;
    protected @InjectView(R.id.about_settings)
    MyTruckManagerItemView mAbout;
    protected @InjectView(R.id.reset_h5_resource)
    MyTruckManagerItemView mResetH5Resource;

    /**
     * Set in onActivityCreated; every click branch except buy_again passes this reference on.
     */
    private Activity mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.my_truck_manager_fragment, container, false);
        // Binding has to come before initSettingItems, because setupItem dereferences every
        // injected field.
        ButterKnife.inject(this, view);
        initSettingItems();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mUpgradeController = new VersionManagerHelper(getActivity(), getChildFragmentManager());
        // Throws ClassCastException if the host activity does not implement RestartCallback.
        mCallback = (RestartCallback) getActivity();
        mActivity = getActivity();
    }

    /**
     * Sets the Fragment's current state to the given value.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The null check covers visibility hints that arrive before onCreateView or after
        // onDestroyView has reset the fields.
        if (mAccount != null && isVisibleToUser) {
            mAccount.requestFocus();
        }
    }

    /**
     * Every row gets a top divider; only mMyDrivers and mAbout also get a bottom one. The feedback
     * row is styled like the others but then set to GONE, so it cannot be tapped.
     */
    protected void initSettingItems() {
        setupItem(mAccount, true, false, R.string.label_settings_account, R.drawable.icon_information);
        setupItem(mMyWallet, true, false, R.string.label_my_wallet, R.drawable.icon_wallet);
        setupItem(mMyDrivers, true, true, R.string.driver_info_list_title, R.drawable.icon_driver);

        setupItem(mSetting, true, false, R.string.label_settings, R.drawable.icon_setting);
        setupItem(mClearCache, true, false, R.string.label_settings_clear_cache, R.drawable.icn_clear_cache);
        setupItem(mResetH5Resource, true, false, R.string.label_reset_h5_resource,
                R.drawable.ic_rest_h5_resource);

        setupItem(mBuyAgain, true, false, R.string.account_info_buy_again, R.drawable.icon_renew);

        setupItem(mVersionUpgrade, true, false, R.string.label_settings_version_upgrade,
                R.drawable.icn_upgrade_settings);

        setupItem(mFeedback, true, false, R.string.label_settings_feedback,
                R.drawable.icn_feedback_settings);
        setupItem(mQuestion, true, false, R.string.label_dialog_title, R.drawable.ic_helper_settings);

        setupItem(mAbout, true, true, R.string.label_settings_about, R.drawable.icn_about_settings);
        mFeedback.setVisibility(View.GONE);
    }

    /**
     * Throws NullPointerException if item is null, which is the case before injection or after
     * reset.
     */
    protected void setupItem(MyTruckManagerItemView item, boolean showTopLine, boolean showBottomLine, int labelRes,
                             int iconRes) {
        item.setTopLineVisible(showTopLine);
        item.setBottomLineVisible(showBottomLine);
        item.setItemLabel(labelRes);
        item.setItemIcon(iconRes);
    }

    @OnClick({R.id.account_settings, R.id.my_wallet, R.id.my_drivers,
            R.id.setting, R.id.reset_h5_resource, R.id.feedback_settings, R.id.helper_settings, R.id.about_settings,
            R.id.upgrade_settings, R.id.buy_again, R.id.clear_cache})
    public void onSettingItemClick(View view) {
        onItemClicked(view);
    }

    /**
     * Returns true for the eleven ids handled below and false for any other id; onSettingItemClick
     * discards the value.
     */
    protected boolean onItemClicked(View view) {
        boolean result = true;
        switch (view.getId()) {
            case R.id.clear_cache:
                // 执行缓存清理任务
                new CacheClearTask((BaseTitleActivity) mActivity).execute();
                break;
            case R.id.account_settings:
                AccountInfoActivity.start(mActivity);
                break;
            case R.id.my_wallet:

                LoginDataEntity entity = AccountUtils.getLoginData(mActivity);
                // Missing login data counts as a non-demo account and opens the wallet.
                if (entity != null && entity.isDemoAccount()) {
                    ToastManager.show(mActivity, R.string.msg_modify_pay_is_forbidden_in_demo, 1);
                } else {
                    MyWalletActivity.start(mActivity);
                }
                break;
            case R.id.my_drivers:
                DriverInfoMainActivity.start(mActivity);
                break;
            case R.id.setting:
                SettingActivity.start(mActivity);
                break;
            case R.id.buy_again:
                String mallUrl = TruckHelper.getMallUrl(getActivity(), getString(R.string.value_umeng_my_truck_buy_g7_smart), 1, 102);
                InnerWebViewActivity.openInnerPage(mActivity, mallUrl, null, null, false);
                break;
            case R.id.upgrade_settings:
                checkUpgrade();
                break;
            case R.id.reset_h5_resource:
                resetH5Resource();
                break;
            case R.id.feedback_settings:
                openFeedback();
                break;
            case R.id.helper_settings:
                HelperActivity.start(mActivity);
                break;
            case R.id.about_settings:
                AboutActivity.start(mActivity);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    protected MyTruckManagerItemView getUpgradeItem() {
        return mVersionUpgrade;
    }

    protected void checkUpgrade() {
        // The row is disabled so repeated taps cannot start a second check; the result, error and
        // cancel paths each re-enable it.
        getUpgradeItem().setClickable(false);
        DialogUtils.bindCancelableRequest(showLoadingDialog(getActivity(), true), mUpgradeController.checkUpgrade(new VersionManagerHelper
                .UpgradeCallback() {
            @Override
            public void onUpgradeInfo(UpgradeInfoResponse response) {
                // The response can arrive after onDestroyView has nulled the row, so the row and
                // dialog are touched only while the fragment still exists.
                if (!isFragmentDestroyed()) {
                    getUpgradeItem().setClickable(true);
                    dismissLoadingDialog();
                }

                if (response != null) {
                    if (response.isSuccess()) {
                        UpgradeInfoEntity upgradeEntity = response.getData();
                        // The server's version code is compared with the constant 17. For example,
                        // 17 or a missing entity shows the "already latest" dialog, while 18 hands
                        // the response to prepareUpgrade.
                        if (upgradeEntity == null || upgradeEntity.getVersionCode() <= 17) {
                            // Dialogs are shown only while the fragment is resumed; a paused
                            // fragment gets no dialog for this result.
                            if (isResumed()) {
                                SimpleMessageDialog dialog = new SimpleMessageDialog();
                                dialog.setTitle(getString(R.string.label_settings_version_upgrade));
                                dialog.setMessage(getString(R.string.msg_current_version_is_latest));
                                dialog.show(getChildFragmentManager(), TAG);
                            }
                        } else {
                            if (isResumed()) {
                                dismissLoadingDialog();
                                mUpgradeController.prepareUpgrade(response);
                            }
                        }
                    } else {
                        // A failed response passes its message and code to showResponseError; a
                        // null response only restores the row.
                        showResponseError(response.getMessage(), response.getCode());
                    }
                }
            }

            @Override
            public void onUpgradeError(String errorMsg) {
                dismissLoadingDialog();
                // Errors show a toast only while resumed. The row is restored whenever the
                // fragment still exists.
                if (!isFragmentDestroyed()) {
                    getUpgradeItem().setClickable(true);
                }
                if (isResumed()) {
                    ToastManager.show(getActivity(), R.string.msg_network_error);
                }
            }
        }, null), new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the loading dialog only makes the row clickable again.
                getUpgradeItem().setClickable(true);
            }
        });
    }

    /**
     * When the activity was launched with the notification extra, nothing opens. Otherwise
     * feedback starts and the activity's intent is replaced with an empty one, which drops all of
     * its extras.
     */
    private void openFeedback() {
        /**
         * 判断是否是从消息通知打开的窗口，如果是就不在接收参数
         */
        if (!getActivity().getIntent().hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT.UNICORN")) {
            FeedbackInfo info = new FeedbackInfo();
            info.setId(Long.parseLong("503255"));
            info.setTitle(getString(R.string.label_settings_feedback));
            FeedbackRequest request = new FeedbackRequest.Builder()
                    .setInfo(info)
                    .setCallback((FeedbackCallback) null)
                    .build();
            DataCleaner.startFeedback(getActivity(), request);
            getActivity().setIntent(new Intent());
        }
    }

    private void resetH5Resource() {
        // The row stays disabled until onResetFinished turns it back on.
        mResetH5Resource.setEnabled(false);
        showLoadingDialog(getActivity(), true);
        H5ResourceUtils.reset(getActivity(), new H5ResourceUtils.ResetCallback() {
            @Override
            public void onResetFinished() {
                if (!isFragmentDestroyed()) {
                    dismissLoadingDialog();
                }
                SimpleMessageDialog dialog = new SimpleMessageDialog();
                dialog.setTitle(getString(R.string.label_default_dialog_title));
                dialog.setMessage(getString(R.string.label_need_to_restart_app));
                dialog.setPositiveText(getString(R.string.label_restart_app_now));
                // The dialog cannot be cancelled, so its only exit is the button that calls the
                // host's restartApp.
                dialog.setCancelable(false);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCallback.restartApp();
                    }
                });
                dialog.show(getChildFragmentManager(), "SimpleMessageDialog");
                mResetH5Resource.setEnabled(true);
            }
        });
    }

    /**
     * Takes no arguments and sets no bundle.
     */
    public static MyTruckManagerFragment newInstance() {
        MyTruckManagerFragment fragment = new MyTruckManagerFragment();
        return fragment;
    }

    @Override
    public void onDestroyView() {
        // Reset runs first and nulls every injected row; that is why the async callbacks check
        // isFragmentDestroyed before touching rows.
        ButterKnife.reset(this);
        super.onDestroyView();
    }

    @Override
    protected String getTitle() {
        return getString(R.string.tab_my_truck_manager_page_label);
    }

    /**
     * A static nested class keeps no reference to the fragment, only to the activity. It uses raw
     * AsyncTask types: params are ignored and the result is always null.
     */
    private static class CacheClearTask extends AsyncTask {

        /**
         * The trailing space separates the command from the path appended in runShellCommand.
         */
        private static final String CLEAR_COMMAND_PREFIX = "rm -rf ";

        BaseTitleActivity activity;

        // 用于清理webview缓存
        WebView webView;

        CacheClearTask(BaseTitleActivity activity) {
            this.activity = activity;
            // The constructor runs on the UI thread inside onItemClicked, so the WebView is
            // created there; its clearCache call is posted back to the UI thread later.
            webView = new WebView(activity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Passing false makes the loading dialog non-cancelable while the caches are being
            // cleared.
            activity.showLoadingDialog(activity, false);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            activity.dismissLoadingDialog();
            // Only a MainActivity host gets its unread badge reset and
            // notifyMyTruckFragment(View.GONE).
            if (activity instanceof MainActivity) {
                ((MainActivity) activity)
                        .resetUnreadBadge();
                ((MainActivity) activity).notifyMyTruckFragment(View.GONE);
            }
            // The toast also appears when clearAllCaches returned early for a logged-out user.
            ToastManager.show(activity, R.string.msg_clear_cache_finished);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            clearAllCaches(activity);
            return null;
        }

        /**
         * Runtime.exec(String) splits the command on whitespace, so the path reaches rm as one
         * argument only if it contains no spaces. waitFor blocks until rm exits; the exit status
         * is not checked, and exceptions are only logged.
         */
        private void runShellCommand(String path) {
            String command = CLEAR_COMMAND_PREFIX + path;
            try {
                Runtime runtime = Runtime.getRuntime();
                Process process = runtime.exec(command);
                process.waitFor();
            } catch (IOException | InterruptedException e) {
                LogUtils.error(TAG, e);
            }
        }

        private void clearAllCaches(BaseTitleActivity activity) {

            // With no activity or no logged-in user nothing is cleared, yet onPostExecute still
            // runs.
            if (activity == null || !activity.isLoggedIn()) {
                return;
            }

            // 清理缓存实体文件
            runShellCommand(activity.getDir("cache", Context.MODE_PRIVATE).getPath());
            runShellCommand(activity.getCacheDir().getAbsolutePath());
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();

            // 删除项目中更新的apk
            String apkPath = AccountUtils.getApkPath(activity);
            // A missing or empty APK path skips deletion, and a failed delete is only logged.
            if (!TextUtils.isEmpty(apkPath)) {
                File apkFile = new File(apkPath);
                if (apkFile.exists() && !apkFile.delete()) {
                    LogUtils.debug(TAG, "delete apk file failed");
                }
            }

            // The table and smart-eye cleanups below call AccountUtils.getUserId(activity) after the session
            // and current user id are cleared. Reordering these steps may change the id they
            // receive.
            AccountUtils.clearUserCache(activity);

            // 清除WebView缓存
            activity.runOnUiThread(new Runnable() {
                // The background thread does not wait for this runnable before moving on to the
                // steps below.
                @Override
                public void run() {
                    // Passing true also removes the WebView's cached files on disk, not only the
                    // in-memory cache.
                    webView.clearCache(true);
                }
            });
            // 清除数据表缓存
            OrmDBUtils.clearTableCache(AccountUtils.getUserId(activity));
            // 清除当前登录的ID
            AccountUtils.setCurrentUserId(activity, "");
            RefreshTimer.clearAllRefreshTimes(activity);
            StorageUtils.clearStorage(activity);
            //清除智能云眼缓存
            SmartEyeCacheHelper.clearSmartEyeCacheByUserId(activity, AccountUtils.getUserId(activity));
        }
    }
}
