/*
 * Holds the chosen start and end addresses for the whole app, and fetches the cars near a point. A
 * save replaces a volatile field. The getters wrap the read of that field in Observable.defer, so
 * the value is taken when a subscriber subscribes, not when the getter is called.
 */
package anda.travel.passenger.data.address;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.AddressEntity;
import anda.travel.passenger.data.entity.CarEntity;

import com.alibaba.fastjson.JSON;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/** The start and end address kept in the app, and the cars near a point. */
@Singleton
public class AddressRepo {
    private final ApiService api;
    /**
     * Volatile, so a save on one thread is seen by a later subscription on another thread.
     */
    private volatile AddressEntity startAddress;
    private volatile AddressEntity endAddress;

    @Inject
    public AddressRepo(ApiService api) {
        this.api = api;
    }

    /** Emits the kept start address, or completes without one while none is kept. */
    public Observable<AddressEntity> getStartAddress() {
        return Observable.defer(() -> kept(startAddress));
    }

    public Observable<AddressEntity> getEndAddress() {
        return Observable.defer(() -> kept(endAddress));
    }

    private static Observable<AddressEntity> kept(AddressEntity address) {
        // Emits nothing rather than null, so subscribers never receive a null address.
        return address == null ? Observable.empty() : Observable.just(address);
    }

    public void saveStartAddress(AddressEntity address) {
        startAddress = address;
    }

    public void saveEndAddress(AddressEntity address) {
        endAddress = address;
    }

    /**
     * The parameter order is lng then lat, matching the API call. A server error arrives as a
     * RequestError, and each subscription sends a new request.
     */
    public Observable<List<CarEntity>> getNearbyCars(String busiUuid, double lng, double lat) {
        return api.getNearbyCars(busiUuid, lng, lat)
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseArray(data, CarEntity.class));
    }
}
