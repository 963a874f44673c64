/*
 * Guides a two-point selection on a trip and then shows the mileage, travel time and fuel figures
 * between the points. State moves in one order: reset prompts for the first point, setFirstPoint
 * records its time and switches the prompt to the second point, and setSecondPoint passes both
 * times to the FinishedCallback. The caller then supplies results through showStringResult or
 * showDurationResult, which hide the prompt, and optionally through setOilInfo. firstPointTime and
 * secondPointSelected are the only selection state, and resetIfIncomplete uses the latter to
 * discard a half-finished selection.
 */
package com.cydalin.android.truck.manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.ui.InnerWebViewActivity;
import com.cydalin.android.truck.manager.utils.ActivityUtils;
import com.cydalin.android.truck.manager.utils.AppUtils;
import com.cydalin.android.truck.manager.utils.ImageLoader;
import com.cydalin.android.truck.manager.utils.TruckHelper;

/**
 * 里程统计显示的View
 */
public class MileageStatisticsView extends LinearLayout {

    public static final String INVALID_VALUE_TEXT = "-1";
    public static final int INVALID_VALUE = -1;

    public static final int MODE_IDLE = 0;
    public static final int MODE_SELECT_START = 1;
    public static final int MODE_SELECT_END = 2;

    /**
     * Gap between mAvgOilConsumption's text and its help icon. setCompoundDrawablePadding takes
     * pixels, so this is 7 px at every screen density.
     */
    private static final int DRAWABLE_PADDING = 7;

    @InjectView(R.id.mileage_first_point)
    ImageView mFirstPoint;

    @InjectView(R.id.mileage_second_point)
    ImageView mSecondPoint;

    @InjectView(R.id.mileage_path_choose_point)
    ImageView mChoosePoint;

    @InjectView(R.id.statistics_result_layout)
    LinearLayout mResultLayout;

    @InjectView(R.id.path_indicator)
    ImageView mIndicator;

    @InjectView(R.id.total_mileage)
    TextView mTotalMileage;

    @InjectView(R.id.total_mileage_time)
    TextView mTotalMileageTime;

    @InjectView(R.id.first_point_time)
    TextView mStartTime;

    @InjectView(R.id.second_point_time)
    TextView mEndTime;

    @InjectView(R.id.hint_choose_point)
    TextView mIndicatorHint;

    @InjectView(R.id.path_play)
    TextView mPlay;

    @InjectView(R.id.second_point_date)
    TextView mEndDate;

    @InjectView(R.id.first_point_date)
    TextView mStartDate;

    @InjectView(R.id.oil_consumption_layout)
    LinearLayout mOilConsumptionLayout;

    @InjectView(R.id.avg_oil_consumption)
    TextView mAvgOilConsumption;

    @InjectView(R.id.all_oil_consumption)
    TextView mAllOilConsumption;

    @InjectView(R.id.prompt_content)
    TextView mPromptContent;

    /**
     * Time of the first point, 0 after reset; passed to FinishedCallback as the start time.
     */
    private long firstPointTime;
    /**
     * Set only by setSecondPoint and cleared only by reset; resetIfIncomplete reads it.
     */
    private boolean secondPointSelected;

    private FinishedCallback finishedCallback;

    public MileageStatisticsView(Context context) {

        this(context, null);
    }

    public MileageStatisticsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MileageStatisticsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        injectViews();
    }

    private void injectViews() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_mileage_calculation, this);
        ButterKnife.inject(this, view);

    }

    /**
     * Returns the view to its initial prompt. The hint asks for the first point; every point,
     * time, date and result view is hidden; playback is re-enabled; and the text values go back to
     * the unknown placeholder. mPlay's click listener and the FinishedCallback stay registered.
     */
    public void reset() {

        updateHint(false);

        firstPointTime = 0L;
        secondPointSelected = false;
        mFirstPoint.setVisibility(View.GONE);
        mSecondPoint.setVisibility(View.GONE);
        mResultLayout.setVisibility(View.GONE);
        mIndicator.setVisibility(View.GONE);
        mTotalMileage.setVisibility(View.GONE);
        mTotalMileageTime.setVisibility(View.GONE);
        mStartTime.setVisibility(View.GONE);
        mEndTime.setVisibility(View.GONE);
        mPlay.setVisibility(View.GONE);
        mPlay.setEnabled(true);
        mStartDate.setVisibility(View.GONE);
        mEndDate.setVisibility(View.GONE);
        mOilConsumptionLayout.setVisibility(View.GONE);
        showUnknownValues();
    }

    /**
     * true shows the second-point marker and text, false the first-point ones. Either way, both
     * the marker and the hint become visible, which undoes hideChoosePoint.
     */
    private void updateHint(boolean selectSecondPoint) {

        if (selectSecondPoint) {
            mChoosePoint.setBackgroundResource(R.drawable.ic_second_mileage_point);
            mIndicatorHint.setText(getContext().getString(R.string.label_choose_second_point));
        } else {
            mChoosePoint.setBackgroundResource(R.drawable.ic_first_mileage_point);
            mIndicatorHint.setText(getContext().getString(R.string.label_choose_first_point));
        }

        mChoosePoint.setVisibility(VISIBLE);
        mIndicatorHint.setVisibility(VISIBLE);
    }

    /**
     * Only types 4 and 5 are accepted. Any other type returns false without changing state or the
     * hint. On success the hint switches to choosing the second point.
     */
    public boolean setFirstPoint(int type, long time, ImageLoader.IconConfig config) {
        if (type != 4 && type != 5) {
            return false;
        }
        firstPointTime = time;
        updateHint(true);
        mStartTime.setVisibility(View.VISIBLE);
        mStartDate.setVisibility(View.VISIBLE);
        mFirstPoint.setVisibility(View.VISIBLE);
        // Runs after the marker is made visible; setPointIcon falls back to the type's drawable
        // when the config is null or its URL is not valid.
        setPointIcon(mFirstPoint, type, config);
        mStartTime.setText(AppUtils.formatTime(getContext(), time));
        mStartDate.setText(AppUtils.formatDate(getContext(), time));
        return true;
    }

    /**
     * With a valid URL, the image is loaded with options built from the type's point drawable;
     * with no config or an invalid URL, that drawable is set directly.
     */
    private void setPointIcon(ImageView pointView, int type, ImageLoader.IconConfig config) {
        if (config != null) {
            if (ImageLoader.isValidUrl(config.getUrl())) {
                ImageLoader.displayImage(pointView, config.getUrl(), ImageLoader.buildOptions(TruckHelper.getPointTypeIcon(type)));
            } else {
                pointView.setImageResource(
                        TruckHelper.getPointTypeIcon(type));
            }
        } else {
            pointView.setImageResource(
                    TruckHelper.getPointTypeIcon(type));
        }
    }

    /**
     * Types other than 4 and 5 are ignored and nothing is returned. There is no check that a first
     * point was chosen: after reset firstPointTime is 0, so the callback would then receive 0 as
     * the start. The prompt is not hidden here; the result methods do that.
     */
    public void setSecondPoint(int type, long time, ImageLoader.IconConfig config) {
        if (type != 4 && type != 5) {
            return;
        }
        secondPointSelected = true;
        mEndTime.setVisibility(View.VISIBLE);
        mEndDate.setVisibility(View.VISIBLE);
        mSecondPoint.setVisibility(View.VISIBLE);
        setPointIcon(mSecondPoint, type, config);
        mEndTime.setText(AppUtils.formatTime(getContext(), time));
        mEndDate.setText(AppUtils.formatDate(getContext(), time));
        // The callback receives (firstPointTime, time), e.g. (t1, t2) after choosing t1 and then
        // t2. With no callback set, the selection still completes but nothing is notified.
        if (finishedCallback != null) {
            finishedCallback.onFinished(firstPointTime, time);
        }
    }

    /**
     * Returns to the first-point prompt only when the second point was never chosen, so a finished
     * selection and its results are kept.
     */
    public void resetIfIncomplete() {
        if (!secondPointSelected) {
            reset();
        }
    }

    public void setFinishedCallback(FinishedCallback callback) {
        this.finishedCallback = callback;
    }

    /**
     * 数据类型为String
     * @param totalMile 总里程
     * @param totalTime 总时间
     */
    public void showStringResult(String totalMile, String totalTime) {
        // Unlike showDurationResult, this also shows the fuel block, whose values come from
        // showUnknownValues or setOilInfo.
        mOilConsumptionLayout.setVisibility(View.VISIBLE);
        setIndicatorVisible(VISIBLE);
        setTotalMileage(totalMile);
        setTravelTime(totalTime);
        hideChoosePoint();
    }

    /**
     * Clearing the compound drawables and clickability removes the help-icon state that a "-2"
     * average may have set. The click listener itself stays, and a later setOnClickListener call
     * makes the view clickable again.
     */
    private void showUnknownValues() {
        mTotalMileageTime.setText(getContext().getString(R.string.unknow_value));
        mAvgOilConsumption.setText(getContext().getString(R.string.unknow_value));
        mAvgOilConsumption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mAvgOilConsumption.setClickable(false);
        mAllOilConsumption.setText(getContext().getString(R.string.unknow_value));
        mPromptContent.setVisibility(View.GONE);
    }

    /**
     * 数据类型为long
     *
     * @param totalMile 总里程
     * @param totalTime 总时间
     */
    public void showDurationResult(String totalMile, long totalTime) {
        // Does not show mOilConsumptionLayout. setTravelTime(long) leaves mResultLayout alone, so
        // setIndicatorVisible is what makes the result block visible here.
        setIndicatorVisible(VISIBLE);
        setTotalMileage(totalMile);
        setTravelTime(totalTime);
        hideChoosePoint();
    }

    public void hideChoosePoint() {
        mChoosePoint.setVisibility(GONE);
        mIndicatorHint.setVisibility(GONE);
    }

    public void setTotalMileage(String totalMileage) {

        // A mileage that parses to exactly 0 disables playback and shows the disabled icon: "0" or
        // "0.00" disables it, "12.5" enables it. The string is displayed as given, not the parsed
        // value.
        float totalM = AppUtils.parseFloat(totalMileage);
        if (totalM == 0.0F) {
            mPlay.setEnabled(false);
            mPlay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_mileage_path_play_disable), null, null, null);
        } else {
            mPlay.setEnabled(true);
            mPlay.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_mileage_path_play), null, null, null);
        }
        String totalMStr = getContext().getString(R.string.label_mileage_statistics_result, totalMileage);
        mTotalMileage.setText(totalMStr);
        mTotalMileage.setVisibility(View.VISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    public void setTravelTime(String travelTime) {
        mTotalMileageTime.setText(travelTime);
        mTotalMileageTime.setVisibility(VISIBLE);
        mResultLayout.setVisibility(View.VISIBLE);
    }

    public void setTravelTime(long travelTime) {
        // Formats the duration with the localized hour-minute pattern. Unlike the String overload,
        // this does not show mResultLayout.
        String pattern = getContext().getString(R.string.label_Hour_minitue_pattern);
        mTotalMileageTime.setText(AppUtils.formatDuration(travelTime, pattern));
        mTotalMileageTime.setVisibility(View.VISIBLE);
    }

    /**
     * The argument affects only mIndicator; the result layout is always made visible.
     */
    private void setIndicatorVisible(int visible) {
        mIndicator.setVisibility(visible);
        mResultLayout.setVisibility(VISIBLE);
    }

    public void setMileagePlaybackListener(OnClickListener listener) {
        mPlay.setOnClickListener(listener);
    }

    public void setMileagePlaybackVisible(boolean visible) {
        if (visible) {
            mPlay.setVisibility(View.VISIBLE);
        } else {
            mPlay.setVisibility(View.GONE);
        }
    }

    /**
     * Called from setSecondPoint once a valid second point is set, with the two chosen times.
     */
    public interface FinishedCallback {

        void onFinished(long firstPointTime, long secondPointTime);
    }

    /**
     * When haveData is false, the fuel texts stay as they were, which after reset is the unknown
     * placeholder. When haveInfo is false, mPromptContent's visibility is left untouched. An
     * avgOil of "-2" shows the mileage_short string with a help icon that opens the oil help page,
     * instead of a number.
     */
    public void setOilInfo(boolean haveData, boolean haveInfo, final String totalOil, String avgOil, String messageId, final int where) {
        if (haveData) {
            // The unit comes from a resource suffix: totalOil "30" becomes "30" followed by
            // view_oil_all_oil_value.
            mAllOilConsumption.setText(totalOil + getContext().getString(R.string.view_oil_all_oil_value));
            if ("-2".equals(avgOil)) {
                mAvgOilConsumption.setText(getContext().getString(R.string.mileage_short));
                mAvgOilConsumption.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_help, 0);
                mAvgOilConsumption.setCompoundDrawablePadding(DRAWABLE_PADDING);
                mAvgOilConsumption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        InnerWebViewActivity.openInnerPage(getContext(), TruckHelper.getOilHelpUrl(), null, null, false);
                    }
                });
            } else {
                mAvgOilConsumption.setText(avgOil + getContext().getString(R.string.view_oil_avg_oil_value));
            }
        }
        if (haveInfo) {
            mPromptContent.setVisibility(View.VISIBLE);
            // messageId is shown as the text itself, not looked up as a resource.
            mPromptContent.setText(messageId);
            mPromptContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // where values 1 and 2 open the product page with different fixed arguments;
                    // any other value makes the tap do nothing.
                    switch (where) {
                        case 1:
                            ActivityUtils.openProductPage(getContext(), 352, 800, getContext().getString(R.string.view_oil_umeng));
                            break;
                        case 2:
                            ActivityUtils.openProductPage(getContext(), 304, 800, getContext().getString(R.string.view_oil_umeng));
                            break;
                    }
                }
            });
        }

    }
}
