package com.cydalin.android.truck.manager.entity;

/**
 * EventBus event: the event photos changed, so the truck's notification list reloads.
 */
public class EventPhotoEvent {
}
