/*
 * Fetches the car types of one business from the server.
 */
package anda.travel.passenger.data.car;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.CarTypeEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class CarRepo {
    private final ApiService api;

    @Inject
    public CarRepo(ApiService api) {
        this.api = api;
    }

    public Observable<ArrayList<CarTypeEntity>> getCarTypes(String busiUuid) {
        // The parsed list is copied into an ArrayList, so callers get the concrete type the return
        // declares. Each subscription sends a new request.
        return api.getCarTypes(busiUuid)
                .map(RetrofitRequestTool::getData)
                .map(data -> new ArrayList<>(JSON.parseArray(data, CarTypeEntity.class)));
    }
}
