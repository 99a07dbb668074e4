/*
 * Serves passenger data from ApiService: the frequent-passenger list, a default passenger held in
 * memory once found or set, the login check against the stored token, and fare estimation.
 * Responses go through RetrofitRequestTool.getData and are parsed with fastjson, except the
 * estimate, which is returned as the raw data string.
 */
package anda.travel.passenger.data.passenger;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.AddressEntity;
import anda.travel.passenger.data.entity.PassengerEntity;
import anda.travel.utils.TokenStore;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * Frequent passengers, the one who rides by default, and fare estimates.
 */
@Singleton
public class PassengerRepo {
    private final ApiService api;
    private final TokenStore tokenStore;
    /**
     * volatile so a passenger saved on one thread is seen by a later subscription on another; null
     * until found or saved.
     */
    private volatile PassengerEntity defaultPassenger;

    @Inject
    public PassengerRepo(ApiService api, TokenStore tokenStore) {
        this.api = api;
        this.tokenStore = tokenStore;
    }

    public boolean isLogin() {
        // True only when the token read from tokenStore is neither null nor empty.
        return !TextUtils.isEmpty(RetrofitRequestTool.getToken(tokenStore));
    }

    public Observable<List<PassengerEntity>> getPassengers(String busiUuid) {
        return api.getPassengers(busiUuid)
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseArray(data, PassengerEntity.class));
    }

    /**
     * The saved default passenger, else the signed-in passenger's own frequent-passenger entry;
     * nothing when there is none or it can't be fetched, as the caller has no error path.
     */
    public Observable<PassengerEntity> getDefaultPassenger() {
        // The check runs at subscription time; once a passenger is saved, later calls skip the
        // request.
        return Observable.defer(() -> {
            if (defaultPassenger != null) {
                return Observable.just(defaultPassenger);
            }
            return getPassengers("")
                    .flatMapIterable(passengers -> passengers)
                    .filter(PassengerEntity::isDefault)
                    .take(1)
                    .doOnNext(this::saveDefaultPassenger)
                    .onErrorResumeNext(Observable.empty());
        });
    }

    public void saveDefaultPassenger(PassengerEntity passenger) {
        defaultPassenger = passenger;
    }

    /** The fares of the business's car types, keyed by service type. */
    public Observable<String> estimateFare(String busiUuid, double tip, double distanceKm, double durationMillis,
                                           long time, boolean appointment, AddressEntity start, AddressEntity end) {
        // Note the keys originAdcode and destAdcode, with a lowercase c, which differ from
        // SaveOrderParam's originAdCode and destAdCode fields.
        Map<String, Object> params = new HashMap<>();
        params.put("busiUuid", busiUuid);
        params.put("tip", tip);
        params.put("distance", distanceKm);
        params.put("duration", durationMillis);
        params.put("time", time);
        params.put("appointment", appointment);
        params.put("originAdcode", start.getAdCode());
        params.put("destAdcode", end.getAdCode());
        return api.estimateFare(params).map(RetrofitRequestTool::getData);
    }
}
