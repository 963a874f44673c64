/*
 * Launch screen that records the launch time, clears temporary files and numbered caches,
 * initialises the API and startup helpers, and then routes the user to login, phone binding, or
 * the enterprise or regular main screen. Routing starts in checkLoginAndNavigate, which is called
 * from onCreate and from the upgrade deferral and cancellation callbacks; onActivityResult calls
 * navigateNext directly once phone binding finishes. The paused flag is set in onPause and cleared
 * in onResume, and it lets navigateNext ignore routing requests that arrive while the screen is in
 * the background. A separate chain, setupStatusBar to loadSplash, shows a custom splash image from
 * a stored server response. It also fetches a newer response and downloads its images into the
 * loader's memory and disk caches, so a later launch can show them.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.enterprise.EnterpriseMainActivity;
import com.cydalin.android.truck.manager.net.entity.CustomImageEntity;
import com.cydalin.android.truck.manager.net.entity.CustomImageResponse;
import com.cydalin.android.truck.manager.net.entity.UpgradeInfoResponse;
import com.cydalin.android.truck.manager.net.report.ApiCallbacks;
import com.cydalin.android.truck.manager.net.report.ApiInitializer;
import com.cydalin.android.truck.manager.net.report.AuthRequest;
import com.cydalin.android.truck.manager.net.report.ImageRequest;
import com.cydalin.android.truck.manager.net.report.VersionManagerHelper;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DialogUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.RefreshTimer;
import com.cydalin.android.truck.manager.utils.StartupHelper;
import com.cydalin.android.truck.manager.utils.WeakHandler;

import java.util.Calendar;
import java.util.List;

public class SplashScreenActivity extends FragmentActivity implements VersionManagerHelper.UpgradeListener, VersionManagerHelper.UpgradeCallback {

    // log tag name for debugging
    private static final String TAG = "SplashScreenActivity";

    /**
     * Image variant passed to ImageRequest.requestAppImage when the custom splash configuration is
     * fetched.
     */
    protected static final int DEFAULT_VARIANT = 4;

    // Activity constants
    private static final int SPLASH_DELAY_MILLIS = 2000;
    /**
     * This is the only message the handler acts on. onResume posts it with the 2000 ms
     * SPLASH_DELAY_MILLIS delay, and onDestroy removes it if it is still pending.
     */
    private static final int MSG_NEXT = 0;
    private ImageView splashImage;
    private RelativeLayout rootLayout;

    /**
     * is splashActivity is paused
     */
    private boolean paused;
    /**
     * onResume posts the delayed MSG_NEXT only while this is false.
     */
    private boolean splashShown;
    private SplashHandler handler = new SplashHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);
        splashImage = (ImageView) findViewById(R.id.image);
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        long currentTime = System.currentTimeMillis();
        // The launch time is stored on every creation and is kept apart from the navigate time
        // saved in checkLoginAndNavigate.
        AccountUtils.saveLaunchTime(this, currentTime);
        // A launcher MAIN intent arriving in a task that already has activities below this one
        // finishes this instance before any navigation, so the existing task is shown instead.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
        // After the finish() above, isFinishing() is true, so a duplicate launcher instance does
        // no routing. The cleanup and initialisation below run in either case.
        if (!isFinishing()) {
            checkLoginAndNavigate();
        }

        ActivityUtils.clearTempFiles(this);
        // Each numbered cache type (1, 5, 6, then 4) is cleared only when AccountUtils holds a
        // non-empty key for it.
        if (!AppUtils.isEmpty(AccountUtils.getTypeOneCacheKey(this))) {
            ActivityUtils.clearCache(this, 1);
        }
        if (!AppUtils.isEmpty(AccountUtils.getTypeFiveCacheKey(this))) {
            ActivityUtils.clearCache(this, 5);
        }
        if (!AppUtils.isEmpty(AccountUtils.getTypeSixCacheKey(this))) {
            ActivityUtils.clearCache(this, 6);
        }
        if (!AppUtils.isEmpty(AccountUtils.getTypeFourCacheKey(this))) {
            ActivityUtils.clearCache(this, 4);
        }
        // This is a one-time migration. A stored data version of 16 resets the MANGE_UPDATE_HOST
        // refresh timer and records 17, so later launches see 17 and skip it.
        if (AccountUtils.getDataVersion(this) < 17) {
            RefreshTimer.resetRefresh(this, RefreshTimer.RefreshKey.MANGE_UPDATE_HOST);
            AccountUtils.setDataVersion(this, 17);
        }

        ApiInitializer.init(this);
        StartupHelper.init(this);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * Shows the custom splash, which also colours the status bar. The exception is an enterprise
     * user with a non-empty custom background colour: in that case only the status bar is set, to
     * colour C1.
     */
    private void setupStatusBar() {
        String customBackgroundColor = AccountUtils.getCustomBackgroundColor(this);
        if (TextUtils.isEmpty(customBackgroundColor)
                || !AppUtils.isEnterpriseUser(this)) {
            loadSplash();
        } else {
            com.statusbar.helper.StatusBarColorHelper.setColor(this, getResources().getColor(R.color.C1));
        }
    }

    /**
     * Routes to login when the user is not logged in; otherwise it opens the enterprise or regular
     * main screen with enterFromSplash set, then finishes this activity. Calls with fromSplash
     * true are dropped while paused, but calls with fromSplash false always route.
     */
    private synchronized void navigateNext(boolean fromSplash) {

        if (!fromSplash || !paused) {
            final Intent intent;
            if (!AuthRequest.isLoggedIn(this)) {
                intent = new Intent(this, LoginActivity.class);
            } else if (AppUtils.isEnterpriseUser(this)) {
                intent = new Intent(this, EnterpriseMainActivity.class);
                intent.putExtra("enterFromSplash", true);
            } else {
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("enterFromSplash", true);
            }
            // CLEAR_TOP closes any activities above an existing instance of the target in its
            // task. The zero transition suppresses the switch animation.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    public boolean isPaused() {
        return paused;
    }

    @Override
    public void onUpgradeInfo(UpgradeInfoResponse response) {
        // A null or unsuccessful response is not stored, so any previously saved upgrade info
        // stays as it was.
        if (response != null
                && response.isSuccess()) {
            AccountUtils.saveUpgradeInfo(this, response);
        }
    }

    /**
     * Upgrade errors are not acted on, and no routing starts from here.
     */
    @Override
    public void onUpgradeError(String error) {
    }

    /**
     * Deferring or cancelling an upgrade reruns the login check and routing. If navigateNext(true)
     * is reached while the screen is paused, it does nothing.
     */
    @Override
    public void onUpgradeDeferred() {
        checkLoginAndNavigate();
    }

    @Override
    public void onUpgradeCancelled() {
        checkLoginAndNavigate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        if (!splashShown) {
            final Message msg = handler.obtainMessage(MSG_NEXT);
            handler.sendMessageDelayed(msg, SPLASH_DELAY_MILLIS);
        }
        // This check runs on every resume, including the first. When an update is due, restartSelf
        // replaces this instance, so the launch sequence in onCreate runs again.
        if (isDailyUpdateDue()) {
            restartSelf();
        }

    }

    /**
     * Starts a fresh SplashScreenActivity with CLEAR_TOP and finishes this one.
     */
    protected void restartSelf() {
        Intent i = new Intent();
        i.setClass(SplashScreenActivity.this, SplashScreenActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onPause() {
        // Set before super.onPause() so that navigateNext(true) treats the screen as paused from
        // this point on.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending MSG_NEXT so it is not delivered after destruction.
        handler.removeMessages(MSG_NEXT);
    }

    /**
     * An update is due when the last daily update was not today, the hour is 5 or later, and the
     * stored time is in the past. For example, with the last update yesterday at 23:00 and the
     * time now 06:00, hour 6 > 4, so the result is true; at 04:30, hour 4 fails the check. A
     * stored time ahead of the clock also gives false.
     */
    private boolean isDailyUpdateDue() {
        long lastUpdateDaily = AccountUtils.getLastDailyUpdateTime(this);
        Calendar cal = Calendar.getInstance();
        int hrs = cal.get(Calendar.HOUR_OF_DAY);
        return (!DateUtils.isToday(lastUpdateDaily)
                && hrs > 4 && System.currentTimeMillis() > lastUpdateDaily);
    }

    /**
     * A user with a bound phone, or a logged-out user, goes straight to navigateNext(true), which
     * picks the main screen or login. A logged-in user without a bound phone is first sent to
     * BindPhoneActivity under request code 1.
     */
    private void checkLoginAndNavigate() {
        boolean phoneVerified = AccountUtils.isPhoneBound(this);
        if (phoneVerified) {
            navigateNext(true);
        } else if (AuthRequest.isLoggedIn(this)) {
            Intent verifyPhoneIntent = new Intent(this, BindPhoneActivity.class);
            startActivityForResult(verifyPhoneIntent, 1);
        } else {
            navigateNext(true);
        }
        long currentTime = System.currentTimeMillis();
        // The navigate time is saved in all three branches, including the one that only started
        // the binding screen.
        AccountUtils.saveNavigateTime(this, currentTime);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After phone binding (request 1), results 101 and 102 route through navigateNext(false),
        // which ignores the paused flag. Any other result leaves this screen as it is.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 101:
                    case 102:
                        navigateNext(false);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reacts only to MSG_NEXT, by marking the splash as shown in AccountUtils. Other message codes
     * are ignored.
     */
    private static class SplashHandler extends WeakHandler<SplashScreenActivity> {

        SplashHandler(SplashScreenActivity activity) {
            super(activity);
        }

        @Override
        protected void handleMessage(SplashScreenActivity activity, Message msg) {
            switch (msg.what) {
                case MSG_NEXT:
                    AccountUtils.markSplashShown(activity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Requests the DEFAULT_VARIANT image configuration using the application context. A successful
     * response is passed to cacheCustomImage, and failures are ignored.
     */
    private void fetchCustomImage() {
        ImageRequest.requestAppImage(getApplicationContext(), DEFAULT_VARIANT, new ApiCallbacks.ResponseCallback<CustomImageResponse>() {
            @Override
            public void onSuccess(int statusCode, final CustomImageResponse response) {
                if (response != null && response.isSuccess()) {
                    cacheCustomImage(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error) {

            }
        });
    }

    /**
     * Skips reloading when a stored response exists whose first entry has the same small and large
     * URLs as the new one. Otherwise the new image is downloaded.
     */
    private void cacheCustomImage(final CustomImageResponse response) {
        CustomImageEntity entity = getFirstEntry(response);
        if (entity != null) {
            CustomImageResponse originalResponse = AccountUtils.getCustomImageResponse(getApplicationContext());
            if (originalResponse != null) {
                CustomImageEntity originalEntity = getFirstEntry(originalResponse);
                if (entity.getSmallImageUrl().equals(originalEntity.getSmallImageUrl())
                        && entity.getLargeImageUrl().equals(originalEntity.getLargeImageUrl())) {
                    return;
                }
            }
            // This displayer only saves the response and never sets the bitmap on splashImage, so
            // the load just fills the memory and disk caches. Because the response is saved only
            // once a load reaches the displayer, showCustomSplash can find the image cached on a
            // later launch.
            loadSplashImage(entity, new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                @Override
                public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageLoadingInfo, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                    AccountUtils.saveCustomImageResponse(getApplicationContext(), response);
                }
            });
        }
    }

    /**
     * Works from the response stored by an earlier launch, not the one being fetched now. It
     * colours the status bar with the entry's background colour; with no stored entry, the status
     * bar gets the default colour C1 instead.
     */
    private void showCustomSplash() {
        final CustomImageResponse response = AccountUtils.getCustomImageResponse(getApplicationContext());
        CustomImageEntity entity = getFirstEntry(response);
        if (entity != null) {
            com.statusbar.helper.StatusBarColorHelper.setColor(this, Color.parseColor(entity.getBackgroundColor()));
            String url = entity.getSmallImageUrl();
            if (DialogUtils.isLargeScreen((Context) this)) {
                url = entity.getLargeImageUrl();
            }
            final String backgroundColor = entity.getBackgroundColor();
            if (!TextUtils.isEmpty(url)) {
                // A cached image is shown now. An uncached one is only downloaded, and its
                // response saved, for use on a later launch.
                if (ImageLoader.isImageCached(url)) {
                    com.nostra13.universalimageloader.core.display.BitmapDisplayer loadingListener = new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                        @Override
                        public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageLoadingInfo, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                            if (bitmap != null) {
                                splashImage.setVisibility(View.VISIBLE);
                                RelativeLayout.LayoutParams
                                        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                                splashImage.setLayoutParams(params);
                                splashImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                splashImage.setImageBitmap(bitmap);
                            }
                        }
                    };
                    // The image stays hidden until the bitmap arrives. The displayer then makes it
                    // visible, full-size and centred with FIT_CENTER.
                    splashImage.setVisibility(View.INVISIBLE);
                    loadSplashImage(entity, loadingListener);

                    // An unparsable colour string is logged, and the root background stays
                    // unchanged.
                    try {
                        rootLayout.setBackgroundColor(Color.parseColor(backgroundColor));
                    } catch (Exception e) {
                        LogUtils.error(TAG, e);
                    }
                } else {
                    loadSplashImage(entity, new com.nostra13.universalimageloader.core.display.BitmapDisplayer() {
                        @Override
                        public void display(Bitmap bitmap, com.nostra13.universalimageloader.core.imageaware.ImageAware imageLoadingInfo, com.nostra13.universalimageloader.core.assist.LoadedFrom loadedFrom) {
                            AccountUtils.saveCustomImageResponse(getApplicationContext(), response);
                        }
                    });
                }
            }
        } else {
            com.statusbar.helper.StatusBarColorHelper.setColor(this, getResources().getColor(R.color.C1));
        }
    }

    /**
     * Loads the small image URL, or the large one on large screens, through the universal image
     * loader with memory and disk caching, and hands the result to the given displayer. An empty
     * URL loads nothing, so the displayer never runs.
     */
    private void loadSplashImage(CustomImageEntity entity, com.nostra13.universalimageloader.core.display.BitmapDisplayer loadingListener) {
        com.nostra13.universalimageloader.core.DisplayImageOptions options = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().displayer(loadingListener).cacheInMemory(true).cacheOnDisk(true).build();
        String url = entity.getSmallImageUrl();
        if (DialogUtils.isLargeScreen((Context) this)) {
            url = entity.getLargeImageUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, splashImage, options);
        }

    }

    /**
     * Returns the first list entry, or null for a null response, a null list or an empty list.
     */
    private CustomImageEntity getFirstEntry(CustomImageResponse response) {
        if (response != null) {
            List<CustomImageEntity> entityList = response.getList();
            if (entityList != null
                    && entityList.size() > 0) {
                CustomImageEntity customImageEntity = entityList.get(0);
                return customImageEntity;
            }
        }
        return null;
    }


    /**
     * The stored splash is shown before the fetch starts, so a newly fetched configuration only
     * affects later launches.
     */
    private void loadSplash() {
        showCustomSplash();
        fetchCustomImage();
    }


}
