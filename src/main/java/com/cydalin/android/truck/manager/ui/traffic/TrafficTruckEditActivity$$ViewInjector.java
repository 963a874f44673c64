/*
 * Copies views from a ButterKnife source into the fields of a TrafficTruckEditActivity and sends
 * its clicks back to it. inject looks up each view by resource id and casts it to the field's
 * type. For the tappable items, it also attaches a DebouncingOnClickListener that forwards to the
 * one onItemClick handler, which then branches on the view id. reset undoes the field half by
 * setting each injected field to null. inject must run after the layout is set, because every
 * lookup is required and fails when the id is not in the view tree.
 */
package com.cydalin.android.truck.manager.ui.traffic;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;
import com.cydalin.android.truck.manager.view.EmptyView;

/**
 * Generic over the activity type, so subclasses of TrafficTruckEditActivity reuse the same
 * bindings. The target's fields have no access modifier, which is why this class in the same
 * package can assign them directly.
 */
public class TrafficTruckEditActivity$$ViewInjector<T extends TrafficTruckEditActivity> implements ButterKnife.Injector<T> {

  /**
   * The single local view is reused for each id that needs both a field and a click listener, so
   * the listener goes on the very object stored in the field. The string given to each lookup
   * names the field or method and serves only the error message raised when a view is missing.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mTruckNum = (TextView) finder.castView(finder.findRequiredView(source, R.id.label_truck_num, "field 'mTruckNum'"), R.id.label_truck_num, "field 'mTruckNum'");
    target.mAlias = (TextView) finder.castView(finder.findRequiredView(source, R.id.label_alias, "field 'mAlias'"), R.id.label_alias, "field 'mAlias'");
    target.mCitySupport = (TextView) finder.castView(finder.findRequiredView(source, R.id.city_support_alert, "field 'mCitySupport'"), R.id.city_support_alert, "field 'mCitySupport'");
    // Clicks are debounced: ButterKnife's listener ignores a tap that follows too closely on an
    // earlier one, so a quick double tap opens one picker rather than two.
    view = finder.findRequiredView(source, R.id.item_city_choose, "field 'mCityChoose' and method 'onItemClick'");
    target.mCityChoose = (TextView) finder.castView(view, R.id.item_city_choose, "field 'mCityChoose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_brand_choose, "field 'mBrandChoose' and method 'onItemClick'");
    target.mBrandChoose = (TextView) finder.castView(view, R.id.item_brand_choose, "field 'mBrandChoose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_vehicle_edit, "field 'mVehicleEdit' and method 'onItemClick'");
    // The vehicle number is an EditText, yet it is still routed to onItemClick. That handler has
    // no case for this id, so a tap only reaches the default branch.
    target.mVehicleEdit = (EditText) finder.castView(view, R.id.item_vehicle_edit, "field 'mVehicleEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.mEngineEdit = (EditText) finder.castView(finder.findRequiredView(source, R.id.item_engine_edit, "field 'mEngineEdit'"), R.id.item_engine_edit, "field 'mEngineEdit'");
    target.mVehicleNumWrong = (TextView) finder.castView(finder.findRequiredView(source, R.id.vehicle_num_wrong, "field 'mVehicleNumWrong'"), R.id.vehicle_num_wrong, "field 'mVehicleNumWrong'");
    target.mEngineNumWrong = (TextView) finder.castView(finder.findRequiredView(source, R.id.engine_num_wrong, "field 'mEngineNumWrong'"), R.id.engine_num_wrong, "field 'mEngineNumWrong'");
    view = finder.findRequiredView(source, R.id.item_truck_type, "field 'mTruckTypeChoose' and method 'onItemClick'");
    target.mTruckTypeChoose = (TextView) finder.castView(view, R.id.item_truck_type, "field 'mTruckTypeChoose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_truck_length, "field 'mTruckLengthChoose' and method 'onItemClick'");
    target.mTruckLengthChoose = (TextView) finder.castView(view, R.id.item_truck_length, "field 'mTruckLengthChoose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.mChooseCityLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.choose_city_layout, "field 'mChooseCityLayout'"), R.id.choose_city_layout, "field 'mChooseCityLayout'");
    target.mTypeAndLengthLayout = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.type_and_length_layout, "field 'mTypeAndLengthLayout'"), R.id.type_and_length_layout, "field 'mTypeAndLengthLayout'");
    // The save button goes through the same handler. The activity keeps it disabled until its form
    // checks pass, and a disabled view does not deliver clicks.
    view = finder.findRequiredView(source, R.id.truck_info_save, "field 'mSaveTextView' and method 'onItemClick'");
    target.mSaveTextView = (TextView) finder.castView(view, R.id.truck_info_save, "field 'mSaveTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    target.mEmptyView = (EmptyView) finder.castView(finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'"), R.id.empty_view, "field 'mEmptyView'");
    target.mScrollView = (ScrollView) finder.castView(finder.findRequiredView(source, R.id.content_view, "field 'mScrollView'"), R.id.content_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.item_license_plate_type_choose, "field 'mLicensePlateType' and method 'onItemClick'");
    target.mLicensePlateType = (TextView) finder.castView(view, R.id.item_license_plate_type_choose, "field 'mLicensePlateType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    // These three ids get no field, only a listener, so reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.item_frame_guide, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_engine_guide, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.alert_truck_num, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onItemClick(p0);
      }
    });
  }

  @Override public void reset(T target) {
    target.mTruckNum = null;
    target.mAlias = null;
    target.mCitySupport = null;
    target.mCityChoose = null;
    target.mBrandChoose = null;
    target.mVehicleEdit = null;
    target.mEngineEdit = null;
    target.mVehicleNumWrong = null;
    target.mEngineNumWrong = null;
    target.mTruckTypeChoose = null;
    target.mTruckLengthChoose = null;
    target.mChooseCityLayout = null;
    target.mTypeAndLengthLayout = null;
    target.mSaveTextView = null;
    target.mEmptyView = null;
    target.mScrollView = null;
    target.mLicensePlateType = null;
  }
}
