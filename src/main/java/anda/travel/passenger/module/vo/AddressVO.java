/*
 * Read-only wrapper around an AddressEntity, built either from an address entity or from an
 * airport entity converted by AddressEntity.createFrom. Each getter reads straight through to the
 * wrapped entity, and toEntity returns that same instance, so a change made through it shows in
 * every later getter call.
 */
package anda.travel.passenger.module.vo;

import anda.travel.passenger.data.entity.AddressEntity;
import anda.travel.passenger.data.entity.AirportEntity;

import com.amap.api.maps.model.LatLng;

public class AddressVO {
    private final AddressEntity entity;

    private AddressVO(AddressEntity entity) {
        this.entity = entity;
    }

    /** Null for a null entity. */
    public static AddressVO createFrom(AddressEntity entity) {
        return entity == null ? null : new AddressVO(entity);
    }

    /**
     * Unlike the other factory, there is no null check here, so the airport must be whatever
     * AddressEntity.createFrom accepts.
     */
    public static AddressVO createFrom(AirportEntity airport) {
        return new AddressVO(AddressEntity.createFrom(airport));
    }

    public AddressEntity toEntity() {
        return entity;
    }

    public String getTitle() {
        return entity.getTitle();
    }

    public String getAddress() {
        return entity.getAddress();
    }

    public String getAdCode() {
        return entity.getAdCode();
    }

    public double getLat() {
        return entity.getLat();
    }

    public double getLng() {
        return entity.getLng();
    }

    /**
     * Builds a new LatLng on each call from the entity's current coordinates.
     */
    public LatLng getLatlng() {
        return new LatLng(entity.getLat(), entity.getLng());
    }
}
