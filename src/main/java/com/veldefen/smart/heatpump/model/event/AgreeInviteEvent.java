package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: the user accepted the share invite of message id.
 */
public class AgreeInviteEvent {
    /**
     * Id of the message that carries the accepted invite.
     */
    public long id;

    public AgreeInviteEvent(long id) {
        this.id = id;
    }
}
