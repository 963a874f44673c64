package com.cydalin.android.truck.manager.quickpay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Identity check of the quick pay service, which answers the truck and pay tokens. The pay
 * service is a billing service this build does not have: the check never passes, the screen
 * closes at once with RESULT_CANCELED and no tokens.
 */
public class QuickPayAuthVerifyActivity extends BaseQuickPayActivity {

    public static Intent createIntent(Context context) {
        return new Intent(context, QuickPayAuthVerifyActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
