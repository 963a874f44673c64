/*
 * Hosts one report fragment, chosen by the class name in the intent's "fragmentName" extra, under
 * a shared condition bar that has a time-range button and an option button. Taps on the bar go to
 * whichever shown fragment implements ReportFilterHost, which opens or closes its date and option
 * panels. That fragment then drives the bar back through the ConditionListener methods at the end
 * of the class. showFragment keeps one instance per class name and hides all other fragments in
 * the same transaction. attachFragment and hideFragment manage overlays in the drop-down layout,
 * and any bus event received closes the screen.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.event.BusEvent;
import com.cydalin.android.truck.manager.ui.BaseTitleActivity;
import com.cydalin.android.truck.manager.utils.AnalyticsUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;
import com.cydalin.android.truck.manager.view.TitleBar;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ReportActivity extends BaseTitleActivity implements ReportsConditionBar.ConditionListener {

    public static final int DEFAULT_REQUEST_CODE = 1;

    private TitleBar titleBar;
    /**
     * The most recently shown fragment that implements ReportFilterHost. It is null until one is
     * shown, which is why every bar callback checks it first. Showing a fragment that is not a
     * host leaves the previous value in place.
     */
    private ReportFilterHost timeRangeFragment;
    private ReportsConditionBar conditionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container_activity);

        conditionBar = (ReportsConditionBar) findViewById(R.id.condition_bar);
        conditionBar.setOptionOpenListener(new ReportsConditionBar.OptionOpenListener() {
            @Override
            public void onOptionOpen() {
                if (timeRangeFragment != null) {
                    timeRangeFragment.onOptionBarOpen();
                }
            }
        });

        // Each button works as a toggle: the time-range button hides the date panel if it is
        // showing and shows it otherwise, and the option button does the same for the option
        // panel.
        conditionBar.setConditionButtonListener(new ReportsConditionBar.ConditionButtonListener() {

            @Override
            public void onTimeRangeButtonClick() {
                if (timeRangeFragment != null) {
                    if (timeRangeFragment.isDatePanelShowing()) {
                        timeRangeFragment.hideDatePanel(true);
                    } else {
                        timeRangeFragment.showDatePanel();
                    }
                }
            }

            @Override
            public void onOptionButtonClick() {
                if (timeRangeFragment != null) {
                    if (timeRangeFragment.isOptionPanelShowing()) {
                        timeRangeFragment.hideOptionPanel(true);
                    } else {
                        timeRangeFragment.showOptionPanel(true);
                    }
                }
            }
        });

        // The title bar is set up before any fragment is shown, so a fragment that reads
        // getTitleBar during setup, such as SingleDaySignFragment, finds it already assigned.
        initTitleBar();

        // Turns off the Umeng SDK's automatic per-activity duration tracking; AnalyticsUtils is
        // called by hand in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);

        Intent intent = getIntent();

        // The whole extras bundle becomes the new fragment's arguments. If a fragment of that
        // class is reused, the bundle supplies only the refreshed startTime, endTime and dateType
        // values.
        showFragment(this, intent.getStringExtra("fragmentName"), intent.getExtras());
    }

    public ReportsConditionBar getConditionBar() {
        return conditionBar;
    }

    private int getDropDownLayoutId() {
        return R.id.drop_down_layout;
    }

    // Intentionally does not call super, so no state is saved.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }


    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtils.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtils.onPause(this);
    }


    // Forwards the result to every added fragment.
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request that a fragment started was handed back to it by the call above.
        if ((requestCode >> 16) != 0) {
            return;
        }
        // The loop skips null entries and fragments that are no longer added, and it reaches
        // hidden fragments as well as the visible one.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();

        if (fragments == null) {
            return;
        }

        for (Fragment fragment : fragments) {
            if (fragment != null && fragment.isAdded()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void initTitleBar() {
        titleBar = TitleBar.from(this);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected TitleBar getTitleBar() {
        return titleBar;
    }

    /**
     * The fragment's tag is its class name, so calling this twice with the same name reuses the
     * first instance instead of stacking a second one. For example, the first call with "a.B"
     * instantiates B with the bundle and adds it to the container. A later call with "a.B" finds B
     * by its tag, refreshes its time-range arguments and shows it, while the same transaction
     * hides everything else.
     */
    public void showFragment(Context context, String className, Bundle bundle) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();
        hideAllFragments(fragmentTransaction);

        Fragment fragment = getSupportFragmentManager().findFragmentByTag(className);

        if (fragment == null) {
            fragment = Fragment.instantiate(context, className, bundle);
            fragmentTransaction.add(R.id.fragment_container_layout, fragment,
                    className);
        } else {
            // A reused fragment keeps its original arguments bundle, and only these three keys are
            // overwritten. A key missing from the new bundle is written as 0, because Bundle
            // getters return 0 by default.
            copyTimeRangeArguments(fragment, bundle);
            fragmentTransaction.show(fragment);
        }
        // commitAllowingStateLoss does not throw when called after state has been saved. The
        // commit runs later, but the binding below uses the fragment object directly and does not
        // wait for it.
        fragmentTransaction.commitAllowingStateLoss();
        bindTimeRangeFragment(fragment);
    }

    private void bindTimeRangeFragment(Fragment fragment) {
        if (fragment instanceof ReportFilterHost) {
            timeRangeFragment = (ReportFilterHost) fragment;
            // Time-range picks made on the bar are reported straight to the host fragment, not to
            // this activity.
            conditionBar.setTimeRangeSelectedListener(timeRangeFragment);
        }
    }

    private void copyTimeRangeArguments(Fragment fragment, Bundle bundle) {
        Bundle args = fragment.getArguments();
        args.putLong("startTime", bundle.getLong("startTime"));
        args.putLong("endTime", bundle.getLong("endTime"));
        args.putInt("dateType", bundle.getInt("dateType"));
    }

    /**
     * Queues a hide for every fragment the manager knows, including overlays added by
     * attachFragment. As a result, only the fragment that the caller adds or shows in the same
     * transaction stays visible.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments == null || fragments.size() <= 0)
            return;

        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragmentTransaction.hide(fragment);
            }
        }
    }

    /**
     * Overlays are added to the drop-down layout without a tag. A fragment that is already added
     * is only shown again, so calling this repeatedly does not add duplicates.
     */
    public void attachFragment(Fragment fragment, boolean isAnim) {
        final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        if (isAnim) {
            fragmentTransaction
                    .setCustomAnimations(R.anim.pop_push_enter, R.anim.pop_push_exit);
        } else {
            // Clears any animation, so the show or add takes effect without a transition.
            fragmentTransaction.setCustomAnimations(0, 0);
        }
        if (!fragment.isAdded()) {
            fragmentTransaction.add(getDropDownLayoutId(), fragment);
        } else {
            fragmentTransaction.show(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns true when it queued a hide and false when the fragment was already hidden. Either
     * way, the caller learns whether anything changed.
     */
    public boolean hideFragment(Fragment fragment, boolean isAnim) {
        if (!fragment.isHidden()) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                    .beginTransaction();
            if (isAnim) {
                fragmentTransaction.setCustomAnimations(R.anim.pop_push_enter,
                        R.anim.pop_push_exit);
            } else {
                fragmentTransaction.setCustomAnimations(0, 0);
            }
            fragmentTransaction.hide(fragment);
            fragmentTransaction.commitAllowingStateLoss();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onEventMainThread(BusEvent event) {
        // After the event is passed to handleBusEvent, the activity always finishes, whatever kind
        // of event arrived.
        handleBusEvent(event);

        finish();
    }

    @Override
    protected String getPageName() {
        return "";
    }

    @Override
    public void setTimeRangeModifiable(boolean able) {
        conditionBar.setTimeRangeModifyAble(able);
    }


    @Override
    public void updateTimeRange(int datePickType, long startTime, long endTime, boolean isClose) {
        // The bar stores the range, and its button label is set from the same three values. This
        // keeps the label and the stored range in step.
        conditionBar.setTimeRange(datePickType, startTime, endTime, isClose);
        conditionBar.setTimeRangeBtnText(DateUtils2.formatTimeRange(this, datePickType, startTime, endTime));
    }

    @Override
    public void setTimeRangeStyle(ReportsConditionBar.TimeRangeStyle timeRangeStyle) {
        conditionBar.setTimeRangeStyle(timeRangeStyle);
    }

    @Override
    public void setMinStartTime(long startTime) {
        conditionBar.setMinStartTime(startTime);
    }

    @Override
    public void closeTimeRangePicker() {
        // Only the button's open state changes here; the fragment's panels are not touched.
        conditionBar.setTimeRangeBtnOpened(false);
    }

    @Override
    public void closeOptionBar() {
        conditionBar.setOptionBtnOpen(false);
    }

    @Override
    public void setOptionButtonText(String text, int conditionType) {
        conditionBar.setOptionBtnText(text);
    }

    @Override
    public void setConditionCheckable(boolean checkable) {
        conditionBar.setConditionCheckable(checkable);
    }

    @Override
    public void setOptionBarOpen(boolean isOpen) {
        conditionBar.setOptionBtnOpen(isOpen);
    }
}
