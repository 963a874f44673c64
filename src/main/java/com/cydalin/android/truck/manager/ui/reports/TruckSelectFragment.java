/*
 * Loads the user's trucks once the fragment's activity exists, shows their plates as options, and
 * keeps a plate-to-id map so a report can turn the chosen plate back into a truck id. The loader
 * is created in onCreateView and started in onActivityCreated, which the framework calls later, so
 * it always exists before it is used.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.Truck;
import com.cydalin.android.truck.manager.utils.TruckListManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Truck option list for reports: the user's trucks by plate; it maps each shown plate to its truck id.
 */
public class TruckSelectFragment extends CustomFilterFragment implements TruckListManager.TruckListCallback {

    /**
     * Filled by onTruckListLoaded and keyed by plate, so when two trucks share a plate only the
     * later one's id is kept.
     */
    private Map<String, String> truckIds = new HashMap<String, String>();
    private TruckListManager truckLoader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        getEmptyView().setLabel(getString(R.string.report_no_truck));
        truckLoader = new TruckListManager(getActivity());
        truckLoader.setCallback(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        truckLoader.loadTrucks(false);
    }

    public String getTruckId(String carNum) {
        // Null for a plate that was not in the last loaded list.
        return truckIds.get(carNum);
    }

    @Override
    public void onTruckListLoaded(List<Truck> trucks) {
        // Cleared first so plates from an earlier load do not linger.
        truckIds.clear();
        String[] carNums = new String[trucks.size()];
        for (int i = 0; i < carNums.length; i++) {
            carNums[i] = trucks.get(i).getCarNum();
            truckIds.put(carNums[i], trucks.get(i).getTruckId());
        }
        showOptions(carNums, selectedOption);
    }
}
