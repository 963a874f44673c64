/*
 * Binds the preview activity's views and click handlers through ButterKnife by copying found views
 * into its package-visible fields. inject looks up each required view by ID in the source, casts
 * it to the field type and, for the three action texts, attaches a debouncing click listener that
 * calls the matching activity method. reset clears every field it set, so the activity keeps no
 * view references after unbinding.
 */
package com.cydalin.android.truck.manager.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.cydalin.android.truck.manager.R;

public class SmartEyePicturePreviewActivity$$ViewInjector<T extends SmartEyePicturePreviewActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the field when the ID is missing from the
    // layout, so each of these IDs must exist.
    view = finder.findRequiredView(source, R.id.text_download, "field 'mDownload' and method 'downloadPic'");
    target.mDownload = finder.castView(view, R.id.text_download, "field 'mDownload'");
    // The debouncing listener drops rapid repeat clicks, so one tap triggers a single download,
    // share or locate.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.downloadPic(v);
        }
      });
    view = finder.findRequiredView(source, R.id.text_share, "field 'mShare' and method 'sharePic'");
    target.mShare = finder.castView(view, R.id.text_share, "field 'mShare'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.sharePic(v);
        }
      });
    view = finder.findRequiredView(source, R.id.text_locate, "field 'mLocate' and method 'locatePic'");
    target.mLocate = finder.castView(view, R.id.text_locate, "field 'mLocate'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.locatePic();
        }
      });
    target.mButtonContainer = finder.castView((View) finder.findRequiredView(source, R.id.layout_bottom, "field 'mButtonContainer'"), R.id.layout_bottom, "field 'mButtonContainer'");
    // The tab host uses the platform ID android.R.id.tabhost, which TabHost.setup needs in order
    // to find its tab widget and content.
    target.mTabHost = finder.castView((View) finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabHost'"), android.R.id.tabhost, "field 'mTabHost'");
    target.mViewPager = finder.castView((View) finder.findRequiredView(source, R.id.image_pager, "field 'mViewPager'"), R.id.image_pager, "field 'mViewPager'");
    target.mTabContainer = finder.castView((View) finder.findRequiredView(source, R.id.tab_container, "field 'mTabContainer'"), R.id.tab_container, "field 'mTabContainer'");
    target.mActionBar = finder.castView((View) finder.findRequiredView(source, R.id.action_bar, "field 'mActionBar'"), R.id.action_bar, "field 'mActionBar'");
  }

  @Override public void reset(T target) {
    target.mDownload = null;
    target.mShare = null;
    target.mLocate = null;
    target.mButtonContainer = null;
    target.mTabHost = null;
    target.mViewPager = null;
    target.mTabContainer = null;
    target.mActionBar = null;
  }
}
