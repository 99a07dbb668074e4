package anda.travel.passenger.event;

/** Events between the app's screens and the home screen's state. */
public class UiEvent {
    public int type;
    public Object data;

    public UiEvent(int type) {
        this.type = type;
    }

    public UiEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
