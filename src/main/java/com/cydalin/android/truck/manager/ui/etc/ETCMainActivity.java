/*
 * Builds the two-tab ETC screen from a TabHost and a ViewPager joined by one TabPagerAdapter. The
 * title bar's left button acts as back. The report tab is added first and the card cost tab
 * second, so they keep that order. tabHost.setup() must run before any tab is added, because a
 * TabHost found by id cannot take tabs until it is set up. The page name given for statistics is
 * the same string as the screen title.
 */
package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.adapter.TabPagerAdapter;
import com.cydalin.android.truck.manager.ui.StatisticsActivity;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * The ETC screen of a user with an ETC account: two tabs, the report tiles (EtcReportFragment)
 * and the card list with its costs (EtcCostRecordFragment).
 */
public class ETCMainActivity extends StatisticsActivity {
    /**
     * Created in onCreate and used by addTab, so both addTab calls must come after it is created.
     */
    private TabPagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.etc_main_activity);
        TitleBar titleBar = TitleBar.from(this);
        titleBar.setItemText(getString(R.string.title_etc_main), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
        tabHost.setup();
        ViewPager viewPager = (ViewPager) findViewById(R.id.etc_pager);
        mPagerAdapter = new TabPagerAdapter(this, tabHost, viewPager);
        addTab(R.string.tab_etc_report, EtcReportFragment.class);
        addTab(R.string.tab_etc_cost_record, EtcCostRecordFragment.class);
    }

    private void addTab(int labelRes, Class<?> fragmentClass) {
        TextView indicator = new TextView(this);
        indicator.setText(labelRes);
        indicator.setGravity(android.view.Gravity.CENTER);
        // Each side gets a quarter of the title bar height, rounded down by integer division; for
        // example, a 48 px bar gives 12 px and a 50 px bar also gives 12 px.
        int padding = getResources().getDimensionPixelSize(R.dimen.title_bar_height) / 4;
        indicator.setPadding(padding, padding, padding, padding);
        mPagerAdapter.addTab(indicator, getString(labelRes), fragmentClass, null);
    }

    @Override
    protected String getPageName() {
        return getString(R.string.title_etc_main);
    }
}
