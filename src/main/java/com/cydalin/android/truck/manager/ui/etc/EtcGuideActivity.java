package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * Shown instead of the ETC screens to a user without an ETC account: the server's ETC
 * service page (how to apply for a card).
 */
public class EtcGuideActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EtcPages.attach(this, "etc_guide", R.string.title_etc_guide);
        super.onCreate(savedInstanceState);
    }
}
