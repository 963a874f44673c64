/*
 * Keeps a TabHost and a ViewPager on the same index. The TabHost only draws the tab indicators,
 * with empty contents, and the pager shows one fragment per tab. The constructor registers the
 * adapter as tab listener, pager adapter and page listener, so callers only need addTab to build
 * the tabs. A tab tap reaches onTabChanged and moves the pager; a swipe reaches onPageSelected and
 * moves the tab. mFragments records which page fragments currently exist, for getFragment.
 */
package com.cydalin.android.truck.manager.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Joins a TabHost and a ViewPager: each tab is a fragment page; selecting a tab moves the pager
 * and swiping the pager selects the tab.
 */
public class TabPagerAdapter extends FragmentPagerAdapter
        implements TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {

    /** Told when a tab (page) becomes the current one. */
    public interface TabChangeListener {
        void onTabSelected(int position);
    }

    private final Context mContext;
    private final TabHost mTabHost;
    private final ViewPager mViewPager;
    private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
    /**
     * Maps position to fragment. It is filled in instantiateItem and cleared in destroyItem; a
     * position with no live fragment is absent.
     */
    private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();
    private TabChangeListener mListener;

    private static final class TabInfo {
        private final Class<?> clss;
        private final Bundle args;

        TabInfo(Class<?> clss, Bundle args) {
            this.clss = clss;
            this.args = args;
        }
    }

    /** Tab contents are empty views; the pager shows the pages. */
    private static class DummyTabFactory implements TabHost.TabContentFactory {
        private final Context mContext;

        DummyTabFactory(Context context) {
            mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            // A bare view with zero minimum size, so the TabHost's content area holds nothing of
            // its own.
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TabPagerAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
        this(activity, activity.getSupportFragmentManager(), tabHost, pager);
    }

    public TabPagerAdapter(FragmentActivity activity, FragmentManager fm, TabHost tabHost, ViewPager pager) {
        super(fm);
        mContext = activity;
        mTabHost = tabHost;
        mViewPager = pager;
        mTabHost.setOnTabChangedListener(this);
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void setTabChangeListener(TabChangeListener listener) {
        mListener = listener;
    }

    /** Adds a tab with the given indicator view; its page is a new clss fragment with args. */
    public void addTab(View indicator, String tag, Class<?> clss, Bundle args) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag).setIndicator(indicator);
        tabSpec.setContent(new DummyTabFactory(mContext));
        // The TabInfo is added at the same index the TabHost gives the new tab, which lets one
        // position number serve both widgets. notifyDataSetChanged then makes the pager re-read
        // getCount.
        mTabs.add(new TabInfo(clss, args));
        mTabHost.addTab(tabSpec);
        notifyDataSetChanged();
    }

    /** The page fragment at position, or null before it was created. */
    public Fragment getFragment(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        // Builds a new instance by class name on each call, so the class needs a public
        // no-argument constructor. args becomes the fragment's arguments Bundle.
        return Fragment.instantiate(mContext, info.clss.getName(), info.args);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment already held by the FragmentManager, such as after
        // a configuration change, instead of calling getItem. The map is therefore filled here,
        // where both paths pass.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // FragmentPagerAdapter only detaches the fragment and keeps it in the FragmentManager.
        // getFragment still returns null for this position until the page is created again.
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void onTabChanged(String tabId) {
        // tabId is not used; the position comes from the TabHost's current index. setCurrentItem
        // then fires onPageSelected, whose setCurrentTab with the same index does not notify
        // again, so the two listeners do not loop.
        int position = mTabHost.getCurrentTab();
        mViewPager.setCurrentItem(position);
        if (mListener != null) {
            mListener.onTabSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // keep focus where it was while the tab widget follows the pager
        TabWidget widget = mTabHost.getTabWidget();
        int oldFocusability = widget.getDescendantFocusability();
        widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTabHost.setCurrentTab(position);
        // The old setting is restored right after, so focus is blocked only for this programmatic
        // switch.
        widget.setDescendantFocusability(oldFocusability);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
