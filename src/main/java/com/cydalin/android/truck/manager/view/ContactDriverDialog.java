/*
 * A dialog that lists drivers for dialing. newInstance sets empty arguments and a title.
 * setDrivers stores the list on the fragment, and onActivityCreated passes it to the adapter after
 * createContentView has found the ListView. setDrivers therefore has to be called before
 * onActivityCreated for any rows to appear. The dialog has a red cancel button and an empty
 * positive label.
 */
package com.cydalin.android.truck.manager.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.database.Driver;
import com.cydalin.android.truck.manager.utils.AppUtils;

import java.util.List;

/**
 * Lists drivers as name plus phone number. Tapping a row closes the dialog and then dials that driver's
 * number.
 */
public class ContactDriverDialog extends BaseDialog {
    public static final String TAG = "ContactDriverDialog";
    /**
     * Read once, in onActivityCreated. A later setDrivers call changes only this field, not the
     * adapter's list.
     */
    private List<Driver> drivers;

    private ListView driverList;
    private DriverAdapter adapter;

    public static ContactDriverDialog newInstance(String title) {
        ContactDriverDialog driverDialog = new ContactDriverDialog();
        driverDialog.setArguments(new Bundle());
        driverDialog.setTitle(title);
        return driverDialog;
    }

    public void setDrivers(List<Driver> drivers) {
        this.drivers = drivers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here so that it exists before onActivityCreated attaches it to
        // the list.
        adapter = new DriverAdapter();
    }

    @Override
    protected View createContentView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_contact_driver, null);
        driverList = (ListView) view.findViewById(R.id.dialog_contact_drivers);
        setNegativeTextColor(getResources().getColor(R.color.red));
        setNegativeText(getString(R.string.label_cancel));
        setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setPositiveText("");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // driverList is set in createContentView, which has to run before this point or this line
        // fails.
        driverList.setAdapter(adapter);
        adapter.setDrivers(drivers);
        driverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is dismissed first. The adapter and its list are still read
                // afterwards to find the number to dial.
                dismiss();
                Driver driver = adapter.getDriver(position);
                // getDriver returns null only when no list was ever given.
                if (driver != null) {
                    AppUtils.callPhone(getActivity(), driver.getPhoneNum());
                }
            }
        });
    }

    final class DriverAdapter extends BaseAdapter {
        private List<Driver> drivers;

        public void setDrivers(List<Driver> drivers) {
            this.drivers = drivers;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the dialog shows no rows if setDrivers was never
            // called.
            return drivers != null ? drivers.size() : 0;
        }

        public Driver getDriver(int position) {
            return drivers != null ? drivers.get(position) : null;
        }

        @Override
        public Object getItem(int position) {
            return getDriver(position);
        }
        @Override
        public long getItemId(int position) {
            // The row id is the position itself, or 0 when there is no list.
            return drivers != null ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list is read without a null check. This is reached only for positions below
            // getCount, which is 0 when there is no list.
            Driver driver = drivers.get(position);
            // The ViewHolder is stored in the tag of each newly inflated row, so recycled rows
            // skip the findViewById lookup.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_item_contact_driver, null);
                holder.text = (TextView) convertView.findViewById(R.id.driver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row text is the name, four spaces, then the number. For example, name "A" and
            // number "123" give "A    123".
            StringBuilder builder = new StringBuilder(driver.getDriverName())
                    .append("    ").append(driver.getPhoneNum());
            holder.text.setText(builder.toString());

            return convertView;
        }

        class ViewHolder {
            TextView text;
        }
    }
}
