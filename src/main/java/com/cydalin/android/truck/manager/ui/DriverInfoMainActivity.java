/*
 * Hosts a driver list, a waiting-arrangement list and a driver editor as fragments stacked in one
 * container, with the first page chosen by the page code extra. Each fragment is added under one
 * string that serves as both its fragment tag and its back-stack entry name. That lets
 * getCurrentFragmentTag read the top entry's name and getCurrentFragment look the fragment up by
 * it. A back-stack listener set up in showPage rewrites the title bar and refreshes the lists
 * whenever the top entry changes, and updateTitleBar does the same after recreation. onBackPressed
 * closes the editor or a list's delete mode before it finishes the activity.
 */
package com.cydalin.android.truck.manager.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.ui.fragment.DriverInfoListFragment;
import com.cydalin.android.truck.manager.ui.fragment.EditDriverInfoFragment;
import com.cydalin.android.truck.manager.ui.fragment.WaitArrangeDriverListFragment;
import com.cydalin.android.truck.manager.view.TitleBar;

/**
 * Receives edit requests from the driver list fragment through onEditRequested.
 */
public class DriverInfoMainActivity extends StatisticsActivity implements DriverInfoListFragment
        .EditRequestListener{

    private static final String LOG_TAG = "DriverInfoMainActivity";

    public static final String EXTRA_DRIVER_DATA = "driver_data";

    public static final String EXTRA_PAGE_CODE = "page_code";

    public static final String EXTRA_FROM_WAIT_ARRANGE = "from_wait_arrange";

    public static final String EXTRA_DRIVER_CREATE = "driver_create";

    public static final String EXTRA_USER_ID = "user_id";

    public static final String EXTRA_DRIVER_INFO = "driver_info";

    /**
     * Page codes for EXTRA_PAGE_CODE; any other value adds no fragment.
     */
    public static final int PAGE_LIST = 0;

    public static final int PAGE_EDIT = 1;

    public static final int PAGE_WAIT_ARRANGE = 2;

    private static final String KEY_FROM_SAVE_INSTANCE = "from_save_instance";

    private static final String KEY_CURRENT_FRAGMENT = "current_fragment";

    public static final int REQUEST_DRIVER_INFO = 0x65;


    private TitleBar titleBar;

    /**
     * Set from saved state and never cleared, so while it is true, showFragment leaves an already
     * present tag alone.
     */
    private boolean restoring = false;

    /**
     * Passed unchanged to the waiting-arrangement list as its EXTRA_DRIVER_INFO argument.
     */
    private String driverInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.driver_info_main_activity);

        // A missing extra means PAGE_LIST, which is what start() produces.
        int pageCode = getIntent().getIntExtra(EXTRA_PAGE_CODE, PAGE_LIST);
        driverInfo = getIntent().getStringExtra(EXTRA_DRIVER_INFO);

        titleBar = TitleBar.from(this);

        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean(KEY_FROM_SAVE_INSTANCE)) {
                restoring = true;
            }

            // showPage makes no transaction for a tag that is already present while restoring, so
            // the listener does not fire; the title bar is set here from the saved top fragment
            // instead.
            String tag = savedInstanceState.getString(KEY_CURRENT_FRAGMENT);
            if (!TextUtils.isEmpty(tag)) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
                if (fragment != null) {
                    updateTitleBar(fragment);
                }
            }
        }
        // Navigate to the requested page.
        showPage(pageCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written on every save, so onCreate can tell a recreation from a fresh start.
        outState.putBoolean(KEY_FROM_SAVE_INSTANCE, true);


        // The top entry's name is also the fragment tag, so onCreate can find the same fragment by
        // it.
        final Fragment topFragment = getCurrentFragment();
        if (topFragment != null) {
            outState.putString(KEY_CURRENT_FRAGMENT, topFragment.getTag());
        }
    }

    @Override
    protected String getTitleText() {
        return null;
    }

    private void showPage(int page) {

        // Registered before the first fragment is added, so the first commit already sets the
        // title bar and refreshes the list.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment currentFragment = getCurrentFragment();
                if (currentFragment != null) {
                    if (currentFragment instanceof DriverInfoListFragment) {
                        titleBar.setItemText(getString(R.string.driver_info_list_title), 1);

                        // Visibility 0 is View.VISIBLE; the second argument selects the title bar
                        // slot, and slot 2 holds the add button.
                        titleBar.setItemVisibility(0, 0);
                        titleBar.setItemVisibility(0, 2);
                        titleBar.setItemText(getString(R.string.driver_info_add_right_title), 2);
                        titleBar.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The add button opens a blank editor for a new driver, flagged as
                                // not coming from the waiting list.
                                EditDriverInfoFragment fragment = new EditDriverInfoFragment();
                                Bundle bundle = new Bundle();
                                bundle.putBoolean(EXTRA_FROM_WAIT_ARRANGE, false);
                                bundle.putBoolean(EXTRA_DRIVER_CREATE, true);
                                fragment.setArguments(bundle);
                                showFragment(fragment, "EditDriverInfoFragment");
                            }
                        });
                        titleBar.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });

                        DriverInfoListFragment listFragment = (DriverInfoListFragment) currentFragment;
                        // Reloads the list each time it returns to the top, such as after the
                        // editor is popped.
                        listFragment.refreshList();
                    } else if (currentFragment instanceof WaitArrangeDriverListFragment) {
                        titleBar.setItemText(getString(R.string.wait_arrange_driver_list_title), 1);

                        titleBar.setItemVisibility(0, 0);
                        titleBar.setItemVisibility(0, 2);
                        titleBar.setItemText(getString(R.string.driver_info_add_right_title), 2);
                        titleBar.setRightClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EditDriverInfoFragment fragment = new EditDriverInfoFragment();
                                Bundle bundle = new Bundle();
                                // Same as on the list page, but flagged as coming from the waiting
                                // list.
                                bundle.putBoolean(EXTRA_FROM_WAIT_ARRANGE, true);
                                bundle.putBoolean(EXTRA_DRIVER_CREATE, true);
                                fragment.setArguments(bundle);
                                showFragment(fragment, "EditDriverInfoFragment");

                            }
                        });
                        titleBar.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                        WaitArrangeDriverListFragment fragment = (WaitArrangeDriverListFragment) currentFragment;
                        fragment.refreshList();
                    } else {
                        // Only the three fragment kinds are added here, so this branch handles the
                        // editor and hides the add slot.
                        titleBar.setItemText(getString(R.string.driver_info_add_title), 1);
                        titleBar.setItemVisibility(View.GONE, 2);
                        titleBar.setItemVisibility(0, 0);
                        titleBar.setLeftClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onBackPressed();
                            }
                        });
                    }
                }
            }
        });

        // Example: PAGE_WAIT_ARRANGE adds the waiting list with driverInfo as its argument, and
        // the listener then titles it and refreshes it.
        switch (page) {
            case PAGE_LIST:
                showFragment(new DriverInfoListFragment(), "DriverInfoListFragment");
                break;
            case PAGE_EDIT:
                // Opening straight into the editor makes it the only back-stack entry, so back
                // later finishes the activity.
                Bundle args = new Bundle();
                args.putBoolean(EXTRA_DRIVER_CREATE, true);
                onEditRequested(args);
                break;
            case PAGE_WAIT_ARRANGE:
                WaitArrangeDriverListFragment fragment = new WaitArrangeDriverListFragment();
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_DRIVER_INFO, driverInfo);
                fragment.setArguments(bundle);
                showFragment(fragment, "WaitArrangeDriverListFragment");
                break;
        }

        afterPageShown();
    }

    /**
     * Applies the same title bar rules as the back-stack listener, but without refreshing lists;
     * it is called only after recreation.
     */
    private void updateTitleBar(final Fragment fragment) {
        if (fragment instanceof DriverInfoListFragment) {
            titleBar.setItemText(getString(R.string.driver_info_list_title), 1);

            titleBar.setItemVisibility(0, 0);
            titleBar.setItemVisibility(0, 2);
            titleBar.setItemText(getString(R.string.driver_info_add_right_title), 2);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDriverInfoFragment fragment = new EditDriverInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(EXTRA_FROM_WAIT_ARRANGE, false);
                    bundle.putBoolean(EXTRA_DRIVER_CREATE, true);
                    fragment.setArguments(bundle);
                    showFragment(fragment, "EditDriverInfoFragment");

                }
            });
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        } else if (fragment instanceof WaitArrangeDriverListFragment) {
            titleBar.setItemText(getString(R.string.wait_arrange_driver_list_title), 1);

            titleBar.setItemVisibility(0, 0);
            titleBar.setItemVisibility(0, 2);
            titleBar.setItemText(getString(R.string.driver_info_add_right_title), 2);
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditDriverInfoFragment fragment = new EditDriverInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean(EXTRA_FROM_WAIT_ARRANGE, true);
                    bundle.putBoolean(EXTRA_DRIVER_CREATE, true);
                    fragment.setArguments(bundle);
                    showFragment(fragment, "EditDriverInfoFragment");

                }
            });
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            titleBar.setItemText(getString(R.string.driver_info_add_title), 1);
            titleBar.setItemVisibility(View.GONE, 2);
            titleBar.setItemVisibility(0, 0);
            titleBar.setLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    /**
     * Called by the list fragment; the given extras become the editor's arguments unchanged.
     */
    @Override
    public void onEditRequested(Bundle extras) {
        EditDriverInfoFragment fragment = new EditDriverInfoFragment();
        fragment.setArguments(extras);
        showFragment(fragment, "EditDriverInfoFragment");
    }

    /**
     * Pops only when the editor is on top, which reveals the entry beneath it; with no current
     * fragment or a different top tag it does nothing.
     */
    public void popEditFragment() {
        if (getCurrentFragment() == null) {
            return;
        }

        String tag = getCurrentFragmentTag();
        if ("EditDriverInfoFragment".equals(tag)) {
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStack();
        }
    }

    /**
     * Same steps as popEditFragment.
     */
    public void cancelEdit() {
        if (getCurrentFragment() == null) {
            return;
        }

        String tag = getCurrentFragmentTag();
        if ("EditDriverInfoFragment".equals(tag)) {
            FragmentManager manager = getSupportFragmentManager();
            manager.popBackStack();
        }
    }

    private void afterPageShown() {

    }

    /**
     * A new tag is added and pushed under that tag. An existing tag is left as it is during
     * restore. Otherwise popBackStack(tag, 0) removes the entries above that tag's entry, so it
     * becomes the top again without a second instance being added.
     */
    private void showFragment(Fragment fragment, String tag) {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentByTag(tag) == null) {
            manager.beginTransaction()
                    .addToBackStack(tag)
                    .add(R.id.driver_info_fragment, fragment, tag)
                    .commit();
        } else if (restoring) {
            //do nothing
        } else {
            manager.popBackStack(tag, 0);
        }
    }

    private String getCurrentFragmentTag() {
        FragmentManager manager = getSupportFragmentManager();

        String tag = null;
        // An empty stack gives null, and getCurrentFragment then returns null as well.
        if (manager.getBackStackEntryCount() != 0) {
            tag = manager.getBackStackEntryAt(manager.getBackStackEntryCount() - 1).getName();
        }

        return tag;
    }

    private Fragment getCurrentFragment() {
        String tag = getCurrentFragmentTag();
        Fragment fragment = null;
        if (tag != null) {
            fragment = getSupportFragmentManager().findFragmentByTag(tag);
        }

        return fragment;
    }

    /**
     * With the editor on top, back leaves the editor and stays in the activity, unless the editor
     * is the only entry, in which case the activity closes. On a list page,
     * the first back exits delete mode and the next one closes the activity. Any other case falls
     * through to default handling.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment != null) {
            String tag = getCurrentFragmentTag();
            if ("EditDriverInfoFragment".equals(tag)) {
                // Example: the list and then the editor make two entries, so back pops to the
                // list; when started on PAGE_EDIT there is one entry, so back finishes.
                if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
                    getSupportFragmentManager().popBackStack();
                } else {
                    finish();
                }
                return;
            } else if ("DriverInfoListFragment".equals(tag)) {
                DriverInfoListFragment fragment = (DriverInfoListFragment) currentFragment;
                if (fragment.isDeleting()) {
                    fragment.exitDeleteMode();
                    return;
                } else {
                    finish();
                    return;
                }
            } else if ("WaitArrangeDriverListFragment".equals(tag)) {
                WaitArrangeDriverListFragment fragment = (WaitArrangeDriverListFragment) currentFragment;
                boolean deleting = fragment.isDeleting();
                if (deleting) {
                    fragment.exitDeleteMode();
                    return;
                } else {
                    finish();
                    return;
                }
            }
        }

        // Reached only with an empty stack, a missing fragment or an unknown top tag.
        super.onBackPressed();
    }

    public static void start(Context context) {
        // No extras are set, so the activity opens on PAGE_LIST with no driver info.
        Intent starter = new Intent(context, DriverInfoMainActivity.class);
        context.startActivity(starter);
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // Any bus event closes the activity after the shared handling.
        handleBusEvent(event);
        finish();
    }
}
