/*
 * Binds the activity's widget fields to views looked up by ID in the given source, and connects
 * four of those views to the activity's single click handler. inject looks up each view with the
 * finder, casts it to the field's widget type and stores it on the target. For the clickable views
 * it then attaches a debouncing listener that forwards to onClick. reset undoes the field part by
 * nulling every field inject set.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;

/**
 * Wires a SmartEyeActivity or a subclass; the type bound lets inject write the package-visible
 * fields directly.
 */
public class SmartEyeActivity$$ViewInjector<T extends SmartEyeActivity>  implements ButterKnife.Injector<T> {

  /**
   * Each block looks up a required view by ID in source, casts it to the declared field type and
   * assigns it to target. The label string is what the finder reports if the view is missing or
   * has another type. Clicks on the four wired views reach the activity only after this method has
   * run.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each setOnClickListener call applies to the view
    // fetched just before it.
    View view;
    view = finder.findRequiredView(source, R.id.btn_take_picture, "field 'mTakePictureBtn' and method 'onClick'");
    target.mTakePictureBtn = (ImageView) finder.castView(view, R.id.btn_take_picture, "field 'mTakePictureBtn'");
    // The debouncing listener drops a click that arrives before the main thread has finished with
    // an earlier one. It then hands the view to target.onClick, which tells the buttons apart by
    // their IDs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          // target is final so this anonymous class can capture it; the same handler method serves
          // all four clickable views.
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.simple_text_tip, "field 'mSimpleTip'");
    target.mSimpleTip = (TextView) finder.castView(view, R.id.simple_text_tip, "field 'mSimpleTip'");
    // This label names both the field and the method because the tip text doubles as a clickable
    // link to the purchase page.
    view = finder.findRequiredView(source, R.id.goto_buy_text_tip, "field 'mGotoBuyTip' and method 'onClick'");
    target.mGotoBuyTip = (TextView) finder.castView(view, R.id.goto_buy_text_tip, "field 'mGotoBuyTip'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.road_status_icon, "field 'mRoadIconStatus'");
    target.mRoadIconStatus = (ImageView) finder.castView(view, R.id.road_status_icon, "field 'mRoadIconStatus'");
    view = finder.findRequiredView(source, R.id.cab_status_icon, "field 'mCabIconStatus'");
    target.mCabIconStatus = (ImageView) finder.castView(view, R.id.cab_status_icon, "field 'mCabIconStatus'");
    view = finder.findRequiredView(source, R.id.taking_picture_layout, "field 'mTakingLayout'");
    target.mTakingLayout = (LinearLayout) finder.castView(view, R.id.taking_picture_layout, "field 'mTakingLayout'");
    view = finder.findRequiredView(source, R.id.road_animation_tip_layout, "field 'mRoadAnimationLayout'");
    target.mRoadAnimationLayout = (RelativeLayout) finder.castView(view, R.id.road_animation_tip_layout, "field 'mRoadAnimationLayout'");
    view = finder.findRequiredView(source, R.id.cab_animation_tip_layout, "field 'mCabAnimationLayout'");
    target.mCabAnimationLayout = (RelativeLayout) finder.castView(view, R.id.cab_animation_tip_layout, "field 'mCabAnimationLayout'");
    view = finder.findRequiredView(source, R.id.no_thumbnail_layout, "field 'mNoThumbnailLayout'");
    target.mNoThumbnailLayout = (LinearLayout) finder.castView(view, R.id.no_thumbnail_layout, "field 'mNoThumbnailLayout'");
    view = finder.findRequiredView(source, R.id.event_no_thumbnail_layout, "field 'mEventNoThumbnailLayout'");
    target.mEventNoThumbnailLayout = (LinearLayout) finder.castView(view, R.id.event_no_thumbnail_layout, "field 'mEventNoThumbnailLayout'");
    // The ID names a layout but the field is a GridView, so the view behind this ID must be a
    // GridView or castView fails.
    view = finder.findRequiredView(source, R.id.show_thumbnail_layout, "field 'mThumbnailGridView'");
    target.mThumbnailGridView = (GridView) finder.castView(view, R.id.show_thumbnail_layout, "field 'mThumbnailGridView'");
    view = finder.findRequiredView(source, R.id.show_event_thumbnail_layout, "field 'mEventThumbnailGridView'");
    target.mEventThumbnailGridView = (GridView) finder.castView(view, R.id.show_event_thumbnail_layout, "field 'mEventThumbnailGridView'");
    view = finder.findRequiredView(source, R.id.btn_view_pictures, "field 'mViewPictureBtn' and method 'onClick'");
    target.mViewPictureBtn = (TextView) finder.castView(view, R.id.btn_view_pictures, "field 'mViewPictureBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.event_btn_view_pictures, "field 'mEventViewPictureBtn' and method 'onClick'");
    target.mEventViewPictureBtn = (TextView) finder.castView(view, R.id.event_btn_view_pictures, "field 'mEventViewPictureBtn'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View v
        ) {
          target.onClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.road_status_tip, "field 'mRoadStatusTip'");
    target.mRoadStatusTip = (TextView) finder.castView(view, R.id.road_status_tip, "field 'mRoadStatusTip'");
    view = finder.findRequiredView(source, R.id.cab_status_tip, "field 'mCabStatusTip'");
    target.mCabStatusTip = (TextView) finder.castView(view, R.id.cab_status_tip, "field 'mCabStatusTip'");
    view = finder.findRequiredView(source, R.id.taking_tip, "field 'mTakingPhotoTip'");
    target.mTakingPhotoTip = (TextView) finder.castView(view, R.id.taking_tip, "field 'mTakingPhotoTip'");
  }

  /**
   * Nulls exactly the seventeen fields that inject assigned, so the activity keeps no view
   * references afterwards. The listeners attached to the views are not removed here.
   */
  @Override public void reset(T target) {
    target.mTakePictureBtn = null;
    target.mSimpleTip = null;
    target.mGotoBuyTip = null;
    target.mRoadIconStatus = null;
    target.mCabIconStatus = null;
    target.mTakingLayout = null;
    target.mRoadAnimationLayout = null;
    target.mCabAnimationLayout = null;
    target.mNoThumbnailLayout = null;
    target.mEventNoThumbnailLayout = null;
    target.mThumbnailGridView = null;
    target.mEventThumbnailGridView = null;
    target.mViewPictureBtn = null;
    target.mEventViewPictureBtn = null;
    target.mRoadStatusTip = null;
    target.mCabStatusTip = null;
    target.mTakingPhotoTip = null;
  }
}
