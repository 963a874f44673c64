/*
 * Reports getPageName as a page start when the fragment resumes and as a page end when it pauses,
 * before super.onPause.
 */
package com.cydalin.android.truck.manager.ui;

import com.cydalin.android.truck.manager.utils.AnalyticsUtils;

public abstract class StatisticsFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onPageStart(getPageName());
    }

    @Override
    public void onPause() {
        AnalyticsUtils.onPageEnd(getPageName());
        super.onPause();
    }
}
