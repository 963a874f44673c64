/*
 * A popup fragment with a single-choice list of strings and an empty view; subclasses fill it
 * through showOptions once their data is ready. Picking a row stores it in selectedOption and
 * tells the filter host the value and its index. A click on the root view is passed to the click
 * listener. The host must call setFilterHost and setClickListener for these events to reach it.
 */
package com.cydalin.android.truck.manager.ui.reports;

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
import com.cydalin.android.truck.manager.view.EmptyView;

/**
 * An option panel whose options the subclass loads itself (showOptions). A pick goes to the
 * filter host; a tap on the background (the click listener) closes the panel.
 */
public class CustomFilterFragment extends Fragment {
    private ListView listView;
    private EmptyView emptyView;
    private ArrayAdapter<String> adapter;
    private ReportFilterHost filterHost;
    private View.OnClickListener clickListener;
    /** The option last picked, or null. */
    protected String selectedOption;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.option_list_popup, container, false);
        listView = (ListView) view.findViewById(R.id.list_view_options);
        emptyView = (EmptyView) view.findViewById(R.id.empty);
        // Rows use option_list_item, with the text in text_view_option_value.
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.option_list_item, R.id.text_view_option_value);
        listView.setAdapter(adapter);
        // Single choice mode lets showOptions mark one row as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                selectedOption = adapter.getItem(position);
                if (filterHost != null) {
                    filterHost.onOptionSelected(selectedOption, position);
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
        return view;
    }

    /** Shows the options (null or empty shows the empty view) and checks selected. */
    protected void showOptions(String[] options, String selected) {
        // Before onCreateView has built the views there is no adapter, and the call does nothing.
        if (adapter == null) {
            return;
        }
        adapter.clear();
        // Old checks are cleared along with the rows, so an empty or changed list keeps no earlier
        // mark.
        listView.clearChoices();
        if (options == null || options.length == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        for (int i = 0; i < options.length; i++) {
            adapter.add(options[i]);
            // A null selected never matches; if two options equal it, the later one ends up
            // checked, since only one row can be checked.
            if (options[i] != null && options[i].equals(selected)) {
                listView.setItemChecked(i, true);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setFilterHost(ReportFilterHost host) {
        filterHost = host;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /** The listener that closes the panel. */
    public View.OnClickListener getActionClickListener() {
        // Returns the same listener that was given to setClickListener, or null.
        return clickListener;
    }

    /** Called by the host after it hid this panel. */
    public void onFilterHidden() {
    }
}
