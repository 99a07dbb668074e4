/*
 * Airport record from the server's list. It is Serializable, so it can travel in Intent extras or
 * a Bundle. AddressEntity.createFrom turns it into a place.
 */
package anda.travel.passenger.data.entity;

import java.io.Serializable;

public class AirportEntity implements Serializable {
    public String uuid;
    public String name;
    public String address;
    public String city;
    public String adCode;
    public double lat;
    public double lng;

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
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
