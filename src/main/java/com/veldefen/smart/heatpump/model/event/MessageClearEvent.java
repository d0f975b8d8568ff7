package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: All messages were cleared.
 */
public class MessageClearEvent {
}
