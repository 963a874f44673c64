/*
 * Hosts a three-wheel time picker (year, season and sub-season) with cancel and confirm views in
 * its title bar. Initial wheel positions can come from the arguments under the KEY_* constants,
 * and the picker's position listener then keeps the three position fields current. On confirm, and
 * only when a confirm listener is set, collectSelection maps the positions to labels, stores them
 * in the shared TimerPickerSelection and gets the matching TimeStampScopeEntity from the picker.
 * This happens before the listener runs, so the listener can read getSelection and getScope.
 * ButterKnife binds the views in onCreateView, before onActivityCreated uses them.
 */
package com.cydalin.android.truck.manager.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.entity.TimeStampScopeEntity;
import com.cydalin.android.truck.manager.view.TimePickerView;
import com.cydalin.android.truck.manager.view.WheelViewPicker;

public class TimerPickerFragment extends Fragment implements View.OnClickListener {

	/**
	 * Result of a confirm. name holds the year label, seasonName and subSeasonName hold the season
	 * and sub-season labels, and the three positions are the wheel indices those labels came from.
	 */
	public static class TimerPickerSelection {
		private String name;
		private String seasonName;
		private String subSeasonName;
		private int leftPosition;
		private int middlePosition;
		private int rightPosition;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getSeasonName() {
			return seasonName;
		}

		public void setSeasonName(String seasonName) {
			this.seasonName = seasonName;
		}

		public String getSubSeasonName() {
			return subSeasonName;
		}

		public void setSubSeasonName(String subSeasonName) {
			this.subSeasonName = subSeasonName;
		}

		public int getLeftPosition() {
			return leftPosition;
		}

		public void setLeftPosition(int leftPosition) {
			this.leftPosition = leftPosition;
		}

		public int getMiddlePosition() {
			return middlePosition;
		}

		public void setMiddlePosition(int middlePosition) {
			this.middlePosition = middlePosition;
		}

		public int getRightPosition() {
			return rightPosition;
		}

		public void setRightPosition(int rightPosition) {
			this.rightPosition = rightPosition;
		}
	}

	// 第一季度。
	private static final int FIRST_SEASON = 1;
	// 第二季度。
	private static final int SECOND_SEASON = 2;
	// 第三季度。
	private static final int THIRD_SEASON = 3;
	// 第四季度。
	private static final int FOURTH_SEASON = 4;
	/**
	 * Value read for a position argument whose key is missing.
	 */
	private static final int NO_POSITION = -1;
	@InjectView(R.id.title_cancel)
	TextView mCancel;
	@InjectView(R.id.title_confirm)
	TextView mConfirm;
	@InjectView(R.id.etc_report_calender)
	TimePickerView mPicker;

	/**
	 * Argument keys read in onActivityCreated for the initial left, middle and right wheel
	 * positions.
	 */
	public static final String KEY_LEFT_POSITION = "left_position";

	public static final String KEY_MIDDLE_POSITION = "middle_position";

	public static final String KEY_RIGHT_POSITION = "right_position";

	private View.OnClickListener confirmListener;

	private View.OnClickListener cancelListener;

	private String[] years;

	private String[] seasons;

	/**
	 * One sub-season label array per season; collectSelection chooses among them by
	 * middlePosition.
	 */
	private String[] firstSeasonItems;

	private String[] secondSeasonItems;

	private String[] thirdSeasonItems;

	private String[] fourthSeasonItems;

	/**
	 * Current wheel indices: left indexes years, middle indexes seasons, and right indexes the
	 * sub-season array that middle selects. They are seeded from the arguments and updated by the
	 * picker listener.
	 */
	private int leftPosition;

	private int rightPosition;

	private int middlePosition;

	/**
	 * A single instance is reused on every confirm, so a caller holding it sees each later confirm
	 * overwrite its values.
	 */
	private TimerPickerSelection selection = new TimerPickerSelection();

	/**
	 * Holds an empty entity until the first confirm, after which it is replaced by the picker's
	 * scope.
	 */
	private TimeStampScopeEntity scope = new TimeStampScopeEntity();

	@Nullable @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.etc_report_calender_choose, container,
				false);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// With arguments, a missing key becomes NO_POSITION and the picker is positioned from
		// these values. Without arguments, setPositions is not called and the fields keep their
		// current values, which are 0 on a new instance.
		Bundle args = getArguments();
		if (args != null) {
			leftPosition = args.getInt(KEY_LEFT_POSITION, NO_POSITION);
			middlePosition = args.getInt(KEY_MIDDLE_POSITION, NO_POSITION);
			rightPosition = args.getInt(KEY_RIGHT_POSITION, NO_POSITION);
			mPicker.setPositions(leftPosition, middlePosition, rightPosition);
		}

		// Year labels come from the picker itself, so leftPosition indexes the same list the wheel
		// shows.
		years = mPicker.getYears();
		seasons = getResources().getStringArray(R.array.seasons_picker);

		firstSeasonItems = getResources().getStringArray(R.array.first_season_picker);
		secondSeasonItems = getResources().getStringArray(R.array.second_season_picker);
		thirdSeasonItems = getResources().getStringArray(R.array.third_season_picker);
		fourthSeasonItems = getResources().getStringArray(R.array.fourth_season_picker);

		mCancel.setOnClickListener(this);
		mConfirm.setOnClickListener(this);
		// Each wheel change writes straight into its field, so collectSelection reads the last
		// positions the user scrolled to.
		mPicker.setPositionListener(new WheelViewPicker.PositionListener() {

			@Override
			public void onFirstChanged(int newItem) {

				leftPosition = newItem;
			}

			@Override
			public void onSecondChanged(int newItem) {

				middlePosition = newItem;
			}

			@Override
			public void onThirdChanged(int newItem) {

				rightPosition = newItem;
			}
		});

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.title_cancel:
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				break;
			case R.id.title_confirm:
				// Selection and scope are computed only when a confirm listener exists,
				// immediately before that listener runs.
				if (confirmListener != null) {
					collectSelection();
					confirmListener.onClick(v);
				}
				break;
		}
	}

	private void collectSelection() {

		String year = years[leftPosition];
		String season = seasons[middlePosition];
		String subSeason = "";
		// A middlePosition from 1 to 4 selects that season's sub-season array, indexed by
		// rightPosition; any other value, including 0, leaves subSeason empty. Example: middle 2
		// and right 1 give secondSeasonItems[1].
		switch (middlePosition) {
			case FIRST_SEASON:
				subSeason = firstSeasonItems[rightPosition];
				break;
			case SECOND_SEASON:
				subSeason = secondSeasonItems[rightPosition];
				break;
			case THIRD_SEASON:
				subSeason = thirdSeasonItems[rightPosition];
				break;
			case FOURTH_SEASON:
				subSeason = fourthSeasonItems[rightPosition];
				break;
		}

		selection.setName(year);
		selection.setSeasonName(season);
		selection.setSubSeasonName(subSeason);
		selection.setLeftPosition(leftPosition);
		selection.setMiddlePosition(middlePosition);
		selection.setRightPosition(rightPosition);

		// Replaces the previous scope with a new one that the picker computes from the same three
		// positions.
		scope = mPicker.getTimeScope(leftPosition, middlePosition, rightPosition);
	}

	/**
	 * A null argument is ignored, so once a listener is set it cannot be cleared through this
	 * method.
	 */
	public void setConfirmListener(View.OnClickListener confirmListener) {

		if (confirmListener != null) {
			this.confirmListener = confirmListener;
		}
	}

	public void setCancelListener(View.OnClickListener cancelListener) {

		if (cancelListener != null) {
			this.cancelListener = cancelListener;
		}
	}

	public TimerPickerSelection getSelection() {

		return selection;
	}

	public TimeStampScopeEntity getScope() {

		return scope;
	}
}
