/*
 * Help screen with two items, frequently asked questions and instructions, each opening its
 * TruckHelper URL in the in-app web page with a matching title. ButterKnife.inject has to run
 * after setContentView so that the annotated fields are found before initSettingItems configures
 * them. Any bus event hands off to the base handler and closes the screen.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.utils.TruckHelper;
import com.cydalin.android.truck.manager.view.MyTruckManagerItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

public class HelperActivity extends StatisticsActivity {
    /**
     * Fields are package-visible so the view injector can assign them.
     */
    @InjectView(R.id.faq_settings)
    MyTruckManagerItemView mFaqSettings;
    @InjectView(R.id.instructions_settings)
    MyTruckManagerItemView mInstructSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper);
        ButterKnife.inject(this);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleBar.setItemText(getString(R.string.label_dialog_title), 1);

        initSettingItems();
    }

    private void initSettingItems() {
        // Both items show a top line; only the instructions item also shows a bottom line.
        configureItem(mFaqSettings, true, false, R.string.label_frequently_question, R.drawable.ic_faq_settings);
        configureItem(mInstructSettings, true, true, R.string.label_instructions, R.drawable.ic_instructions_settings);
    }

    @OnClick({R.id.faq_settings, R.id.instructions_settings})
    public void onSettingClick(View view) {
        // Clicks from any other view id fall through and do nothing.
        switch (view.getId()) {
            case R.id.faq_settings:
                InnerWebViewActivity.openInnerPage(this, TruckHelper.getFaqUrl(this),
                        getString(R.string.label_frequently_question), null, false);
                break;
            case R.id.instructions_settings:
                InnerWebViewActivity.openInnerPage(this,
                        TruckHelper.getGuideUrl(this), getString(R.string.label_instructions), null, false);
                break;
        }
    }

    private void configureItem(MyTruckManagerItemView item, boolean topLineV, boolean bottomLineV,
                               int labelId, int iconId) {
        item.setTopLineVisible(topLineV);
        item.setBottomLineVisible(bottomLineV);
        item.setItemLabel(labelId);
        item.setItemIcon(iconId);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Passes the event to the base handler and then closes the screen, whatever the event.
        handleBusEvent(event);
        finish();
    }

    @Override
    protected String getPageName() {
        return getString(R.string.label_dialog_title);
    }

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HelperActivity.class));
    }
}
