package com.cydalin.android.truck.manager.ui;

import android.support.v4.app.FragmentActivity;

public abstract class BaseTitleActivity extends FragmentActivity {
}
