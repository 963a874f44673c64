/*
 * Shows one or two smart-eye pictures as web-page fragments in a tab host backed by a
 * non-swipeable pager, with cab and road image URLs taken from a parcelable intent extra.
 * mCurrentUrl follows the selected tab, and the download, share and locate actions all work on
 * that URL. The fragments call back when loading changes, which turns the action buttons on or
 * off, and when the bar mode changes, which slides the action bar, tab strip and button row in or
 * out. Share results and cleanup are passed on to the share SDK in onActivityResult and onDestroy.
 */
package com.cydalin.android.truck.manager.ui;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.adapter.TabPagerAdapter;
import com.cydalin.android.truck.manager.net.entity.ShareEntity;
import com.cydalin.android.truck.manager.net.entity.smarteye.SmartParamsEntity;
import com.cydalin.android.truck.manager.ui.fragment.WebPageFragment;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.LogUtils;
import com.cydalin.android.truck.manager.utils.ToastManager;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.CustomViewPager;
import com.cydalin.android.truck.manager.view.ShareDialog;
import com.cydalin.android.truck.manager.view.TabItemView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;

public class SmartEyePicturePreviewActivity extends BaseTitleActivity
    implements TabPagerAdapter.TabChangeListener, WebPageFragment.WebPageCallback {

    public static final String TAG = "SmartEyePicturePreviewActivity";
    private static final int ANIMATION_DURATION = 200;
    private static final String PROPERTY_TRANSLATION_X = "TranslationX";
    private static final int DIVIDER_HEIGHT = 6;

    @InjectView(android.R.id.tabhost)
    TabHost mTabHost;
    @InjectView(R.id.image_pager)
    CustomViewPager mViewPager;
    @InjectView(R.id.layout_bottom)
    LinearLayout mButtonContainer;
    @InjectView(R.id.text_download)
    TextView mDownload;
    @InjectView(R.id.text_locate)
    TextView mLocate;
    @InjectView(R.id.text_share)
    TextView mShare;
    @InjectView(R.id.tab_container)
    RelativeLayout mTabContainer;
    @InjectView(R.id.action_bar)
    RelativeLayout mActionBar;
    private TabPagerAdapter mAdapter;
    /**
     * Index of the tab selected before the current change; slideView reads it before onTabSelected
     * updates it.
     */
    private int mCurrentPage = 0;
    private String mCurrentUrl;
    private TabWidget mTabWidget;
    /**
     * Starts as an empty instance so it is never null, even when the intent carries no parameters
     * or reading them throws.
     */
    private SmartParamsEntity mParams = new SmartParamsEntity();

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_smart_eye_picture_preivew);
        // Injection runs after setContentView so the bound IDs exist in the inflated layout.
        ButterKnife.inject(this);
        initViews();
    }

    private void initViews() {
        if (getIntent() != null) {
            try {
                // If reading the parcel throws, mParams is not reassigned and keeps its default
                // instance, so the code below still runs.
                mParams = getIntent().getParcelableExtra("extra_parcel_param");
                if (mParams == null) {
                    mParams = new SmartParamsEntity();
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e);
                showLoadError();
            }
        }

        mTabHost.setup();
        mViewPager.setEnableSwitch(false);
        mAdapter = new TabPagerAdapter(this, mTabHost, mViewPager);
        // A limit of 2 keeps both possible tab pages alive, so switching tabs does not reload the
        // other picture.
        mViewPager.setOffscreenPageLimit(2);
        mTabWidget = mTabHost.getTabWidget();
        mTabWidget.setDividerDrawable(null);
        mAdapter.setTabChangeListener(this);
        mViewPager.setAdapter(mAdapter);

        // If either URL is empty, the tab strip is hidden and one tab shows the road URL, or the
        // cab URL when road is empty. For example, cab "" and road "r" give mCurrentUrl "r".
        if (TextUtils.isEmpty(mParams.getCabUrl()) || TextUtils.isEmpty(mParams.getRoadUrl())) {
            mTabContainer.setVisibility(View.GONE);

            Bundle bundle = new Bundle();
            mCurrentUrl = mParams.getRoadUrl();
            if (TextUtils.isEmpty(mCurrentUrl)) {
                mCurrentUrl = mParams.getCabUrl();
            }
            bundle.putString("extra_string_url", mCurrentUrl);
            addTab(WebPageFragment.class, R.string.label_driver_cab, true, bundle);
        } else {
            mTabWidget.setBackgroundColor(getResources().getColor(R.color.C9));
            Bundle bundleCab = new Bundle();
            bundleCab.putString("extra_string_url", mParams.getCabUrl());
            addTab(WebPageFragment.class, R.string.label_driver_cab, true, bundleCab);

            Bundle bundleRoad = new Bundle();
            bundleRoad.putString("extra_string_url", mParams.getRoadUrl());
            addTab(WebPageFragment.class, R.string.label_road, false, bundleRoad);
            mCurrentUrl = mParams.getCabUrl();
        }
        mTabHost.setCurrentTab(0);
        // Runs after layout because the container's width is needed to size the divider. The
        // listener removes itself at the first nonzero width, so the divider is added only once.
        mTabContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mTabContainer.getWidth() > 0) {
                    mTabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    addDividerLine();
                }
            }
        });
    }

    private void addDividerLine() {
        if (mTabContainer.getVisibility() == View.VISIBLE) {
            View line = new View(this);
            // A bottom-left strip half the container's width marks the first of two tabs.
            // onTabSelected slides it when it sits at child index 1.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mTabContainer.getWidth() / 2, DIVIDER_HEIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            line.setBackgroundColor(getResources().getColor(R.color.C1));
            mTabContainer.addView(line, params);
        }
    }

    private void addTab(Class fragment, int title, boolean isFirst, Bundle bundle) {
        TabItemView tabItemView = new TabItemView(this);
        tabItemView.setTabName(title);
        tabItemView.setDrawable(0, 105);
        tabItemView.setTextSize(getResources().getDimension(R.dimen.textsize_etc_main_item));
        tabItemView.setBackgroundColor(getResources().getColor(R.color.C9));
        tabItemView.setTextColor(getResources().getColorStateList(R.color.bg_smart_preview_tab));
        tabItemView.setRightDividerColor(R.color.C7);

        // Only the first tab shows a right divider, which separates it from the second.
        if (isFirst) {
            tabItemView.setRightDividerVisibility(View.VISIBLE);
        } else {
            tabItemView.setRightDividerVisibility(View.GONE);
        }
        mAdapter.addTab(tabItemView, getString(title), fragment, bundle);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    public void onTabSelected(int position) {
        if (position == 0) {
            mCurrentUrl = mParams.getCabUrl();
        } else {
            mCurrentUrl = mParams.getRoadUrl();
        }
        // The child at index 1 is slid only if it exists.
        View countLayout = mTabContainer.getChildAt(1);
        if (countLayout != null) {
            slideView(countLayout);
        }
        mCurrentPage = position;
    }

    private void slideView(View view) {
        int currentX = (int) view.getTranslationX();
        // Slides from the previous page's offset to the other half. With a width of 300, going
        // from page 0 gives 0 → 300, and going back from page 1 with translation 300 gives 300 →
        // 0.
        ObjectAnimator animator = ObjectAnimator
            .ofFloat(view, PROPERTY_TRANSLATION_X, mCurrentPage * view.getWidth(),
                view.getWidth() - currentX);
        animator.start();
    }

    @Override
    public void onBarVisibilityChanged(int barMode) {
        updateBarsVisibility(barMode);
    }

    @Override
    public void onLoadStateChanged(boolean loaded) {
        if (loaded) {
            enableButtons();
        } else {
            disableButtons();
        }
    }

    private void showLoadError() {
        ToastManager.show(this, getString(R.string.message_image_load_failed));
    }

    // 1001 shows the bars, 1002 hides them
    private void updateBarsVisibility(int state) {
        switch (state) {
            case 1001:
                // Each bar is made visible and then slid down from above its resting place; the
                // tab strip starts above both its own height and the action bar's.
                if (mActionBar.getVisibility() != View.VISIBLE) {
                    mActionBar.setVisibility(View.VISIBLE);
                    slideAnimation(mActionBar, 0, 0, -mActionBar.getHeight(), 0);
                }
                // The tab strip is animated only when there are two tabs, so in single-tab mode it
                // stays hidden.
                if (mTabContainer.getVisibility() != View.VISIBLE && mAdapter.getCount() > 1) {
                    mTabContainer.setVisibility(View.VISIBLE);
                    slideAnimation(mTabContainer, 0, 0, -mTabContainer.getHeight() - mActionBar.getHeight(), 0);
                }
                if (mButtonContainer.getVisibility() != View.VISIBLE) {
                    mButtonContainer.setVisibility(View.VISIBLE);
                    slideAnimation(mButtonContainer, 0, 0, mButtonContainer.getHeight(), 0);
                }
                break;
            case 1002:
                if (mActionBar.getVisibility() == View.VISIBLE) {
                    // The action bar is removed from layout, while the other two become INVISIBLE
                    // and keep their space.
                    mActionBar.setVisibility(View.GONE);
                    slideAnimation(mActionBar, 0, 0, 0, -mActionBar.getHeight());
                }
                if (mTabContainer.getVisibility() == View.VISIBLE && mAdapter.getCount() > 1) {
                    mTabContainer.setVisibility(View.INVISIBLE);
                    slideAnimation(mTabContainer, 0, 0, 0, -mTabContainer.getHeight() - mActionBar.getHeight());
                }
                if (mButtonContainer.getVisibility() == View.VISIBLE) {
                    mButtonContainer.setVisibility(View.INVISIBLE);
                    slideAnimation(mButtonContainer, 0, 0, 0, mButtonContainer.getHeight());
                }
                break;
        }
    }

    private TranslateAnimation slideAnimation(View view, int fromX, int toX, int fromY, int toY) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(ANIMATION_DURATION);
        animation.setInterpolator(new LinearInterpolator());
        // Fill-after keeps each view at the animation's end position once the 200 ms slide
        // completes.
        animation.setFillAfter(true);
        view.startAnimation(animation);
        return animation;
    }

    @Override
    public void onEventMainThread(BusEvent busEvent) {
        handleBusEvent(busEvent);
        finish();
    }

    /**
     * Return the title text of this activity
     */
    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_real_sight);
    }

    @OnClick(R.id.text_download)
    public void downloadPic(View view) {
        boolean sucess = false;
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            // The file comes from the image loader's disk cache under the current URL, so a
            // download works only for a picture already cached. Saving succeeds when a non-empty
            // path is returned; any other outcome shows the failure toast.
            File bitmapFile = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache().get(mCurrentUrl);
            if (bitmapFile != null) {
                String url = AppUtils.saveImageToAlbum(SmartEyePicturePreviewActivity.this, bitmapFile);
                if (!TextUtils.isEmpty(url)) {
                    sucess = true;
                }
            }
        }
        if (sucess) {
            ToastManager.show(SmartEyePicturePreviewActivity.this, R.string.msg_real_sight_download_successful);
        } else {
            ToastManager.show(SmartEyePicturePreviewActivity.this, R.string.msg_real_sight_download_failed);
        }
    }

    @OnClick(R.id.text_share)
    public void sharePic(View view) {

        if (!TextUtils.isEmpty(mCurrentUrl)) {
            ShareEntity entity = new ShareEntity();
            entity.setImageUrl(mCurrentUrl);
            ShareDialog dialog = ShareDialog.newInstance(entity,
                getResources().getString(R.string.share_dialog_title));
            dialog.show(getSupportFragmentManager(), "ShareDialog");
        } else {
            LogUtils.error(TAG, "share --> pic url is missing ...");
        }
    }

    @OnClick(R.id.text_locate)
    public void locatePic() {
        if (!TextUtils.isEmpty(mCurrentUrl)) {

            // Combines the picture's latitude and longitude from the intent parameters with the
            // current URL into a page that opens in the in-app web view.
            String path = TruckHelper.getPhotoLocationUrl(this, mParams.getPicLat(), mParams.getPicLng(), mCurrentUrl);
            InnerWebViewActivity.openInnerPage(SmartEyePicturePreviewActivity.this, path, null, null, false);
        } else {
            LogUtils.error(TAG, "locate --> pic url is missing ...");
        }

    }

    private void enableButtons() {
        mDownload.setEnabled(true);
        mShare.setEnabled(true);
        mLocate.setEnabled(true);
    }

    private void disableButtons() {
        mDownload.setEnabled(false);
        mShare.setEnabled(false);
        mLocate.setEnabled(false);
    }

    /** {@inheritDoc} */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share-SDK results come back through this activity, so they are forwarded for the share
        // flow to finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /** {@inheritDoc} */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the share SDK's resources for this activity after the activity itself is torn
        // down.
        UMShareAPI.get(this).release();
    }
}
