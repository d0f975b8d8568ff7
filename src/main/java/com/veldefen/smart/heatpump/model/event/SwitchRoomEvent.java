package com.veldefen.smart.heatpump.model.event;

/**
 * RxBus event: the home page should select the room tab at position.
 */
public class SwitchRoomEvent {
    /**
     * Zero-based index into the room list, e.g. from RoomListBean.getRoomPositionId.
     */
    public int position;

    public SwitchRoomEvent(int position) {
        this.position = position;
    }
}
