/*
 * Lets the user choose a report period and hands the resulting millisecond range to a
 * ReportsConditionBar.FilterCallback. The period is either a preset day, week, month or year, or a
 * custom start to end range. Arguments built by newArguments are read by loadArguments when the
 * view is built. applyDateType then redraws the check marks, the custom panel and the shown dates
 * from the shared selected* fields. Tapping a preset applies and confirms it at once, while custom
 * mode is toggled by the switch image and needs the confirm button. The start and end rows open an
 * inline DatePickerView whose confirm button writes back into selectedStartTime or
 * selectedEndTime.
 */
package com.cydalin.android.truck.manager.ui.reports;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.BaseTitleActivity;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.DateUtils2;
import com.cydalin.android.truck.manager.utils.ViewHolderUtils;
import com.cydalin.android.truck.manager.view.CustomScrollView;
import com.cydalin.android.truck.manager.view.DatePickerView;
import com.cydalin.android.truck.manager.view.ReportsConditionBar;
import com.cydalin.android.truck.manager.view.SimpleMessageDialog;

import java.util.Calendar;

public class DateTypeFragment extends Fragment implements View.OnClickListener {

	/**
	 * Marks dateType before arguments are read; loadArguments always replaces it with the bundled
	 * value, which is 0 when the key is absent.
	 */
	protected static final int UNSET_TYPE = -1;

	protected static final String KEY_MIN_START_TIME = "minStartTime";
	protected static final String KEY_START_TIME = "startTime";
	protected static final String KEY_END_TIME = "endTime";

	protected static final String KEY_DATE_TYPE = "dateType";

	private CustomScrollView scrollView;
	private DatePickerView datePicker;

	private LinearLayout datePickerLayout;
	private TextView btnTimeCancel;
	private TextView btnTimeConfirm;
	private TextView titleText;

	protected ReportsConditionBar.FilterCallback callback;

	/**
	 * Mode shown right now. lastSelectedType holds the last preset so leaving custom mode can
	 * return to it, and it stays 0 until a preset is applied.
	 */
	protected int dateType = UNSET_TYPE;
	protected int lastSelectedType;

	/**
	 * Range bounds read from the arguments; confirmSelection overwrites startTime and endTime with
	 * the range it hands to the callback.
	 */
	protected long minStartTime;
	protected long startTime;
	protected long endTime;

	/**
	 * Dates shown in the custom rows and edited by the picker. -1 means not yet set, which lets
	 * loadArguments fill in defaults only once.
	 */
	protected long selectedStartTime = -1;
	protected long selectedEndTime = -1;
	/**
	 * Upper bound for the picker and cap for endTime, taken from DateUtils2 each time the
	 * arguments are loaded.
	 */
	protected long maxEndTime;

	/**
	 * Defers scrolling until after a visibility change of the picker has been laid out.
	 */
	protected Handler handler = new Handler();

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		View view = buildView(inflater);
		return view;
	}

	/**
	 * Finds and wires the views before reading the arguments and applying the stored mode, because
	 * applyDateType touches nearly all of them. The switch image gets its own listener instead of
	 * onClick.
	 */
	private View buildView(LayoutInflater inflater) {

		View rootView = inflater.inflate(R.layout.reports_date_type_pop_layout, null);

		scrollView = (CustomScrollView) ViewHolderUtils.get(rootView, R.id.scrollView);
		scrollView.setOnClickListener(this);

		textDay = (TextView) ViewHolderUtils.get(rootView, R.id.text_day);
		textDay.setOnClickListener(this);
		textWeek = (TextView) ViewHolderUtils.get(rootView, R.id.text_week);
		textWeek.setOnClickListener(this);
		textMonth = (TextView) ViewHolderUtils.get(rootView, R.id.text_month);
		textMonth.setOnClickListener(this);
		textYear = (TextView) ViewHolderUtils.get(rootView, R.id.text_year);
		textYear.setOnClickListener(this);

		checkBoxBtn = (ImageView) ViewHolderUtils.get(rootView, R.id.check_box_btn);
		// The switch turns custom mode 4 on, or turns it off again by returning to the last
		// preset.
		checkBoxBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dateType != 4) {
					applyDateType(4);
				} else {
					applyDateType(lastSelectedType);
				}
			}
		});

		startTimeText = (TextView) ViewHolderUtils.get(rootView, R.id.text_start_time);
		startTimeLayout = (LinearLayout) ViewHolderUtils.get(rootView, R.id.layout_start_time);
		startTimeLayout.setOnClickListener(this);
		endTimeText = (TextView) ViewHolderUtils.get(rootView, R.id.text_end_time);
		endTimeLayout = (LinearLayout) ViewHolderUtils.get(rootView, R.id.layout_end_time);
		endTimeLayout.setOnClickListener(this);

		customTimeLayout = (LinearLayout) ViewHolderUtils.get(rootView, R.id.layout_custom_time);
		customTimeBottomDivider = ViewHolderUtils.get(rootView, R.id.custom_time_layout_bottom_divider);
		confirmButton = (TextView) ViewHolderUtils.get(rootView, R.id.btn_confirm);
		confirmButton.setOnClickListener(this);

		datePickerLayout = (LinearLayout) ViewHolderUtils.get(rootView, R.id.date_picker_layout);
		datePickerLayout.setVisibility(View.GONE);
		btnTimeCancel = (TextView) ViewHolderUtils.get(rootView, R.id.btn_time_cancel);
		btnTimeConfirm = (TextView) ViewHolderUtils.get(rootView, R.id.btn_time_confirm);
		titleText = (TextView) ViewHolderUtils.get(rootView, R.id.title);
		datePicker = (DatePickerView) ViewHolderUtils.get(rootView, R.id.date_picker);

		// Arguments must already be set here, since loadArguments reads them without a null check;
		// newArguments builds the expected bundle.
		loadArguments();
		applyDateType(dateType);

		return rootView;
	}

	/**
	 * Overwrites both selected dates with the current time and the maximum selectable time, so any
	 * custom pick is discarded whenever a preset is applied or confirmed.
	 */
	private void refreshTimeTexts() {
		selectedStartTime = DateUtils2.getCurrentMillis();
		selectedEndTime = DateUtils2.getMaxSelectableMillis();

		startTimeText.setText(formatTime(selectedStartTime));
		endTimeText.setText(formatTime(selectedEndTime));
	}

	public static Bundle newArguments(long minStartTime, int dateType, long startTime, long endTime) {
		Bundle args = new Bundle();
		args.putInt(KEY_DATE_TYPE, dateType);
		args.putLong(KEY_MIN_START_TIME, minStartTime);
		args.putLong(KEY_START_TIME, startTime);
		args.putLong(KEY_END_TIME, endTime);
		return args;
	}

	/**
	 * Presets apply and confirm at once, while custom mode waits for the confirm button. A tap on
	 * the scroll view itself leaves custom mode for the last preset.
	 */
	@Override
	public void onClick(View viewId) {
		switch (viewId.getId()) {
			case R.id.btn_confirm:
				confirmSelection();
				break;
			case R.id.scrollView:
				applyDateType(lastSelectedType);
				break;
			case R.id.text_day:
				applyDateType(0);
				confirmSelection();
				break;
			case R.id.text_week:
				applyDateType(1);
				confirmSelection();
				break;
			case R.id.text_month:
				applyDateType(2);
				confirmSelection();
				break;
			case R.id.text_year:
				applyDateType(3);
				confirmSelection();
				break;
			case R.id.layout_start_time:
				openDatePicker(true);
				break;
			case R.id.layout_end_time:
				openDatePicker(false);
				break;
		}
	}

	public void setCallback(ReportsConditionBar.FilterCallback callback) {
		this.callback = callback;
	}

	/**
	 * Undoes what openDatePicker changed: scrolling, row highlights and picker visibility, and it
	 * resets the picker. The scroll to the top is posted so it runs after the hidden picker is
	 * laid out.
	 */
	private void closeDatePicker() {
		scrollView.setCanScrollAble(true);
		startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_normal);
		customTimeLayout.setBackgroundResource(R.drawable.C9);
		datePickerLayout.setVisibility(View.GONE);
		datePicker.reset();
		handler.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		});
	}

	private void openDatePicker(final boolean isStart) {
		// Either row toggles the picker, so while it is open a tap on the start row or the end row
		// only closes it.
		if (datePickerLayout.getVisibility() == View.VISIBLE) {
			closeDatePicker();
		} else {

			if (isStart) {
				titleText.setText(R.string.label_select_start_time);
				startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_selected);
				customTimeLayout.setBackgroundResource(R.drawable.C9);
			} else {
				titleText.setText(R.string.label_select_end_time);
				startTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_start_normal);
				customTimeLayout.setBackgroundResource(R.drawable.reports_custom_time_selected);
			}

			datePickerLayout.setVisibility(View.VISIBLE);

			// The listeners are replaced on each opening so that they capture which row, start or
			// end, the picked value belongs to.
			btnTimeConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (isStart) {
						selectedStartTime = datePicker.getTimeInMillis();
						startTimeText.setText(formatTime(selectedStartTime));
					} else {
						selectedEndTime = datePicker.getTimeInMillis();
						endTimeText.setText(formatTime(selectedEndTime));
					}
					closeDatePicker();
				}
			});

			//禁止滚动ScrollView
			scrollView.setCanScrollAble(false);

			btnTimeCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					closeDatePicker();
				}
			});

			// The bounds are set before setTime, from the arguments and from DateUtils2, so the
			// start value can be placed within them.
			datePicker.setMinTime(minStartTime);
			datePicker.setMaxTime(maxEndTime);
			long target = isStart ? selectedStartTime : selectedEndTime;

			// 毫秒转化为秒
			datePicker.setTime(target / 1000, 2);

			// Posted so that the scroll to the bottom runs after the now visible picker has been
			// measured, bringing it into view.
			handler.post(new Runnable() {
				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_DOWN);
				}
			});
		}
	}

	protected String formatTime(long time) {
		return AppUtils.formatMillis(time,
				getString(R.string.label_reports_time_format_year_month_day));
	}

	/**
	 * Copies the bundle into the fields, where a missing key reads as 0. For example, an endTime
	 * past maxEndTime is pulled back to maxEndTime before it is shown or used.
	 */
	protected void loadArguments() {
		maxEndTime = DateUtils2.getMaxSelectableMillis();
		Bundle args = getArguments();
		dateType = args.getInt(KEY_DATE_TYPE);
		minStartTime = args.getLong(KEY_MIN_START_TIME);
		startTime = args.getLong(KEY_START_TIME);
		endTime = args.getLong(KEY_END_TIME);

		if (endTime > maxEndTime) {
			endTime = maxEndTime;
		}

		// Custom mode shows the stored range. For presets the selected dates keep any earlier
		// value and start from the DateUtils2 defaults only while they are still -1.
		if (dateType == 4) {
			selectedStartTime = startTime;
			selectedEndTime = endTime;
		} else {
			if (selectedStartTime == -1) {
				selectedStartTime = DateUtils2.getDefaultStartMillis();
			}

			if (selectedEndTime == -1) {
				selectedEndTime = DateUtils2.getDefaultEndMillis();
			}
		}
	}

	/**
	 * Rewrites the existing bundle so a later rebuild of the view sees the new range too.
	 * minStartTime is kept, and nothing happens when the fragment has no arguments.
	 */
	public void updateArguments(int dateType, long startTime, long endTime) {
		Bundle args = getArguments();
		if (args != null) {
			args.putInt(KEY_DATE_TYPE, dateType);
			args.putLong(KEY_START_TIME, startTime);
			args.putLong(KEY_END_TIME, endTime);
			loadArguments();
			applyDateType(this.dateType);
		}
	}

	// Date types: 0 day, 1 week, 2 month, 3 year, 4 custom range
	protected void applyDateType(int dateType) {
		// Every check mark and the switch are cleared first, so only the new mode's marker
		// remains.
		resetCheckDrawables();

		// Only presets are stored in lastSelectedType, so it never holds 4.
		if (dateType != 4) {
			lastSelectedType = dateType;
			refreshTimeTexts();
		}

		this.dateType = dateType;

		startTimeText.setText(formatTime(selectedStartTime));
		endTimeText.setText(formatTime(selectedEndTime));

		// The custom panel and confirm button are hidden by default and shown again only in case
		// 4.
		confirmButton.setVisibility(View.GONE);
		customTimeLayout.setVisibility(View.GONE);
		customTimeBottomDivider.setVisibility(View.GONE);

		switch (dateType) {
			case 0:
				textDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
				break;
			case 1:
				textWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
				break;
			case 2:
				textMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
				break;
			case 3:
				textYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected, 0);
				break;
			case 4:
				customTimeLayout.setVisibility(View.VISIBLE);
				customTimeBottomDivider.setVisibility(View.VISIBLE);
				confirmButton.setVisibility(View.VISIBLE);
				checkBoxBtn.setImageResource(R.drawable.reports_switch_on);
				break;
		}

		// Any open picker is closed on every mode change, which also scrolls back to the top.
		closeDatePicker();
	}

	/**
	 * Works out the range for the current mode and hands it to the callback; without a callback
	 * only the preset dates are refreshed.
	 */
	private void confirmSelection() {

		if (dateType != 4) {
			refreshTimeTexts();
		}

		if (callback != null) {

			// Both calendars are moved back to midnight, so a range covers its first day whole.
			long currentTime = DateUtils2.getCurrentMillis();

			Calendar calendarStart = Calendar.getInstance();
			calendarStart.setTimeInMillis(DateUtils2.getPeriodStart(currentTime, DateUtils2.PERIOD_DAY));

			Calendar calendarEnd = Calendar.getInstance();
			calendarEnd.setTimeInMillis(currentTime);
			calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
			calendarEnd.set(Calendar.MINUTE, 0);
			calendarEnd.set(Calendar.SECOND, 0);

			switch (this.dateType) {
				// Example: at 14:30 the range is 00:00 today to 23:59:59 today.
				case 0:
					startTime = calendarStart.getTimeInMillis();
					calendarEnd.add(Calendar.DAY_OF_YEAR, 1);
					endTime = calendarEnd.getTimeInMillis() - 1000;

					break;
				case 1:

					// The week is counted from Sunday whatever the locale, so stepping back a week
					// keeps a Sunday in the week that started on the previous Monday rather than
					// the next one.
					calendarStart.setFirstDayOfWeek(Calendar.SUNDAY);
					if (calendarStart.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
						calendarStart.add(Calendar.WEEK_OF_YEAR, -1);
					}

					calendarStart.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

					// Example: Wednesday 10:00 gives Monday 00:00 to Sunday 23:59:59.
					startTime = calendarStart.getTimeInMillis();

					calendarStart.add(Calendar.WEEK_OF_YEAR, 1);
					endTime = calendarStart.getTimeInMillis() - 1000;

					break;
				case 2:
					// Example: on 15 March the range is 1 March 00:00 to 31 March 23:59:59. Adding
					// one month to the 1st copes with months of any length.
					calendarStart.set(Calendar.DAY_OF_MONTH, 1);
					startTime = calendarStart.getTimeInMillis();

					calendarEnd.set(Calendar.DAY_OF_MONTH, 1);
					calendarEnd.add(Calendar.MONTH, 1);
					endTime = calendarEnd.getTimeInMillis() - 1000;

					break;
				case 3:
					// Example: any day of a year gives 1 January 00:00 to 31 December 23:59:59.
					calendarStart.set(Calendar.MONTH, Calendar.JANUARY);
					calendarStart.set(Calendar.DAY_OF_MONTH, 1);
					startTime = calendarStart.getTimeInMillis();

					calendarEnd.set(Calendar.MONTH, Calendar.JANUARY);
					calendarEnd.set(Calendar.DAY_OF_MONTH, 1);
					calendarEnd.add(Calendar.YEAR, 1);
					endTime = calendarEnd.getTimeInMillis() - 1000;

					break;
				case 4:
					// The custom start is passed on exactly as stored in selectedStartTime, not
					// moved to the start of its day.
					startTime = selectedStartTime;
					// the picked end day is covered to its last second, as the presets' last day
					endTime = DateUtils2.getPeriodEnd(selectedEndTime, DateUtils2.PERIOD_DAY);
					break;
			}

			// An empty or inverted range, such as a custom end day before the start day, shows a
			// dialog instead of filtering, but only when the host is a BaseTitleActivity. With any
			// other host the range is passed on.
			if (startTime >= endTime && getActivity() instanceof BaseTitleActivity) {
				BaseTitleActivity activity = (BaseTitleActivity) getActivity();
				SimpleMessageDialog dialog = new SimpleMessageDialog();
				dialog.setTitle(activity.getString(R.string.label_default_dialog_title));
				dialog.setMessage(activity.getString(R.string.msg_start_time_bigger_end_time));
				dialog.setPositiveText(activity.getString(R.string.label_i_known));
				dialog.show(activity.getSupportFragmentManager(), "");
			} else {
				callback.applyFilter(dateType, startTime, endTime, true);
			}
		}
	}


	/**
	 * Clears the right-hand check drawable on all four preset rows and switches the custom toggle
	 * image off.
	 */
	private void resetCheckDrawables() {
		textDay.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textWeek.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textMonth.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		textYear.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		checkBoxBtn.setImageResource(R.drawable.reports_switch_off);
	}

	/**
	 * View references bound in buildView, which applyDateType and the picker methods use.
	 */
	private TextView textDay;
	private TextView textWeek;
	private TextView textMonth;
	private TextView textYear;
	private ImageView checkBoxBtn;
	private TextView startTimeText;
	private TextView endTimeText;
	private LinearLayout startTimeLayout;
	private LinearLayout endTimeLayout;
	private LinearLayout customTimeLayout;
	private TextView confirmButton;
	private View customTimeBottomDivider;
}
