package com.cydalin.android.truck.manager.event;

/**
 * A web page asked to close its screen.
 */
public class FinishActivityEvent {
}
