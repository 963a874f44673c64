package com.cydalin.android.truck.manager.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import butterknife.ButterKnife;
import butterknife.InjectView;

import de.greenrobot.event.EventBus;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.TabPagerAdapter;
import com.cydalin.android.truck.manager.event.FmsAllReadEvent;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.CustomViewPager;
import com.cydalin.android.truck.manager.view.TabItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * Container for notification.
 */
public class NotificationContainerFragment extends BaseFragment implements TabPagerAdapter.TabChangeListener {
    @InjectView(R.id.viewPager)
    CustomViewPager mViewPager;
    @InjectView(android.R.id.tabhost)
    TabHost mTabHost;
    @InjectView(R.id.tab_container)
    RelativeLayout mTabContainer;

    public static final int TAB_LABEL_RES = R.string.tab_notifacation_page_label;
    public static final int TAB_ICON_RES = R.drawable.selector_tab_notification;
    public static final int PAGE_CAR_EVENT = 0;
    public static final int PAGE_FMS_EVENT = 1;

    private static final int PAGE_COUNT = 3;

    private static final String TRANSLATION_PROPERTY = "TranslationX";
    private static final String INDICATOR_INDEX_KEY = "indicator_index";

    private TabPagerAdapter pagerAdapter;
    private TitleBar titleBar;
    private boolean hasUnreadEvent;
    private TabActionListener actionListener;

    private boolean userVisible;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LayoutInflater myInflater = LayoutInflater.from(getActivity());
        View layout = myInflater.inflate(R.layout.fragment_notification_container, null);
        ButterKnife.inject(this, layout);
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);
        return layout;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupTabs();
        // The host activity must implement TabActionListener, or this cast throws.
        this.actionListener = (TabActionListener) getActivity();
    }

    private void setupTabs() {
        mTabHost.setup();
        mTabHost.getTabWidget().setDividerDrawable(R.drawable.notification_tab_vertical_line);
        pagerAdapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), mTabHost, mViewPager);
        pagerAdapter.setTabChangeListener(this);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(1);

        // Tabs are added in page order: car events become page 0 (PAGE_CAR_EVENT) and the web page
        // becomes page 1 (PAGE_FMS_EVENT).
        addTab(NotificationFragment.class, R.string.label_notification_tab_car_event, null);
        String truckId = null;
        boolean isFromFmsNotification = false;
        if (getArguments() != null) {
            truckId = getArguments().getString("truck_id");
            isFromFmsNotification = getArguments().getBoolean("from_fms_notification", false);
        }
        Bundle arguments = new Bundle();
        arguments.putString("page_url", TruckHelper.getMessageMonitorUrl(getActivity()));
        arguments.putBoolean("need_token", true);
        arguments.putBoolean("show_action_bar", false);
        arguments.putString("truck_id", truckId);
        addTab(InnerWebViewFragment.class, R.string.label_notification_tab_fms_event, arguments);

        // Tab 1 is the FMS page added above.
        if (isFromFmsNotification) {
            mTabHost.setCurrentTab(1);
        } else {
            mTabHost.setCurrentTab(0);
        }
        // The container's width is 0 until it is laid out, and the divider's width depends on it.
        // The listener removes itself after the first positive width so the divider is added only
        // once.
        mTabContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // wait until the container has been laid out
                        if (mTabContainer.getWidth() > 0) {
                            mTabContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            addTabDivider();
                            // A tab selected before layout finished had no divider to move, so
                            // when opening on the FMS page the indicator is shifted here.
                            if (mViewPager.getCurrentItem() == PAGE_FMS_EVENT) {
                                View indicator = mTabContainer.getChildAt(1);
                                animateIndicator(indicator);
                            }
                        }
                    }
                }
        );
        bindTitleBarClick();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
    }

    public boolean isUserVisible() {
        return userVisible;
    }

    private void addTab(Class<?> fragmentClass, int labelRes, Bundle fragmentArgs) {
        TabItemView tab = new TabItemView(getActivity());
        tab.setTabName(labelRes);
        tab.setDrawable(0, 105);
        tab.setTextSize(getResources().getDimension(R.dimen.font_size_A3));
        tab.setBackgroundColor(getResources().getColor(R.color.C9));
        tab.setTextColor(getResources().getColorStateList(R.color.bg_notification_tab_text_color));
        pagerAdapter.addTab(tab, getString(labelRes), fragmentClass, fragmentArgs);
    }

    private void addTabDivider() {
        View divider = new View(getActivity());
        // Half the width because there are two tabs. The bar is 3px high and starts under the left
        // tab.
        int width = mTabContainer.getWidth() / 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, 3);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        divider.setBackgroundColor(getResources().getColor(R.color.C1));
        mTabContainer.addView(divider, layoutParams);
    }

    private void bindTitleBarClick() {
        // The host activity must be MainActivity, or this cast throws.
        final MainActivity mainActivity = (MainActivity) getActivity();
        titleBar = mainActivity.getTitleBar();
        if (titleBar != null) {
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The left title-bar action (mark all as read) marks page 0 and runs the secondary
                    // action on page 1. Nothing happens without a listener.
                    if (mViewPager.getCurrentItem() == 0 && actionListener != null) {
                        actionListener.onMenuClick(v, mainActivity);
                    } else if (mViewPager.getCurrentItem() == 1 && actionListener != null) {
                        actionListener.onSecondaryAction();
                    }
                }
            });
        }
    }

    @Override
    protected String getTitle() {
        return null;
    }

    @Override
    public void onTabSelected(int position) {
        // The highlight shows the filter state on page 0 and the cached unread flag on page 1.
        if (mViewPager.getCurrentItem() == 0 && actionListener != null) {
            getTitleBarView().setActionHighlighted(actionListener.isFilterEnabled());
        } else if (mViewPager.getCurrentItem() == 1) {
            getTitleBarView().setActionHighlighted(hasUnreadEvent);
        }
        // Index 1 is taken to be the divider appended by addTabDivider, so the container must hold
        // exactly one child before it. Until the first layout adds the divider this is null and no
        // animation runs.
        View indicator = mTabContainer.getChildAt(1);
        if (indicator != null) {
            animateIndicator(indicator);
        }
    }

    private void animateIndicator(View indicator) {
        float width = mTabContainer.getWidth() / 2;
        // Moves the indicator from the other tab's slot to the current one, assuming exactly two
        // pages. With a 720px container, width is 360: page 1 animates 0→360 and page 0 animates
        // 360→0. Width comes from integer division before the float conversion, so 721px also
        // gives 360.
        ObjectAnimator trans = ObjectAnimator.ofFloat(indicator, TRANSLATION_PROPERTY, (1 - mViewPager.getCurrentItem()) * width, mViewPager.getCurrentItem() * width);
        trans.start();
    }

    public Fragment getFragment(int position) {
        // Returns null before setupTabs has created the adapter.
        return pagerAdapter != null ? pagerAdapter.getFragment(position) : null;
    }

    /**
     * Events arriving while the fragment is not visible to the user are dropped entirely. The
     * unread flag is cached so onTabSelected can restore the highlight later.
     */
    public void onEventMainThread(FmsAllReadEvent fmsAllReadEvent) {
        if (getUserVisibleHint() && fmsAllReadEvent != null) {
            hasUnreadEvent = fmsAllReadEvent.hasUnread();
            if (mViewPager.getCurrentItem() == 1 && getTitleBarView() != null) {
                getTitleBarView().setActionHighlighted(fmsAllReadEvent.hasUnread());
            }
        }
    }

    private TitleBar getTitleBarView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            return ((MainActivity) activity).getTitleBar();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public interface TabActionListener {
        void onMenuClick(View menu, Activity activity);

        boolean isFilterEnabled();

        void onSecondaryAction();
    }
}
