/*
 * Position of one nearby car, as listed by the server.
 */
package anda.travel.passenger.data.entity;

public class CarEntity {
    public String uuid;
    public double lat;
    public double lng;
}
