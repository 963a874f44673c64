/*
 * Shows one of two photo lists, manual photos or event photos, in a single content container and
 * switches between them with two bottom tabs. The starting list comes from an intent extra that
 * defaults to manual, and mPictureType records which list is showing so that tapping the active
 * tab does nothing. switchFragment hides every fragment in the manager, then shows the one tagged
 * with the target class name or creates it on first use, so each list is built once and kept
 * afterwards. The hosted fragments call back in to attach date/time and drop-down fragments, to
 * read the condition and title bars, and to report loading, which hides the condition bar and
 * bottom layout until photos arrive.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.adapter.TabPagerAdapter;
import com.cydalin.android.truck.manager.view.SimpleConditionBar;
import com.cydalin.android.truck.manager.view.TitleBar;

import java.util.List;

/**
 * 智能眼照片列表界面
 */
public class SmartEyePhotoListActivity extends BaseTitleActivity
    implements TabPagerAdapter.TabChangeListener, ManualPhotoListFragment.ConditionBarHost,
    ManualPhotoListFragment.LoadingListener {

    private LinearLayout mBottomLayout;
    private ViewGroup mManualTabLayout;
    private TextView mManualTab;
    private ViewGroup mEventTabLayout;
    private TextView mEventTab;
    private SimpleConditionBar mConditionBar;
    /**
     * Holds TYPE_MANUAL or TYPE_EVENT for the list now shown; the tab click listeners compare
     * against it.
     */
    private int mPictureType;
    private TitleBar mTitleBar;
    public static final int TYPE_MANUAL = 0;
    public static final int TYPE_EVENT = 1;
    private static final String TAG = "SmartEyePhotoListActivity";
    public static final String EXTRA_PICTURE_TYPE = "extra_str_picture_type";

    /** {@inheritDoc} */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_eye_photo_list_activity);
        initTitleBar();
        initViews();
    }

    private void initViews() {
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mManualTabLayout = (ViewGroup) findViewById(R.id.tab_manual_photo_layout);
        mManualTab = (TextView) findViewById(R.id.tab_manual_photo);
        mManualTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureType != TYPE_MANUAL) {
                    showManualPhotos();
                }
            }
        });

        mEventTabLayout = (ViewGroup) findViewById(R.id.tab_event_photo_layout);
        mEventTab = (TextView) findViewById(R.id.tab_event_photo);
        mEventTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPictureType != TYPE_EVENT) {
                    showEventPhotos();
                }
            }
        });
        mConditionBar = (SimpleConditionBar) findViewById(R.id.condition_bar);
        // Read only after both tab text views are found, because showManualPhotos and
        // showEventPhotos change their selected state.
        mPictureType = getIntent().getIntExtra(EXTRA_PICTURE_TYPE, TYPE_MANUAL);
        if (mPictureType == TYPE_MANUAL) {
            showManualPhotos();
        } else {
            showEventPhotos();
        }
    }

    private void showManualPhotos() {
        // Updating the type first makes later taps on this tab no-ops. The selected flags drive
        // the tab styling.
        mPictureType = TYPE_MANUAL;
        mManualTab.setSelected(true);
        mEventTab.setSelected(false);
        // The intent extras become the fragment's arguments only when it is first created. Later
        // switches show the existing instance unchanged.
        switchFragment(this, ManualPhotoListFragment.class.getName(), getIntent()
            .getExtras());
    }

    private void showEventPhotos() {
        mPictureType = TYPE_EVENT;
        mManualTab.setSelected(false);
        mEventTab.setSelected(true);
        switchFragment(this, EventPhotoListFragment.class.getName(), getIntent()
            .getExtras());
    }

    private void initTitleBar() {
        mTitleBar = TitleBar.from(this);
        mTitleBar.setItemText(getTitleText(), 1);
    }

    /** {@inheritDoc} */
    @Override
    public void onTabSelected(int index) {

    }

    /**
     * The class name serves as both the fragment to instantiate and its manager tag, which lets a
     * later call find the same instance. For example, manual → event → manual creates two
     * fragments and then reshows the first one.
     */
    public void switchFragment(Context context, String name, Bundle args) {
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        // Everything is hidden before the target is shown, so at most the target stays visible
        // from this container. Fragments added by attachFragment and showFragment are in the same
        // manager, so they are hidden too.
        hideAllFragments(ft);
        Fragment fragment = getSupportFragmentManager()
            .findFragmentByTag(name);
        if (fragment == null) {
            fragment = Fragment.instantiate(context, name,
                args);
            ft.add(R.id.content_fragment, fragment, name);
        } else {
            ft.show(fragment);
        }
        // Allowing state loss lets the switch commit even after the activity state is saved,
        // without an exception; the change may then be missing when the state is restored.
        ft.commitAllowingStateLoss();
    }

    private void hideAllFragments(FragmentTransaction ft) {
        // getFragments can return null or include null slots, hence both checks.
        List<Fragment> fragments = getSupportFragmentManager()
            .getFragments();
        if (fragments != null && fragments.size() > 0) {
            for (Fragment f : fragments) {
                if (f != null) {
                    ft.hide(f);
                }
            }
        }
    }

    /**
     * Adds the fragment to the date/time container, or shows it if it is already added.
     *
     * @param fragment the fragment to attach
     */
    @Override
    public void attachFragment(Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        // Re-adding an already added fragment is avoided; an existing one is only shown again.
        if (!fragment.isAdded()) {
            ft.add(R.id.date_time_layout, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Adds the fragment to the drop-down container, or shows it if it is already added.
     *
     * @param fragment the fragment to show
     * @param changed  whether the transition is animated
     */
    @Override
    public void showFragment(Fragment fragment, boolean changed) {
        FragmentTransaction ft = getSupportFragmentManager()
            .beginTransaction();
        if (changed) {
            // Custom animations must be set before add or show to apply to them; 0, 0 clears any
            // animation.
            ft.setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
        } else {
            ft.setCustomAnimations(0, 0);
        }
        if (!fragment.isAdded()) {
            ft.add(R.id.drop_down_layout, fragment);
        } else {
            ft.show(fragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides the fragment if it is currently visible.
     *
     * @param fragment  the fragment to hide
     * @param animation whether the transition is animated
     * @return true if the fragment was hidden
     */
    @Override
    public boolean hideFragment(Fragment fragment, boolean animation) {
        boolean hide = false;
        // Null or already hidden fragments are skipped, and the method then returns false without
        // committing a transaction.
        if (fragment != null && !fragment.isHidden()) {
            FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
            if (animation) {
                ft.setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
            } else {
                ft.setCustomAnimations(0, 0);
            }
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
            hide = true;
        }
        return hide;
    }

    /**
     * Return the SimpleConditionBar instance
     */
    @Override
    public SimpleConditionBar getConditionBar() {
        return mConditionBar;
    }

    /**
     * Return the TitleBar instance of this activity.
     */
    @Override
    public TitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onEventMainThread(BusEvent busEvent) {
        // Any bus event delivered here closes the activity once it has been handled.
        handleBusEvent(busEvent);
        finish();
    }

    /**
     * Return the title text of this activity
     */
    @Override
    protected String getTitleText() {
        return getString(R.string.label_truck_camera);
    }

    @Override
    public void onPhotosLoaded() {
        // Paired with onPhotosLoading: the condition bar and bottom tabs are hidden while a list
        // loads and come back when loading ends.
        mConditionBar.setVisibility(View.VISIBLE);
        mBottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPhotosLoading() {
        mConditionBar.setVisibility(View.GONE);
        mBottomLayout.setVisibility(View.GONE);
    }
}
