package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * An overdue ETC bill opened from a web page (extras bill_id, bill_num): the server's
 * overdue bill page for it.
 */
public class ETCOverdueBillDetailActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EtcPages.attach(this, "etc_overdue_bill", R.string.title_etc_overdue_bill, "bill_id", "bill_num");
        super.onCreate(savedInstanceState);
    }
}
