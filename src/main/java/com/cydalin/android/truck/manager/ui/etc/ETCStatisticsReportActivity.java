package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * The statistics tile of the ETC reports: the server's ETC statistics page.
 */
public class ETCStatisticsReportActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EtcPages.attach(this, "etc_statistics", R.string.title_etc_statistics);
        super.onCreate(savedInstanceState);
    }
}
