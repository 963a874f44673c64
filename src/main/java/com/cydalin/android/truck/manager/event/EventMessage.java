package com.cydalin.android.truck.manager.event;

/**
 * Smart-eye photos changed: the lists reread their unread state.
 */
public class EventMessage {
}
