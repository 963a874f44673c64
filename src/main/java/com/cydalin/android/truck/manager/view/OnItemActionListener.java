/*
 * Callback with separate hooks for accepting or rejecting a WheelView's item.
 */
package com.cydalin.android.truck.manager.view;

public interface OnItemActionListener {

    void onItemAccepted(WheelView wheelView);

    void onItemRejected(WheelView wheelView);
}
