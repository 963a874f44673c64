/*
 * Shows the time range labels as a single-choice list and reports taps to a ReportsConditionBar
 * listener. The host owns the checked row: a tap re-checks selectedPosition, and only
 * setSelectedPosition moves the check. refresh rebuilds every row from the string array whenever
 * the position or date changes, and appends the picked date to the selected row when it is not the
 * first. Setters called before onCreateView only store their values, and the refresh at the end of
 * onCreateView applies them.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The time range choices under a photo list's condition bar (R.array.smart_eye_time_range: the
 * default range, then by day). A tap reports the label and position; the host marks the choice
 * with setSelectedPosition once it takes effect. A picked day is shown on the by-day row.
 */
public class TimeRangeFragment extends Fragment {

    private ListView mListView;
    private ArrayAdapter<String> adapter;

    private ReportsConditionBar.ConditionBarListener listener;
    /**
     * Index into R.array.smart_eye_time_range; starts at 0, the first label.
     */
    private int selectedPosition;
    /**
     * Milliseconds since the epoch; shown only when positive.
     */
    private long selectedDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mListView = (ListView) inflater.inflate(R.layout.fragment_time_range, container, false);
        adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The check follows the host's setSelectedPosition, not the tap.
                mListView.setItemChecked(selectedPosition, true);
                if (listener != null) {
                    // The label is read again from the resources rather than from the adapter, so
                    // the listener gets the plain label even when the row shows a date.
                    listener.onOptionSelected(getResources()
                            .getStringArray(R.array.smart_eye_time_range)[position], position);
                }
            }
        });
        refresh();
        return mListView;
    }

    public void setOnOptionSelectedListener(ReportsConditionBar.ConditionBarListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        refresh();
    }

    /**
     * The picked day in milliseconds; 0 for none.
     */
    public void setSelectedDate(long millis) {
        this.selectedDate = millis;
        refresh();
    }

    private void refresh() {
        // Before onCreateView there is no adapter, and the stored values wait for the refresh at
        // the end of onCreateView.
        if (adapter == null) {
            return;
        }
        String[] labels = getResources().getStringArray(R.array.smart_eye_time_range);
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < labels.length; i++) {
            // For example, with selectedPosition 1 and a date set, row 1 reads its label, a space,
            // then the date as yyyy-MM-dd in the default time zone. Row 0 never shows a date.
            if (i > 0 && i == selectedPosition && selectedDate > 0) {
                items.add(labels[i] + " " + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                        .format(new Date(selectedDate)));
            } else {
                items.add(labels[i]);
            }
        }
        adapter.clear();
        adapter.addAll(items);
        // Replacing the rows can lose the check, so it is set again on selectedPosition.
        mListView.setItemChecked(selectedPosition, true);
    }
}
