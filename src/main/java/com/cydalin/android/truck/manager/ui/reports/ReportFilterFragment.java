package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.ui.fragment.OptionListFragment;
import com.cydalin.android.truck.manager.ui.StatisticsFragment;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;

/**
 * Contain two filter fragment, one is date type selector, the other is option
 * selector
 */
public abstract class ReportFilterFragment extends StatisticsFragment implements ReportFilterHost {

    /* data */
    protected long startTime;

    protected long endTime;

    protected int dateType = -1;

    protected boolean optionsShown = true;

    /* ui */
    /**
     * data filter ui
     */
    private Fragment dateFragment;

    /**
     * option filter ui
     */
    private Fragment optionFragment;

    /**
     * Create DateType Filter for fragment filter <br/>
     * In: None <br/>
     * Out: {@link com.cydalin.android.truck.manager.ui.reports.DateTypeFragment} or another
     * {@link Fragment} UI to choose a data type <br/>
     */
    @Override
    public Fragment createDateFragment() {
        Bundle args = DateTypeFragment.newArguments(0, dateType, startTime, endTime);
        return Fragment.instantiate(getActivity(),
                DateTypeFragment.class.getName(), args);
    }

    /**
     * Create option Filter for fragment filter <br/>
     * In: None <br/>
     * Out: {@link com.cydalin.android.truck.manager.ui.fragment.OptionListFragment} or another
     * {@link Fragment} UI to choose a option <br/>
     */
    @Override
    public Fragment createOptionFragment() {
        Bundle args = null;
        return Fragment.instantiate(getActivity(),
                OptionListFragment.class.getName(), args);
    }

    /**
     * Load arguments from the fragment arguments.<br/>
     * Subclasses may override this method.<br/>
     * In: None<br/>
     * Out: None<br/>
     */
    protected void loadArguments() {
        Bundle bundle = getArguments();
        // Without arguments, the fields keep their previous values. Missing keys read as -1.
        if (bundle != null) {
            startTime = bundle.getLong("startTime", -1);
            endTime = bundle.getLong("endTime", -1);
            dateType = bundle.getInt("dateType", -1);
        }

        // A dateType of -1 means no usable range, so the default range and dateType 2 are used.
        if (dateType == -1) {
            startTime = DateUtils2.getDefaultStartMillis();
            endTime = DateUtils2.getDefaultEndMillis();
            dateType = 2;
        }
    }

    @Override
    public boolean onBackPressed() {
        if (closeFilters(true)) {
            return true;
        } else {
            return super.handleBackPress();
        }
    }

    /**
     * Hide all filters(data-type filter and sub filter).<br/>
     * In: {@link Boolean} indicates wether to animate showing the outgoing
     * fragment (true) or not (false) <br/>
     * Out: {@link Boolean} true if any one is dismissed
     */
    public boolean closeFilters(boolean bAnimation) {
        // The || short-circuits, so the option panel is hidden only when no date panel was
        // showing. At most one panel is dismissed per call.
        return hideDatePanel(bAnimation)
                || hideOptionPanel(bAnimation);
    }

    /**
     * Hide data filter UI.<br/>
     * In: {@link Boolean} indicates wether to animate showing the outgoing
     * fragment (true) or not (false) <br/>
     * Out: {@link Boolean} true if dismiss hidding data filter
     */
    @Override
    public boolean hideDatePanel(boolean bAnimation) {
        boolean isDateShowing;
        if (dateFragment != null && !dateFragment.isHidden()) {
            // Closing without applying restores the committed range on the bar and resets the
            // picker to it. This discards any uncommitted choice.
            if (getConditionBar() != null) {
                // show original date range
                getConditionBar().closeTimeRangePicker();
            }

            if (dateFragment instanceof DateTypeFragment) {
                DateTypeFragment dateTypeFragment = (DateTypeFragment) dateFragment;
                dateTypeFragment.updateArguments(dateType, startTime, endTime);
            }
            hideFragment(dateFragment, bAnimation);
            isDateShowing = true;
        } else {
            isDateShowing = false;
        }
        return isDateShowing;
    }

    /**
     * Hide option filter UI.<br/>
     * In: {@link Boolean} indicates wether to animate showing the outgoing
     * fragment (true) or not (false) <br/>
     * Out: {@link Boolean} true if dismiss hidding option filter
     */
    @Override
    public boolean hideOptionPanel(boolean bAnimation) {
        boolean isOptionShowing;
        // This flag is cleared even when no option panel was showing.
        optionsShown = false;// filter toggled
        if (optionFragment != null && !optionFragment.isHidden()) {
            if (getConditionBar() != null) {
                // end dropdown arrow
                getConditionBar().closeOptionBar();
            }
            hideFragment(optionFragment, bAnimation);
            // Custom filters are told after the hide has been requested.
            if (optionFragment instanceof CustomFilterFragment) {
                ((CustomFilterFragment) optionFragment).onFilterHidden();
            }
            isOptionShowing = true;
        } else {
            isOptionShowing = false;
        }
        return isOptionShowing;
    }

    /**
     * Show the UI indicated by {@link Fragment}.<br/>
     * In: indicates which fragment to show <br/>
     * {@link Boolean}, indicates whether to animate hiding the outgoing
     * fragment(true) or not (false) Out: None
     */
    private void showFragment(Fragment fragment, boolean bAnimation) {
        // Outside a ReportActivity this does nothing.
        if (getActivity() instanceof ReportActivity) {
            ((ReportActivity) getActivity()).attachFragment(fragment, bAnimation);
        }
    }

    /**
     * Hide the UI indicated by {@link Fragment}.<br/>
     * In: indicates which fragment to hide <br/>
     * {@link Boolean}, indicates whether to animate the outgoing fragment (true)
     * or not (false) Out: {@link Boolean}, indicates if hide any fragment,
     * true for success, false for dont hide anything
     */
    private boolean hideFragment(Fragment fragment, boolean bAnimation) {
        if (getActivity() instanceof ReportActivity) {
            return ((ReportActivity) getActivity()).hideFragment(fragment, bAnimation);
        }
        return false;
    }

    /**
     * Show the option filter, creating it if needed
     */
    @Override
    public void showOptionPanel(boolean bAnimation) {
        // Any open panel is closed first, without animation, so that only one panel shows at a
        // time.
        closeFilters(false);

        // create fragment if needed
        if (optionFragment == null) {
            // The panel is created once and reused. Its listeners are attached only on this first
            // creation.
            optionFragment = createOptionFragment();

            if (optionFragment instanceof OptionListFragment) {
                OptionListFragment optionFrg = (OptionListFragment) optionFragment;
                optionFrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        ReportOptionEntity optionEntity = (ReportOptionEntity) parent.getAdapter().getItem(position);
                        onOptionSelected(optionEntity.getOptionName(), position);
                    }
                });
                optionFrg.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFilters(true);
                    }
                });
            } else if (optionFragment instanceof CustomFilterFragment) {
                CustomFilterFragment optionFrg = (CustomFilterFragment) optionFragment;
                optionFrg.setFilterHost(this);
                optionFrg.setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        closeFilters(true);
                    }
                });
            }
        }

        showFragment(optionFragment, bAnimation);
    }

    /**
     * Show date type UI. Each time date filter panel shows, do not show options panel.<br/>
     * In: None<br/>
     * Out: None<br/>
     */
    @Override
    public void showDatePanel() {
        // The option panel is closed first, so the two panels never show together. This panel is
        // always shown with animation.
        closeFilters(false);

        if (dateFragment == null) {
            dateFragment = createDateFragment();
            if (dateFragment instanceof DateTypeFragment) {
                ((DateTypeFragment) dateFragment).setCallback(this);
            }
        }
        showFragment(dateFragment, true);
    }

    /**
     * Indicates if date panel is showing.<br/>
     * In: None<br/>
     * Out: {@link Boolean} true for showing, false for not
     */
    @Override
    public void onOptionBarOpen() {
        hideDatePanel(true);
        refreshDrivers();
    }

    /**
     * Loads the driver options again; only reports with a driver filter have them.
     */
    public void refreshDrivers() {
    }

    @Override
    public boolean isDatePanelShowing() {
        return dateFragment != null && !dateFragment.isHidden();
    }

    /**
     * Indicates if option panel is showing.<br/>
     * In: None<br/>
     * Out: {@link Boolean} true for showing, false for not
     */
    @Override
    public boolean isOptionPanelShowing() {
        return optionFragment != null && !optionFragment.isHidden();
    }

    @Override
    public void applyFilter(int dateType, long startTime, long endTime,
                            boolean bFresh) {
        // Fields are stored before closeFilters, so hideDatePanel resets the picker to the new
        // range rather than the old one.
        this.dateType = dateType;
        this.startTime = startTime;
        this.endTime = endTime;

        // hide any open filter
        closeFilters(true);

        // update conditions
        if (getConditionBar() != null) {
            getConditionBar().updateTimeRange(dateType, startTime, endTime, bFresh);
        }
    }

    @Override
    public void onOptionSelected(String optionValue, int selectedIndex) {
        closeFilters(true);

        // update conditions
        if (getConditionBar() != null) {
            getConditionBar().setOptionButtonText(optionValue, selectedIndex);
        }
    }

    /**
     * Get conditionBar for filter. <br/>
     * In: None <br/>
     * Out: {@link com.cydalin.android.truck.manager.view.ReportsConditionBar.ConditionListener} for filter settings
     */
    public ReportsConditionBar.ConditionListener getConditionBar() {
        // This returns null when the activity does not implement ConditionListener, or when the
        // fragment is detached and getActivity returns null.
        return (getActivity() instanceof ReportsConditionBar.ConditionListener)
                ? (ReportsConditionBar.ConditionListener) getActivity() : null;
    }

    /**
     * Callback for a custom filter
     */
    public interface FilterCallback {
        void onApply();

        void onCancel();
    }

}
