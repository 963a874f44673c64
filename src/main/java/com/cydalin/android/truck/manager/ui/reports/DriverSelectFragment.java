/*
 * Fills the driver option list of the reports filter from a ReportFormPresenter. It keeps a
 * name-to-id map so that a chosen name can be turned back into a driver id. Loading starts when
 * the activity is created and runs again on loadDrivers. The empty view offers a shortcut to the
 * add-driver page, after which the next load is forced to refresh.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ReportFormPresenter;
import com.cydalin.android.truck.manager.utils.ToastManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DriverSelectFragment extends CustomFilterFragment implements ReportFormPresenter.DriversLoadListener {

    /**
     * Maps driver name to id; when two drivers share a name, only the later id is kept.
     */
    private Map<String, String> driverIds = new HashMap<String, String>();
    private ReportFormPresenter driverLoader;
    /**
     * Set when the user leaves for the add-driver page, so the next loadDrivers forces a refresh
     * even while a request is still running.
     */
    private boolean addDriverRequested;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // The host activity must be a ReportActivity; the presenter reports back through
        // onDriversLoaded.
        driverLoader = new ReportFormPresenter(((ReportActivity) getActivity()));
        driverLoader.setListener(this);

        getEmptyView().setLabel(getString(R.string.report_no_driver));
        // 跳转到添加司机界面
        getEmptyView().setAction(getString(R.string.report_goto_add_driver), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDriverRequested = true;
                // Any listener supplied by the parent runs before the add-driver page is opened.
                if (getActionClickListener() != null) {
                    getActionClickListener().onClick(view);
                }
                // go to add driver page
                ActivityUtils.openPageByType(getActivity(), 1);
            }
        });

        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (getActivity() != null) {
            // A repeat visit shows the loader and requests without forcing a refresh, while the
            // first visit forces one.
            if (driverLoader.isLoadedOnce()) {
                driverLoader.setLoadingVisible(true);
                driverLoader.requestDrivers(false);
            } else {
                driverLoader.requestDrivers(true);
            }
        }
    }

    public String getDriverId(String driverName) {
        return driverIds.get(driverName);
    }

    @Override
    public void onDriversLoaded(List<MyDriver> drivers) {
        fillDriverNames(drivers);
    }

    /**
     * Rebuilds the names and the map together so list entries and map keys agree. A null or empty
     * list passes null names to showOptions along with the current selectedOption.
     */
    private void fillDriverNames(List<MyDriver> drivers) {
        String[] driverNames = null;
        driverIds.clear();

        if (drivers != null && drivers.size() > 0) {

            int count = drivers.size();
            driverNames = new String[count];
            MyDriver driver = null;
            for (int i = 0; i < count; i++) {
                driver = drivers.get(i);
                driverNames[i] = driver.getDriverName();
                driverIds.put(driver.getDriverName(), driver.getDriverId());
            }
        }

        showOptions(driverNames, selectedOption);
    }

    /**
     * Skips while a request is in flight, unless a refresh was asked for after adding a driver.
     * Example: the first call while online gives requestDrivers(true), and later calls give false
     * until addDriverRequested is set again.
     */
    public void loadDrivers() {
        if (getActivity() != null) {
            if (!addDriverRequested && driverLoader.isRequesting()) {
                return;
            }
            if (AppUtils.isNetworkAvailable(getActivity())) {
                boolean refresh = !driverLoader.isLoadedOnce() || addDriverRequested;
                driverLoader.requestDrivers(refresh);
                addDriverRequested = false;
            } else {
                // While offline, the toast appears only when no drivers are loaded, so an existing
                // list stays usable without a warning.
                if (driverIds.isEmpty()) {
                    ToastManager.show(getActivity(), R.string.msg_network_error);
                }
            }
        }

    }
}
