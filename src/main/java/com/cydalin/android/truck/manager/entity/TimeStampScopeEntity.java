package com.cydalin.android.truck.manager.entity;

/**
 * Time scope of a timer picker choice, handed out by TimePickerView.getTimeScope. No caller reads
 * anything from it.
 */
public class TimeStampScopeEntity {
}
