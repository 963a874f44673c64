package com.cydalin.android.truck.manager.ui.reports;

import android.support.v4.app.Fragment;

import com.cydalin.android.truck.manager.view.ReportsConditionBar;

/**
 * A report fragment with a time-range panel and an option panel, driven by the report screen's
 * condition bar.
 */
public interface ReportFilterHost extends ReportsConditionBar.FilterCallback {

    Fragment createDateFragment();

    Fragment createOptionFragment();

    /** True when an open panel was closed instead. */
    boolean onBackPressed();

    void showDatePanel();

    boolean hideDatePanel(boolean animate);

    boolean isDatePanelShowing();

    void showOptionPanel(boolean animate);

    boolean hideOptionPanel(boolean animate);

    boolean isOptionPanelShowing();

    /** The option button was opened: the date panel closes and the options may be reloaded. */
    void onOptionBarOpen();

    /** An option was picked in the option panel. */
    void onOptionSelected(String optionValue, int selectedIndex);
}
