/*
 * Runs password recovery as four fragment steps on one back stack: account confirmation, auth
 * code, new password and result. Each step's tag is its class name. Each step's callback builds
 * the next fragment, forwarding mrt (and phone and account after the first step), and showFragment
 * adds it. Title bar item 0 is hidden while the result step is on top; a back stack listener keeps
 * this current, and the saved top tag restores it after recreation. Back from the first or last
 * step finishes with RESULT_CANCELED instead of popping.
 */
package com.cydalin.android.truck.manager.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.utils.AdNavigator;
import com.cydalin.android.truck.manager.view.TitleBar;

public class ForgotPasswordActivity extends StatisticsActivity implements ConfirmAccountFragment.OnAccountConfirmedListener,
        ConfirmAuthCodeFragment.OnAuthCodeConfirmedListener, ConfirmPasswordFragment.PasswordConfirmListener {
    /**
     * Argument keys used to pass data into the step fragments.
     */
    public static final String EXTRA_MRT = "mrt";
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_ACCOUNT = "account";
    public static final int DEFAULT_STEP = 0;
    private static final String SPACE = " ";

    /**
     * Written into every saved state so that onCreate can tell a recreation from a fresh start.
     */
    private static final String KEY_SAVED_STATE = "from_save_instance";
    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

    private TitleBar titleBar;
    private boolean isRestored = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_psd_activity);
        titleBar = TitleBar.from(this);
        titleBar.setItemText(getResources().getString(R.string.label_forgot_password), 1);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // After a recreation the fragment manager brings back the old fragments; isRestored then
        // keeps the showFragment call below from popping the stack back to the first step.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_SAVED_STATE)) {
                isRestored = true;
            }
            String tag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
            if (!TextUtils.isEmpty(tag)) {
                // The lookup may return null, which updateTitleBarVisibility ignores.
                updateTitleBarVisibility(getSupportFragmentManager().findFragmentByTag(tag));
            }
        }
        registerBackStackListener();
        // On a fresh start this adds the first step; if that tag already exists and there was no
        // restore, the stack is popped back to it instead.
        showFragment(new ConfirmAccountFragment(), "ConfirmAccountFragment");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_SAVED_STATE, true);
        // An empty tag is saved when the back stack is empty, and onCreate skips it.
        outState.putString(KEY_CURRENT_FRAGMENT, getCurrentFragment() == null ? "" : getCurrentFragment().getTag());
    }

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void onEventMainThread(BusEvent event) {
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
        // The result step hides title bar item 0; every other step shows it, and a null fragment
        // leaves it as it is.
        if (fragment != null) {
            if (fragment instanceof ConfirmResultFragment) {
                titleBar.setItemVisibility(8, 0);
            } else {
                titleBar.setItemVisibility(0, 0);
            }
        }
    }

    /**
     * A new tag pushes a back stack entry named after the tag. An existing tag instead pops every
     * entry above it, because flag 0 keeps that entry. The pop is skipped after a restore.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
        if (oldFragment == null) {
            fragmentManager.beginTransaction().addToBackStack(tag)
                    .add(R.id.root_forget_layout, fragment, tag)
                    .commit();
        } else if (!isRestored) {
            fragmentManager.popBackStack(tag, 0);
        }
    }

    private String getTopFragmentTag() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The entry name equals the fragment tag because showFragment uses the tag for both, so
        // the top name finds the visible step; the result is null when the stack is empty.
        return fragmentManager.getBackStackEntryCount() != 0 ? fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName() : null;
    }

    private Fragment getCurrentFragment() {
        return getTopFragmentTag() != null ? getSupportFragmentManager().findFragmentByTag(getTopFragmentTag()) : null;
    }

    @Override
    public void onBackPressed() {
        if (getCurrentFragment() != null) {
            final String fragmentTag = getTopFragmentTag();
            // Back on the first or last step finishes the activity rather than popping, which
            // would leave an empty container or return from the result to earlier steps.
            if ("ConfirmResultFragment".equals(fragmentTag) || "ConfirmAccountFragment".equals(fragmentTag)) {
                if ("ConfirmAccountFragment".equals(fragmentTag)) {
                    AdNavigator.trackEvent(this, "password_retake", "account_drop", null);
                }

                setResult(RESULT_CANCELED);
                finish();
                return;
            } else if ("ConfirmAuthCodeFragment".equals(fragmentTag)) {
                // Leaving the auth code step is tracked, and the default handling then pops back
                // to the account step.
                AdNavigator.trackEvent(this, "password_retake", "account_input", "binded_cancel");
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onAuthCodeConfirmed(String mrt) {
        // The mrt from the code step is forwarded to the password step.
        ConfirmPasswordFragment fragment = new ConfirmPasswordFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MRT, mrt);
        fragment.setArguments(args);
        showFragment(fragment, "ConfirmPasswordFragment");
    }

    @Override
    public void onConfirmed() {
        showFragment(new ConfirmResultFragment(), "ConfirmResultFragment");
    }

    @Override
    public void onAccountConfirmed(String mrt, String phone, String account) {
        ConfirmAuthCodeFragment fragment = new ConfirmAuthCodeFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_MRT, mrt);
        args.putString(EXTRA_PHONE, phone);
        args.putString(EXTRA_ACCOUNT, account);
        fragment.setArguments(args);
        showFragment(fragment, "ConfirmAuthCodeFragment");
    }

    /**
     * Strip the blank space in the input box.
     */
    public void stripSpaces(CharSequence s, EditText accountEdit) {
        if (s != null) {
            String text = s.toString();
            if (text.contains(SPACE)) {
                // replaceAll takes a regex, but a single space has no special meaning there, so
                // "138 0013" becomes "1380013" and the cursor moves to the end. When this is
                // called from a text watcher, setText triggers it again, but that pass finds no
                // space and stops.
                String strippedText = text.replaceAll(SPACE, "");
                accountEdit.setText(strippedText);
                accountEdit.setSelection(strippedText.length());
            }
        }
    }
}
