package anda.travel.passenger.data.entity;

/**
 * A car near a point.
 */
public class CarEntity {
    public String uuid;
    public double lat;
    public double lng;
}
