/*
 * A reusable single-choice option list with an overlay for loading and error states and an empty
 * view for when there are no options. The options, initial selection and empty-view label and icon
 * come from arguments built with createArguments and fillEmptyArguments, or later from setOptions
 * and setSelectedPosition. The background color and the root and loading click listeners are read
 * only in createContentView, so they must be set before the view is created; the item click
 * listener is also applied to an existing list. Disabled options cannot be clicked and show a
 * "coming soon" label.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.OptionItemView;

import java.util.ArrayList;

/**
 * 用于在指定容器中加载选项列表的布局
 */
public class OptionListFragment extends Fragment {
    /**
     * Selection used when the arguments carry no selection value.
     */
    private static final int NO_SELECTION = -1;
    private static final String ARG_OPTION_LIST = "optionList";
    private static final String ARG_EMPTY_LABEL = "empty_label";
    private static final String ARG_EMPTY_ICON_RES_ID = "empty_icon_res_id";
    private static final String ARG_SELECTION = "selection";
    protected ArrayList<ReportOptionEntity> options;
    /**
     * Replaced by the argument value whenever arguments exist.
     */
    protected int selectedPosition = 0;
    protected OptionListAdapter adapter;
    protected ListView listView;
    protected EmptyView emptyView;

    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener loadingClickListener;
    private View.OnClickListener clickListener;

    private ViewGroup loadingLayout;
    private ProgressBar progressBar;
    private TextView errorText;

    private int backgroundColor;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater);
    }

    protected View createContentView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.loading_option_list_popup, null);

        ViewGroup rootLayout = (ViewGroup) view.findViewById(R.id.root_layout);
        // Zero keeps the layout's own background.
        if (backgroundColor != 0) {
            rootLayout.setBackgroundColor(backgroundColor);
        }
        // A tap beside the options (set before the view is built), e.g. to close the panel.
        if (clickListener != null) {
            rootLayout.setOnClickListener(clickListener);
        }

        errorText = (TextView) view.findViewById(R.id.error_text);

        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

        loadingLayout = (ViewGroup) view.findViewById(R.id.loading_layout);
        if (loadingClickListener != null) {
            // A tap on the loading or error overlay, for example a retry after showError.
            loadingLayout.setOnClickListener(loadingClickListener);
        }

        emptyView = (EmptyView) view.findViewById(R.id.empty);
        listView = (ListView) view.findViewById(R.id.list_view_options);
        // The ListView shows this view by itself whenever the adapter has no rows.
        listView.setEmptyView(emptyView);
        // Single-choice mode makes each setItemChecked call move the one highlighted row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new OptionListAdapter();
        listView.setAdapter(adapter);

        // When arguments exist, their list and selection replace what was set earlier. A missing
        // list then leaves the adapter empty.
        Bundle args = getArguments();
        if (args != null) {
            selectedPosition = args.getInt(ARG_SELECTION, NO_SELECTION);
            options = args.getParcelableArrayList(ARG_OPTION_LIST);
            String emptyLabel = args.getString(ARG_EMPTY_LABEL);
            if (!TextUtils.isEmpty(emptyLabel)) {
                emptyView.setLabel(emptyLabel);
            }
            // A missing icon reads as 0 and falls back to the default placeholder.
            int emptyIconResId = args.getInt(ARG_EMPTY_ICON_RES_ID);
            if (emptyIconResId == 0) {
                emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
            } else {
                emptyView.setIconRes(emptyIconResId);
            }
        }

        // Feeds the new adapter, so options set with setOptions before the view existed are not
        // lost.
        setOptions(options);
        listView.setItemChecked(selectedPosition, true);

        return view;
    }

    /**
     * Like hideLoading and showError, this needs the view to be created first; the fields are null
     * before createContentView runs.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

    public void showError() {
        loadingLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.VISIBLE);
    }

    public void setLoadingClickListener(View.OnClickListener listener) {
        loadingClickListener = listener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * The adapter copies the list, so later changes to the caller's list appear only after
     * setOptions is called again.
     */
    public void setOptions(@NonNull ArrayList<ReportOptionEntity> reportOptions) {
        this.options = reportOptions;
        if (adapter != null) {
            adapter.setOptions(reportOptions);
        }
    }

    /**
     * Stores the list and selection under the keys that createContentView reads.
     */
    public static Bundle createArguments(@NonNull ArrayList<ReportOptionEntity> reportOptions, int selectedPosition) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SELECTION, selectedPosition);
        bundle.putParcelableArrayList(ARG_OPTION_LIST, reportOptions);
        return bundle;
    }

    /**
     * A null bundle is replaced by a new one. An empty label or a zero icon is not stored, so
     * createContentView keeps its defaults.
     */
    public static Bundle fillEmptyArguments(Bundle bundle, String emptyLabel, int emptyIconResId) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!TextUtils.isEmpty(emptyLabel)) {
            bundle.putString(ARG_EMPTY_LABEL, emptyLabel);
        }
        if (emptyIconResId != 0) {
            bundle.putInt(ARG_EMPTY_ICON_RES_ID, emptyIconResId);
        }
        return bundle;
    }

    /**
     * Ignored before the view exists or when out of range. With one option, setSelectedPosition(1)
     * does nothing, since 1 is not less than the count of 1.
     */
    public void setSelectedPosition(int selection) {
        if (listView != null && selection < adapter.getCount()) {
            this.selectedPosition = selection;
            listView.setItemChecked(selectedPosition, true);
        }
    }

    /**
     * Kept for createContentView and also applied at once when the list already exists.
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (listView != null) {
            listView.setOnItemClickListener(this.itemClickListener);
        }
    }

    private class OptionListAdapter extends BaseAdapter {
        /**
         * The adapter's own copy of the options, refilled by setOptions.
         */
        private ArrayList<ReportOptionEntity> options = new ArrayList<>();

        @Override
        public Object getItem(int position) {
            return getOption(position);
        }

        public void setOptions(ArrayList<ReportOptionEntity> reportOptions) {
            options.clear();
            if (reportOptions != null) {
                options.addAll(reportOptions);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return options.size();
        }

        public ReportOptionEntity getOption(int position) {
            return options.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are the positions themselves, so they change when the list is replaced.
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabled options are not clickable, so the item click listener never fires for them.
            return getOption(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionItemView view;
            // Recycled rows are reused as OptionItemView, the only row type this adapter creates.
            if (convertView != null) {
                view = (OptionItemView) convertView;
            } else {
                view = new OptionItemView(getActivity());
            }
            ReportOptionEntity option = getOption(position);
            boolean enabled = option.isEnabled();
            view.setOptionName(option.getOptionName());
            // Enabled rows clear the label, so a recycled row does not keep a "coming soon" label
            // from a disabled option.
            if (enabled) {
                view.setOptionLabel("");
            } else {
                view.setOptionLabel(R.string.label_coming_soon);
            }
            return view;
        }
    }

}
