/*
 * Lists the drivers stored on the device for the signed-in account and lets the user edit or
 * delete them. onCreateView wires one DriverAdapter to the list. A tap, ignored in delete mode,
 * hands the driver to the host through EditRequestListener. A long press turns on delete mode. A
 * row's delete button removes that driver from the database and reloads the list. The static
 * loadDrivers and removeDriver, and DriverAdapter, are also used by WaitArrangeDriverListFragment.
 * Database access needs the host to be a BaseTitleActivity with an open helper; otherwise loads
 * return an empty list and deletes do nothing. Delete mode stays on until the host calls
 * exitDeleteMode.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.adapter.BaseListAdapter;
import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.MyDriver;
import com.cydalin.android.truck.manager.database.OrmDBHelper;
import com.cydalin.android.truck.manager.ui.BaseTitleActivity;
import com.cydalin.android.truck.manager.ui.DriverInfoMainActivity;
import com.cydalin.android.truck.manager.utils.AccountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's saved drivers. A tap asks the host to edit the driver; a long press
 * turns on delete mode, where each row's delete button removes the driver from the device.
 */
public class DriverInfoListFragment extends Fragment {

    /**
     * Implemented by the host activity. The bundle carries the driver, with the wait-arrange and
     * create flags both false, which marks an edit of an existing driver.
     */
    public interface EditRequestListener {
        void onEditRequested(Bundle extras);
    }

    private ListView mListView;
    private View mEmptyView;
    private DriverAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_info_list, container, false);
        mListView = (ListView) view.findViewById(R.id.driver_list);
        mEmptyView = view.findViewById(R.id.driver_list_empty);
        adapter = new DriverAdapter(getActivity());
        mListView.setAdapter(adapter);
        // The ListView shows this view whenever the adapter has no rows, for example when no
        // driver is saved for the account.
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // In delete mode a tap does nothing, and only the delete buttons act until
                // exitDeleteMode is called.
                if (adapter.isDeleting()) {
                    return;
                }
                onDriverClicked(adapter.getItem(position));
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                adapter.setDeleting(true);
                // Returning true consumes the long press, so no item click fires after it.
                return true;
            }
        });
        adapter.setOnDeleteListener(new DriverAdapter.OnDeleteListener() {
            @Override
            public void onDelete(MyDriver driver) {
                deleteDriver(driver);
            }
        });
        // Runs after the adapter is created, because refreshList does nothing while adapter is
        // null.
        refreshList();
        return view;
    }

    /**
     * Asks the host to open the editor on this driver.
     */
    protected void onDriverClicked(MyDriver driver) {
        // A host that does not implement EditRequestListener receives nothing, and the tap is
        // dropped.
        if (getActivity() instanceof EditRequestListener) {
            Bundle extras = new Bundle();
            extras.putParcelable(DriverInfoMainActivity.EXTRA_DRIVER_DATA, driver);
            extras.putBoolean(DriverInfoMainActivity.EXTRA_FROM_WAIT_ARRANGE, false);
            extras.putBoolean(DriverInfoMainActivity.EXTRA_DRIVER_CREATE, false);
            ((EditRequestListener) getActivity()).onEditRequested(extras);
        }
    }

    /**
     * Rereads the drivers from the database.
     */
    public void refreshList() {
        // Before onCreateView the adapter is null and a refresh has no effect.
        if (adapter != null) {
            adapter.setItems(loadDrivers(getActivity()));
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

    private void deleteDriver(MyDriver driver) {
        // The list is reloaded only when the delete succeeds; on failure the row stays and delete
        // mode stays on.
        if (removeDriver(getActivity(), driver)) {
            refreshList();
        }
    }

    /**
     * Removes the driver from the device; false when there is no database or the delete failed.
     */
    static boolean removeDriver(Activity activity, MyDriver driver) {
        OrmDBHelper dbHelper = getDbHelper(activity);
        if (dbHelper == null) {
            return false;
        }
        try {
            // Any exception from the DAO is turned into a false result.
            dbHelper.getMyDriverDao().delete(driver);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private static OrmDBHelper getDbHelper(Activity activity) {
        if (!(activity instanceof BaseTitleActivity)) {
            return null;
        }
        OrmDBHelper dbHelper = ((BaseTitleActivity) activity).getDbHelper();
        // A helper that exists but is closed is treated the same as no helper.
        return dbHelper != null && dbHelper.isOpen() ? dbHelper : null;
    }

    /**
     * The drivers saved under the signed-in account; empty when there is none or no database.
     */
    static List<MyDriver> loadDrivers(Activity activity) {
        List<MyDriver> drivers = new ArrayList<MyDriver>();
        OrmDBHelper dbHelper = getDbHelper(activity);
        // With no database or no user id, the empty list is returned.
        String accountId = AccountUtils.getUserId(activity);
        if (dbHelper == null || accountId == null) {
            return drivers;
        }
        try {
            // Reads every stored driver and keeps only those whose account id equals the signed-in
            // one; calling equals on accountId means a driver with a null account id is simply
            // skipped.
            for (MyDriver driver : dbHelper.getMyDriverDao().queryForAll()) {
                if (accountId.equals(driver.getAccountId())) {
                    drivers.add(driver);
                }
            }
        } catch (Exception e) {
            // A failed read drops any partial results, so callers get either every matching driver
            // or an empty list.
            drivers.clear();
        }
        return drivers;
    }

    /**
     * Rows of name and phone; in delete mode each row shows a delete button.
     */
    static class DriverAdapter extends BaseListAdapter<MyDriver> {

        interface OnDeleteListener {
            void onDelete(MyDriver driver);
        }

        /**
         * One flag for all rows. setDeleting redraws the list, so every delete button appears or
         * disappears together.
         */
        private boolean deleting;
        private OnDeleteListener deleteListener;

        DriverAdapter(Context context) {
            super(context);
        }

        void setDeleting(boolean deleting) {
            this.deleting = deleting;
            notifyDataSetChanged();
        }

        boolean isDeleting() {
            return deleting;
        }

        void setOnDeleteListener(OnDeleteListener listener) {
            this.deleteListener = listener;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are reused: convertView is inflated only when null, and its text, button
            // visibility and listener are set again for each position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_driver_info, parent, false);
            }
            final MyDriver driver = getItem(position);
            ((TextView) convertView.findViewById(R.id.driver_name)).setText(driver.getDriverName());
            ((TextView) convertView.findViewById(R.id.driver_phone)).setText(driver.getPhoneNum());
            View deleteView = convertView.findViewById(R.id.driver_delete);
            deleteView.setVisibility(deleting ? View.VISIBLE : View.GONE);
            // A new listener on each bind ties the button to the driver now at this position, not
            // to the one the reused view showed before.
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteListener != null) {
                        deleteListener.onDelete(driver);
                    }
                }
            });
            return convertView;
        }
    }
}
