/*
 * Reports each activity as an analytics page. Resume starts the page and the session, and pause
 * ends both before super.onPause runs.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;

import com.cydalin.android.truck.manager.utils.AnalyticsUtils;

public abstract class StatisticsActivity extends BaseTitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns off Umeng's automatic activity page tracking, so only the getPageName reports
        // below record pages.
        com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getPageName());
        AnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        AnalyticsUtils.onPageEnd(getPageName());
        AnalyticsUtils.onPause(this);
        super.onPause();
    }
}
