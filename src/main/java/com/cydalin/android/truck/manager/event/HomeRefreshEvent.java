package com.cydalin.android.truck.manager.event;

/**
 * Posted when the home page has loaded.
 */
public class HomeRefreshEvent {
}
