package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: The user's profile changed.
 */
public class UserProfileUpdateEvent {
}
