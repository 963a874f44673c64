/*
 * Ties analytics sessions to the activity and passes its resume and pause on to a host fragment as
 * user-visible hints. A fragment that reports pages from its hint therefore starts and ends them
 * along with the activity.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.cydalin.android.truck.manager.utils.AnalyticsUtils;

public abstract class StatisticsFragmentActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disables Umeng's automatic activity page tracking; this activity reports no page name of
        // its own.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment baseFragment = getHostFragment();
        // A non-null fragment manager shows the fragment is attached. A null host or a detached
        // one is skipped.
        if (null != baseFragment && null != baseFragment.getFragmentManager()) {
            baseFragment.setUserVisibleHint(true);
        }
        AnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Fragment baseFragment = getHostFragment();
        if (null != baseFragment && null != baseFragment.getFragmentManager()) {
            baseFragment.setUserVisibleHint(false);
        }
        AnalyticsUtils.onPause(this);
    }

    @Nullable
    protected abstract Fragment getHostFragment();
}
