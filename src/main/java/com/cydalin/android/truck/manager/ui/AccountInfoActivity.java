/*
 * Builds a one-row page in code: a vertical LinearLayout holding one AccountInfoItemView, under a
 * TitleBar whose left button acts as back. onCreate takes the title from getTitleText and ends by
 * calling bindItem. Subclasses such as AboutActivity reuse the page by overriding just those two
 * methods; this base fills the row with the signed-in user's name.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.utils.AccountUtils;
import com.cydalin.android.truck.manager.view.AccountInfoItemView;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * Account page of the "my" tab: shows the signed-in account.
 */
public class AccountInfoActivity extends StatisticsActivity {

    private AccountInfoItemView mAccountItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        mAccountItem = new AccountInfoItemView(this);
        content.addView(mAccountItem, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);

        TitleBar titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getTitleText can be overridden, so on AboutActivity this line sets the about label, not
        // the account label.
        titleBar.setItemText(getTitleText(), 1);

        mAccountItem.setTopLineVisible(true);
        mAccountItem.setBottomLineVisible(true);
        // bindItem runs last, after the divider lines are shown, so an override can still change
        // anything on the row.
        bindItem(mAccountItem);
    }

    /** Fills the page's one row. */
    protected void bindItem(AccountInfoItemView item) {
        item.setItemIcon(R.drawable.icon_information);
        item.setItemLabel(R.string.label_settings_account);
        item.setItemValue(AccountUtils.getUserName(this));
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_settings_account);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountInfoActivity.class));
    }
}
