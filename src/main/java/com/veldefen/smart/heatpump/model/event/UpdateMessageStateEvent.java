package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: message id now has the given status.
 */
public class UpdateMessageStateEvent {
    public long id;
    /**
     * The message status value, in the form the cloud uses in message records.
     */
    public int status;

    public UpdateMessageStateEvent(long id, int status) {
        this.id = id;
        this.status = status;
    }
}
