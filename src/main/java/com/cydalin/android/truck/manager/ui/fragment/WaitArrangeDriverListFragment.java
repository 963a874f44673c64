/*
 * Shows the same driver rows as DriverInfoListFragment, using its adapter and its static
 * loadDrivers and removeDriver, but a tap returns a driver instead of opening the editor. Outside
 * delete mode, the tapped driver is turned into JSON and set as the activity result with
 * RESULT_OK, and the activity finishes. In delete mode taps are ignored, and each row's delete
 * button removes its driver and reloads the list. A long press turns delete mode on, and only the
 * host's call to exitDeleteMode turns it off.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.utils.JsonUtils;

/**
 * The saved drivers for a web page that arranges a driver (DriverInfoMainActivity's wait-arrange
 * page, started for a result). A tap returns the driver as JSON under "driver_info" and closes the
 * screen; a long press turns on delete mode as in the driver list.
 */
public class WaitArrangeDriverListFragment extends Fragment {

    private ListView mListView;
    private DriverInfoListFragment.DriverAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_info_list, container, false);
        mListView = (ListView) view.findViewById(R.id.driver_list);
        adapter = new DriverInfoListFragment.DriverAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setEmptyView(view.findViewById(R.id.driver_list_empty));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                if (!adapter.isDeleting()) {
                    returnDriver(adapter.getItem(position));
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.setDeleting(true);
                // Consuming the long press keeps an item click, and so a returned driver, from
                // following it.
                return true;
            }
        });
        adapter.setOnDeleteListener(new DriverInfoListFragment.DriverAdapter.OnDeleteListener() {
            @Override
            public void onDelete(MyDriver driver) {
                deleteDriver(driver);
            }
        });
        refreshList();
        return view;
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.setItems(DriverInfoListFragment.loadDrivers(getActivity()));
        }
    }

    public boolean isDeleting() {
        return adapter != null && adapter.isDeleting();
    }

    public void exitDeleteMode() {
        if (adapter != null) {
            adapter.setDeleting(false);
        }
    }

    private void returnDriver(MyDriver driver) {
        Activity activity = getActivity();
        // A fragment no longer attached to an activity returns nothing.
        if (activity == null) {
            return;
        }
        Intent data = new Intent();
        // The driver is sent back as a JSON string under EXTRA_DRIVER_INFO for the activity that
        // started this one for a result.
        data.putExtra(DriverInfoMainActivity.EXTRA_DRIVER_INFO, JsonUtils.toJson(driver));
        activity.setResult(Activity.RESULT_OK, data);
        // Finishing right after setResult delivers the result to the starting activity.
        activity.finish();
    }

    private void deleteDriver(MyDriver driver) {
        // The list is reloaded only when the delete succeeds.
        if (DriverInfoListFragment.removeDriver(getActivity(), driver)) {
            refreshList();
        }
    }
}
