/*
 * Place record with public fields. It is filled by JSON parsing or copied from an airport.
 */
package anda.travel.passenger.data.entity;

/** A place: its title, address, city, district code, point and POI. */
public class AddressEntity {
    public String title;
    public String address;
    public String city;
    public String adCode; // 区县编码
    public double lat;
    public double lng;
    public String poiId;

    public String getTitle() {
        return title;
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

    public String getPoiId() {
        return poiId;
    }

    /**
     * Maps an airport onto a place. The name becomes the title, and the airport's uuid fills
     * poiId. The other fields copy across one to one. A null airport throws a
     * NullPointerException.
     */
    public static AddressEntity createFrom(AirportEntity airport) {
        AddressEntity entity = new AddressEntity();
        entity.title = airport.getName();
        entity.address = airport.getAddress();
        entity.city = airport.getCity();
        entity.adCode = airport.getAdCode();
        entity.lat = airport.getLat();
        entity.lng = airport.getLng();
        entity.poiId = airport.getUuid();
        return entity;
    }
}
