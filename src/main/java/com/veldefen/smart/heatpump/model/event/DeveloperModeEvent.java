package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: developer mode was switched on or off.
 */
public class DeveloperModeEvent {
    /**
     * The new state: true when developer mode was just turned on.
     */
    public boolean enabled;

    public DeveloperModeEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
