/*
 * Callback that reports a start and an end position selected on a WheelView.
 */
package com.cydalin.android.truck.manager.view;

public interface OnRangeSelectListener {

    void onRangeSelected(WheelView wheelView, int start, int end);
}
