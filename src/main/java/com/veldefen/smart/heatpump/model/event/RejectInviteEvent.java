package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: the user rejected the share invite of message id.
 */
public class RejectInviteEvent {
    /**
     * Id of the message that carries the rejected invite.
     */
    public long id;

    public RejectInviteEvent(long id) {
        this.id = id;
    }
}
