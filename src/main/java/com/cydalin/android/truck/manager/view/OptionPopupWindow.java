/*
 * Shows a full-screen, focusable popup that lists named options in single-choice mode, each one
 * either enabled or marked as unavailable. Callers pass the options as an ordered map from name to
 * enabled flag, or as plain names. The inner adapter copies them and renders each row as an
 * OptionItemView. The checked row is chosen by position or by name, and the list shows the empty
 * view when there are no options.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cydalin.android.truck.manager.R;

import java.util.LinkedHashMap;

public class OptionPopupWindow extends PopupWindow {

    private Context context;

    private OptionAdapter adapter;

    private ListView listView;

    private EmptyView emptyView;

    public OptionPopupWindow(Context context) {
        super(context);
        this.context = context;
        setupViews();
    }

    private void setupViews() {
        setFocusable(true);
        View contentView = View.inflate(context, R.layout.option_list_popup, null);
        emptyView = (EmptyView) contentView.findViewById(R.id.empty);
        emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
        listView = (ListView) contentView.findViewById(R.id.list_view_options);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setEmptyView(emptyView);
        adapter = new OptionAdapter();
        listView.setAdapter(adapter);
        // Row 0 starts checked, so the first option appears selected until the caller picks
        // another.
        listView.setItemChecked(0, true);

        setAnimationStyle(R.style.AccountAnimation);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.C7)));
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public void setOptions(LinkedHashMap<String, Boolean> options) {
        if (adapter != null) {
            adapter.setOptions(options);
        }
    }

    /**
     * Every name given here is enabled. A repeated name collapses into one entry kept at its first
     * position, so {A, B, A} gives two rows, A and B.
     */
    public void setOptions(String[] options) {
        LinkedHashMap<String, Boolean> optionSet = new LinkedHashMap<>();
        for (String option : options) {
            optionSet.put(option, true);
        }
        adapter.setOptions(optionSet);
    }

    public void setCheckedPosition(int position) {
        if (listView != null) {
            listView.setItemChecked(position, true);
            // Refreshing the adapter redraws the visible rows so their check icons match the new
            // choice.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Finds the option's index in insertion order and checks that row. With options A, B, C and
     * option B, the scan stops at position 1. An unknown name leaves the current check unchanged.
     */
    public void setCheckedOption(String option) {
        if (adapter != null) {
            int position = 0;
            for (String name : adapter.getOptions().keySet()) {
                if (name.equals(option)) {
                    setCheckedPosition(position);
                    return;
                }
                position++;
            }
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * Keeps its own copy of the options, so later changes to the caller's map do not reach the
     * list. It also keeps a key array that maps a row position to its name.
     */
    private class OptionAdapter extends BaseAdapter {

        private LinkedHashMap<String, Boolean> options;

        private String[] keys;

        public OptionAdapter() {
            options = new LinkedHashMap<>();
        }

        public void setOptions(LinkedHashMap<String, Boolean> options) {
            this.options.clear();
            if (options != null) {
                this.options.putAll(options);
            }
            // The key array is rebuilt from the copied map on every call, keeping row positions in
            // the same order as the map's entries.
            keys = this.options.keySet().toArray(new String[this.options.size()]);
            notifyDataSetChanged();
        }

        public LinkedHashMap<String, Boolean> getOptions() {
            return options;
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public String getKey(int position) {
            return keys[position];
        }

        @Override
        public Object getItem(int position) {
            return getKey(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows whose flag is false are disabled, so the ListView ignores clicks on them.
         */
        @Override
        public boolean isEnabled(int position) {
            String optionKey = getKey(position);
            return options.get(optionKey);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionItemView itemView;
            if (convertView != null) {
                itemView = (OptionItemView) convertView;
            } else {
                itemView = new OptionItemView(context);
            }
            String optionKey = getKey(position);
            boolean valid = options.get(optionKey);
            itemView.setOptionName(optionKey);
            // Enabled rows clear the label because a recycled view may still carry the coming-soon
            // text from another row.
            if (valid) {
                itemView.setOptionLabel("");
            } else {
                itemView.setOptionLabel(R.string.label_coming_soon);
            }
            return itemView;
        }
    }
}
