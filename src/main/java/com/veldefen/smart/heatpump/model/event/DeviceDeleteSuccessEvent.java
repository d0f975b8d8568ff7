package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: A device was deleted; device lists reload.
 */
public class DeviceDeleteSuccessEvent {
}
