/*
 * Fetches the service list from ApiService and parses it with fastjson.
 */
package anda.travel.passenger.data.service;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.ServiceEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

@Singleton
public class ServiceRepo {
    private final ApiService api;

    @Inject
    public ServiceRepo(ApiService api) {
        this.api = api;
    }

    public Observable<ArrayList<ServiceEntity>> getServices() {
        return api.getServices()
                .map(RetrofitRequestTool::getData)
                .map(data -> new ArrayList<>(JSON.parseArray(data, ServiceEntity.class)));
    }
}
