/*
 * Holds a car's map position, copied once from a CarEntity's lat and lng fields at creation, so
 * later changes to the entity are not seen.
 */
package anda.travel.passenger.module.vo;

import anda.travel.passenger.data.entity.CarEntity;

import com.amap.api.maps.model.LatLng;

public class CarVO {
    private final LatLng latLng;

    private CarVO(LatLng latLng) {
        this.latLng = latLng;
    }

    public static CarVO createFrom(CarEntity car) {
        return new CarVO(new LatLng(car.lat, car.lng));
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
