package anda.travel.passenger.data.entity;

/** A service area of a district: a circle around a point. */
public class AreaEntity {
    public String name;
    public String adCode;
    public double lat;
    public double lng;
    public double radiusKm;

    public String getName() {
        return name;
    }

    public String getAdCode() {
        return adCode;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
