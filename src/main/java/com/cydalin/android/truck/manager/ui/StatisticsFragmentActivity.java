package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.annotation.aa;
import android.support.v4.c.ad;

import com.cydalin.android.truck.manager.utils.AnalyticsUtils;

public abstract class StatisticsFragmentActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.umeng.a.c_2.e(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The visibility hint is passed on only when getHostFragment returns a non-null object
        // with a fragment manager. This activity itself reports no page start or end.
        ad baseFragment = getHostFragment();
        if (null != baseFragment && null != baseFragment.getFragmentManager()) {
            baseFragment.setUserVisibleHint(true);
        }
        AnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        ad baseFragment = getHostFragment();
        if (null != baseFragment && null != baseFragment.getFragmentManager()) {
            baseFragment.setUserVisibleHint(false);
        }
        AnalyticsUtils.onPause(this);
    }

    @aa
    protected abstract ad getHostFragment();
}
