package anda.travel.passenger.event;

/**
 * Pushes of the socket client: 101 order taken, 102 order changed, 900 order closed (with its uuid).
 */
public class SocketEvent {
    public int type;
    public Object data;

    public SocketEvent(int type) {
        this.type = type;
    }

    public SocketEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
