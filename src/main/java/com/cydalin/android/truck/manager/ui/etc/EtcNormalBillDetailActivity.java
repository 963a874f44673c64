package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * An ETC bill that is not overdue (extras bill_id, bill_num): the server's bill detail page.
 */
public class EtcNormalBillDetailActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EtcPages.attach(this, "etc_bill_detail", R.string.title_etc_normal_bill, "bill_id", "bill_num");
        super.onCreate(savedInstanceState);
    }
}
