package com.cydalin.android.truck.manager.enterprise;

import com.cydalin.android.truck.manager.ui.MainActivity;

/**
 * The home screen of an enterprise account, opened from the splash and login screens when the
 * user is an enterprise user, with the same extras as MainActivity (enterFromSplash,
 * subscribe_state). It is the same main screen: the enterprise differences live in the screens it
 * opens, which check AppUtils.isEnterpriseUser.
 */
public class EnterpriseMainActivity extends MainActivity {
}
