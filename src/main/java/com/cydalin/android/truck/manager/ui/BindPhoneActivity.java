/*
 * Hosts the phone-binding fragments in main_container, each on the back stack under its own tag.
 * The tag of the top entry decides both whether the title bar item is shown and how back behaves.
 * State saving stores a flag and the current fragment's tag, so that after recreation the restored
 * stack is kept instead of being popped. Leaving by finishWithResult sets RESULT_CANCELED_BY_USER,
 * and an enterprise user backing out of the input fragment sets RESULT_BACK_TO_INPUT.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.view.TitleBar;

public class BindPhoneActivity extends StatisticsActivity {

    public static final int RESULT_PHONE_BOUND = 101;
    public static final int RESULT_BACK_TO_INPUT = 102;
    /**
     * 中途放弃, 取消绑定
     */
    public static final int RESULT_CANCELED_BY_USER = 103;

    /**
     * Passed as the style argument of setItemText for the title.
     */
    public static final int TITLE_STYLE_BACK = 1;
    private TitleBar titleBar;

    /**
     * Written as true on every save, so its presence marks a recreated activity.
     */
    private static final String KEY_FROM_SAVE_INSTANCE = "from_save_instance";
    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

    /**
     * 从保存的状态重建时为 true
     */
    private boolean restoredFromState = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_phone_main);

        titleBar = TitleBar.from(this);
        titleBar.setItemText(getString(R.string.title_bind_phone), TITLE_STYLE_BACK);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //状态恢复
        if (savedInstanceState != null) {
            // Set before addFragment runs below, so a recreated activity keeps its restored back
            // stack.
            if (savedInstanceState.getBoolean(KEY_FROM_SAVE_INSTANCE)) {
                restoredFromState = true;
            }

            String fragmentTag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
            // Skipped when the saved tag is empty, which happens when no fragment was on top.
            if (!TextUtils.isEmpty(fragmentTag)) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(fragmentTag);
                updateTitleBarVisibility(f);
            }
        }

        // A new instance is created every time, but addFragment discards it when a fragment with
        // the same tag is already in the manager.
        BindPhoneInputFragment fragment =
                (BindPhoneInputFragment) Fragment.instantiate(this, BindPhoneInputFragment.class.getName());
        // Registered before the add so the title bar is updated when the transaction commits.
        registerBackStackListener();
        addFragment(fragment, "BindPhoneInputFragment");
    }

    @Override
    protected void finishWithResult() {
        // Set before the base call so the caller receives this code.
        setResult(RESULT_CANCELED_BY_USER);
        super.finishWithResult();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_FROM_SAVE_INSTANCE, true);
        // An empty string stands for no current fragment and is skipped on restore.
        outState.putString(KEY_CURRENT_FRAGMENT, getCurrentFragment() == null ? "" : getCurrentFragment().getTag());
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Any bus event is passed to the base handler and then closes the activity.
        handleBusEvent(event);
        finish();
    }

    private void registerBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                updateTitleBarVisibility(getCurrentFragment());
            }
        });
    }

    private void updateTitleBarVisibility(Fragment fragment) {
        if (fragment != null) {
            // Hidden for the result fragment, and for the input fragment when the user is not an
            // enterprise user; shown for every other fragment. A null fragment leaves it
            // unchanged.
            if ((fragment instanceof BindPhoneResultFragment)
                    || (fragment instanceof BindPhoneInputFragment
                    && !AppUtils.isEnterpriseUser(this))) {
                titleBar.setItemVisibility(View.GONE, 0);
            } else {
                titleBar.setItemVisibility(View.VISIBLE, 0);
            }
        }
    }

    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new tag is added and pushed under the same name, so getTopFragmentTag later returns
        // it. An existing tag on a fresh start pops every entry above it, which leaves that
        // fragment on top.
        if (fragmentManager.findFragmentByTag(tag) == null) {
            fragmentManager.beginTransaction()
                    .addToBackStack(tag)
                    .add(R.id.main_container, fragment, tag)
                    .commit();
        } else if (!restoredFromState) {
            fragmentManager.popBackStack(tag, 0);
        }
    }

    private String getTopFragmentTag() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() != 0) {
            // The entry name equals the tag given to addToBackStack in addFragment.
            return fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName();
        }

        return null;
    }

    private Fragment getCurrentFragment() {
        return (getTopFragmentTag() != null
                ? getSupportFragmentManager().findFragmentByTag(getTopFragmentTag()) : null);
    }

    @Override
    public void onBackPressed() {
        // Only the auth-code fragment gets the default pop. The input fragment closes the activity
        // for enterprise users only. Back is ignored for any other tag or an empty stack.
        if (getCurrentFragment() != null) {
            String fragmentTag = getTopFragmentTag();
            if ("BindPhoneAuthCodeFragment".equals(fragmentTag)) {
                super.onBackPressed();
            } else if ("BindPhoneInputFragment".equals(fragmentTag)) {
                if (AppUtils.isEnterpriseUser(this)) {
                    setResult(RESULT_BACK_TO_INPUT);
                    finish();
                }
            }
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_bind_phone);
    }
}
