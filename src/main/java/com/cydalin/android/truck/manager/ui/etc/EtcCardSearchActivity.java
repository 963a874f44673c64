package com.cydalin.android.truck.manager.ui.etc;

import android.os.Bundle;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;

/**
 * Card search from the ETC card list: the server's card search page.
 */
public class EtcCardSearchActivity extends InnerWebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EtcPages.attach(this, "etc_card_search", R.string.title_etc_card_search);
        super.onCreate(savedInstanceState);
    }
}
