/*
 * Immutable holder of a map point, its address text and a type tag; MY_LOCATION is the only type
 * the enum defines.
 */
package anda.travel.passenger.module.vo;

import com.amap.api.maps.model.LatLng;

public class LocationVO {
    public enum LocationVOType {
        MY_LOCATION
    }

    public final LatLng latLng;
    public final String address;
    public final LocationVOType type;

    public LocationVO(LatLng latLng, String address, LocationVOType type) {
        this.latLng = latLng;
        this.address = address;
        this.type = type;
    }
}
