/*
 * Binds each view field of a MileageStatisticsView to the view with the matching id, finding it
 * under the given source and casting it to the field's declared type. inject must run after the
 * layout that holds these ids is attached, as MileageStatisticsView does right after inflating.
 * reset clears every field that inject set, so using any of them afterwards throws a
 * NullPointerException. Each lookup is required: a missing id, or a view of the wrong type, stops
 * injection with an error that carries the quoted field description.
 */
package com.cydalin.android.truck.manager.view;

import android.view.View;

import butterknife.ButterKnife;

import com.cydalin.android.truck.manager.R;

/**
 * The type parameter lets the assignments reach the target's package-private fields, so this class
 * must stay in the same package as MileageStatisticsView.
 */
public class MileageStatisticsView$$ViewInjector<T extends MileageStatisticsView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        View view;
        // Each pair below follows one pattern: find by id, then cast with the same id and
        // description so that any error names the field. The lookups are independent, so their
        // order does not change the result.
        view = finder.findRequiredView(source, R.id.mileage_first_point, "field 'mFirstPoint'");
        target.mFirstPoint = finder.castView(view, R.id.mileage_first_point, "field 'mFirstPoint'");
        view = finder.findRequiredView(source, R.id.mileage_second_point, "field 'mSecondPoint'");
        target.mSecondPoint = finder.castView(view, R.id.mileage_second_point, "field 'mSecondPoint'");
        view = finder.findRequiredView(source, R.id.mileage_path_choose_point, "field 'mChoosePoint'");
        target.mChoosePoint = finder.castView(view, R.id.mileage_path_choose_point, "field 'mChoosePoint'");
        view = finder.findRequiredView(source, R.id.statistics_result_layout, "field 'mResultLayout'");
        target.mResultLayout = finder.castView(view, R.id.statistics_result_layout, "field 'mResultLayout'");
        view = finder.findRequiredView(source, R.id.path_indicator, "field 'mIndicator'");
        target.mIndicator = finder.castView(view, R.id.path_indicator, "field 'mIndicator'");
        view = finder.findRequiredView(source, R.id.total_mileage, "field 'mTotalMileage'");
        target.mTotalMileage = finder.castView(view, R.id.total_mileage, "field 'mTotalMileage'");
        view = finder.findRequiredView(source, R.id.total_mileage_time, "field 'mTotalMileageTime'");
        target.mTotalMileageTime = finder.castView(view, R.id.total_mileage_time, "field 'mTotalMileageTime'");
        view = finder.findRequiredView(source, R.id.first_point_time, "field 'mStartTime'");
        target.mStartTime = finder.castView(view, R.id.first_point_time, "field 'mStartTime'");
        view = finder.findRequiredView(source, R.id.second_point_time, "field 'mEndTime'");
        target.mEndTime = finder.castView(view, R.id.second_point_time, "field 'mEndTime'");
        view = finder.findRequiredView(source, R.id.hint_choose_point, "field 'mIndicatorHint'");
        target.mIndicatorHint = finder.castView(view, R.id.hint_choose_point, "field 'mIndicatorHint'");
        view = finder.findRequiredView(source, R.id.path_play, "field 'mPlay'");
        target.mPlay = finder.castView(view, R.id.path_play, "field 'mPlay'");
        // mEndDate and mStartDate are bound after mPlay, out of layout order. Adding a field means
        // adding a pair here and a null assignment in reset.
        view = finder.findRequiredView(source, R.id.second_point_date, "field 'mEndDate'");
        target.mEndDate = finder.castView(view, R.id.second_point_date, "field 'mEndDate'");
        view = finder.findRequiredView(source, R.id.first_point_date, "field 'mStartDate'");
        target.mStartDate = finder.castView(view, R.id.first_point_date, "field 'mStartDate'");
        view = finder.findRequiredView(source, R.id.oil_consumption_layout, "field 'mOilConsumptionLayout'");
        target.mOilConsumptionLayout = finder.castView(view, R.id.oil_consumption_layout, "field 'mOilConsumptionLayout'");
        view = finder.findRequiredView(source, R.id.avg_oil_consumption, "field 'mAvgOilConsumption'");
        target.mAvgOilConsumption = finder.castView(view, R.id.avg_oil_consumption, "field 'mAvgOilConsumption'");
        view = finder.findRequiredView(source, R.id.all_oil_consumption, "field 'mAllOilConsumption'");
        target.mAllOilConsumption = finder.castView(view, R.id.all_oil_consumption, "field 'mAllOilConsumption'");
        view = finder.findRequiredView(source, R.id.prompt_content, "field 'mPromptContent'");
        target.mPromptContent = finder.castView(view, R.id.prompt_content, "field 'mPromptContent'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the seventeen fields that inject sets; a new @InjectView field needs a
        // line here too, or it keeps its old view after reset.
        target.mFirstPoint = null;
        target.mSecondPoint = null;
        target.mChoosePoint = null;
        target.mResultLayout = null;
        target.mIndicator = null;
        target.mTotalMileage = null;
        target.mTotalMileageTime = null;
        target.mStartTime = null;
        target.mEndTime = null;
        target.mIndicatorHint = null;
        target.mPlay = null;
        target.mEndDate = null;
        target.mStartDate = null;
        target.mOilConsumptionLayout = null;
        target.mAvgOilConsumption = null;
        target.mAllOilConsumption = null;
        target.mPromptContent = null;
    }
}
