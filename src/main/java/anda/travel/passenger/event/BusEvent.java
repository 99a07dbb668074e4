package anda.travel.passenger.event;

/** Events of the map: posted for the map, and by it (1001, its camera stopped, with the LatLng). */
public class BusEvent {
    public int type;
    public Object data;
    public Object data1;

    public BusEvent(int type) {
        this.type = type;
    }

    public BusEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public BusEvent(int type, Object data, Object data1) {
        this(type, data);
        this.data1 = data1;
    }
}
