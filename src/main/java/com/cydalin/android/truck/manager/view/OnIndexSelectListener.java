/*
 * Callback that reports which position on a WheelView was selected.
 */
package com.cydalin.android.truck.manager.view;

public interface OnIndexSelectListener {

    void onIndexSelected(WheelView wheelView, int position);
}
