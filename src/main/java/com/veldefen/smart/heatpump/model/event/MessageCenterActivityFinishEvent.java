package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: The message centre screen closed.
 */
public class MessageCenterActivityFinishEvent {
}
