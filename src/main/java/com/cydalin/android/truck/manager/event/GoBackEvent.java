package com.cydalin.android.truck.manager.event;

/**
 * A web page asked to go back.
 */
public class GoBackEvent {
}
