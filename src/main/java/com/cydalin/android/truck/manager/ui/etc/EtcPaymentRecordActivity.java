package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * The repayment tile of the ETC reports: the server's repayment record page.
 */
public class EtcPaymentRecordActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EtcPages.attach(this, "etc_payment_record", R.string.title_etc_payment_record);
        super.onCreate(savedInstanceState);
    }
}
