/*
 * Reports a fragment's page start and page end to AnalyticsUtils from its user-visible hint
 * instead of from resume and pause, which suits fragments that stay resumed while hidden.
 * setUserVisibleHint and onActivityCreated both feed reportVisibility. That method remembers the
 * last reported state in visible and reports only after created is set and the fragment is added.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cydalin.android.truck.manager.utils.AnalyticsUtils;

public abstract class LazyStatisticsFragment extends BaseFragment {

    /**
     * Last state sent to analytics; it starts false, so the first visible hint triggers a page
     * start.
     */
    private boolean visible;
    private boolean created = false;
    /**
     * Filled from getPageName on first visibility; no page end is sent until it is set.
     */
    protected String pageName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        created = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getUserVisibleHint()) {
            reportVisibility(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        reportVisibility(isVisibleToUser);
    }

    private void reportVisibility(boolean isVisibleToUser) {
        // Hints before onCreate or while detached are re-checked in onActivityCreated, and only
        // real changes count, so repeated hints never double-report. The page name is fetched once
        // and cached.
        if (created && visible != isVisibleToUser && isAdded()) {
            visible = isVisibleToUser;
            if (visible) {
                if (null == pageName) {
                    pageName = getPageName();
                }
                AnalyticsUtils.onPageStart(pageName);
            } else {
                if (null != pageName) {
                    AnalyticsUtils.onPageEnd(pageName);
                }
            }
        }
    }
}
