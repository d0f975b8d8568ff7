package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: The user's avatar changed.
 */
public class UserAvatarUpdateEvent {
}
