/*
 * Shows a single-choice list of ReportOptionEntity items with an empty view. It is configured
 * either by argument bundles from newArguments and withEmptyState or by setters. buildView reads
 * the bundle, fills the inner adapter and checks the stored position. Options and the item click
 * listener can be set before the view exists and are applied when it is built, or at once
 * afterwards. Disabled options cannot be picked and are labelled as coming soon.
 */
package com.cydalin.android.truck.manager.ui.reports;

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

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.ReportOptionEntity;
import com.cydalin.android.truck.manager.view.EmptyView;
import com.cydalin.android.truck.manager.view.OptionItemView;

import java.util.ArrayList;

public class OptionListFragment extends Fragment {

	/**
	 * Used when arguments exist but carry no selection key; without any arguments selectedPosition
	 * stays 0.
	 */
	private static final int NO_SELECTION = -1;

	private static final String KEY_OPTION_LIST = "optionList";
	private static final String KEY_EMPTY_LABEL = "empty_label";
	private static final String KEY_EMPTY_ICON_RES_ID = "empty_icon_res_id";
	private static final String KEY_SELECTION = "selection";

	private ViewGroup rootLayout;
	/**
	 * A value of 0 leaves the layout's own background, and the color must be set before the view
	 * is built to take effect.
	 */
	private int backgroundColor;

	protected OptionAdapter adapter;
	protected ArrayList<ReportOptionEntity> options;

	protected EmptyView emptyView;
	protected ListView listView;
	protected int selectedPosition = 0;

	private AdapterView.OnItemClickListener itemClickListener;
	private View.OnClickListener clickListener;


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = buildView(inflater);
		return view;
	}

	/**
	 * Options from the arguments replace any list passed to setOptions earlier. setOptions then
	 * pushes the final list into the adapter before the stored position is checked.
	 */
	protected View buildView(LayoutInflater inflater) {

		View view = inflater.inflate(R.layout.option_list_popup, null);

		rootLayout = (ViewGroup) view.findViewById(R.id.root_layout);
		if (backgroundColor != 0) {
			rootLayout.setBackgroundColor(backgroundColor);
		}

		emptyView = (EmptyView) view.findViewById(R.id.empty);
		listView = (ListView) view.findViewById(R.id.list_view_options);
		listView.setEmptyView(emptyView);
		// Single choice means setItemChecked keeps only one row marked.
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		adapter = new OptionAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		Bundle args = getArguments();
		if (args != null) {
			selectedPosition = getArguments().getInt(KEY_SELECTION, NO_SELECTION);
			options = getArguments().getParcelableArrayList(KEY_OPTION_LIST);
			String emptyLabel = getArguments().getString(KEY_EMPTY_LABEL);
			if (!TextUtils.isEmpty(emptyLabel)) {
				emptyView.setLabel(emptyLabel);
			}
			int emptyIconResId = getArguments().getInt(KEY_EMPTY_ICON_RES_ID);
			// A value of 0 means no icon was bundled, so the placeholder image is used.
			if (emptyIconResId == 0) {
				emptyView.setIconRes(R.drawable.img_placeholder_emptygray);
			} else {
				emptyView.setIconRes(emptyIconResId);
			}
		}

		setOptions(options);
		listView.setItemChecked(selectedPosition, true);

		return view;
	}

	public void setBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public View.OnClickListener getClickListener() {
		return clickListener;
	}

	/**
	 * Before the view exists only the field is set, and buildView applies it later; a null list
	 * gives an empty adapter.
	 */
	public void setOptions(@NonNull ArrayList<ReportOptionEntity> options) {
		this.options = options;
		if (adapter != null) {
			adapter.replaceOptions(options);
		}
	}

	/**
	 * Holds its own copy of the option list, so later changes to the caller's list show up only
	 * after replaceOptions.
	 */
	private class OptionAdapter extends BaseAdapter {

		private ArrayList<ReportOptionEntity> options = new ArrayList<ReportOptionEntity>();

		@Override
		public Object getItem(int i) {
			return getOption(i);
		}

		public void replaceOptions(ArrayList<ReportOptionEntity> newOptions) {
			options.clear();
			if (newOptions != null) {
				options.addAll(newOptions);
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
			return position;
		}

		@Override
		public boolean isEnabled(int position) {
			// Disabled options cannot be clicked, and getView gives them the coming-soon label.
			return getOption(position).isEnabled();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			OptionItemView view = null;
			// Recycled rows are cast to OptionItemView, the only row type this adapter creates.
			if (convertView != null) {
				view = (OptionItemView) convertView;
			} else {
				view = new OptionItemView(getActivity());

			}

			ReportOptionEntity option = getOption(position);
			boolean enabled = option.isEnabled();

			view.setOptionName(option.getOptionName());
			if (enabled) {
				// The label is cleared for enabled rows because a recycled view may still show
				// coming soon.
				view.setOptionLabel("");
			} else {
				view.setOptionLabel(R.string.label_coming_soon);
			}

			return view;
		}

	}


	/**
	 * Pairs with withEmptyState, which adds the empty-view label and icon to the same bundle.
	 */
	public static Bundle newArguments(@NonNull ArrayList<ReportOptionEntity> options, final int defaultSelection) {
		Bundle args = new Bundle();
		args.putInt(KEY_SELECTION, defaultSelection);
		args.putParcelableArrayList(KEY_OPTION_LIST, options);
		return args;
	}

	public static Bundle withEmptyState(Bundle args, String emptyLabel, int emptyIconResId) {
		if (args == null) {
			args = new Bundle();
		}
		// An empty label and a 0 icon are left out, so buildView falls back to its defaults.
		if (!TextUtils.isEmpty(emptyLabel)) {
			args.putString(KEY_EMPTY_LABEL, emptyLabel);
		}
		if (emptyIconResId != 0) {
			args.putInt(KEY_EMPTY_ICON_RES_ID, emptyIconResId);
		}
		return args;
	}

	public void setSelectedPosition(int selectedPosition) {
		// Ignored before the view exists or when the position is past the last option; the adapter
		// is refreshed so rows redraw.
		if (listView != null && selectedPosition < adapter.getCount()) {
			this.selectedPosition = selectedPosition;
			listView.setItemChecked(this.selectedPosition, true);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Stored for buildView and applied at once if the list already exists, so it can be set before
	 * or after the view is built.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener l) {
		itemClickListener = l;
		if (listView != null) {
			listView.setOnItemClickListener(itemClickListener);
		}
	}
}
