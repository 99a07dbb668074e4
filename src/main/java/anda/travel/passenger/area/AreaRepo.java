/*
 * Fetches the service areas of one district code from the server, and keeps a list handed in by
 * callers. One instance is shared across the app.
 */
package anda.travel.passenger.area;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.AreaEntity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/** Service areas of a district, and the ones last fetched. */
@Singleton
public class AreaRepo {
    private final ApiService api;
    private List<AreaEntity> areas = new ArrayList<>();

    @Inject
    public AreaRepo(ApiService api) {
        this.api = api;
    }

    /**
     * Each subscription sends a new request. A non-success code arrives as a RequestError in
     * onError. Otherwise the data array is parsed into area entities.
     */
    public Observable<List<AreaEntity>> getAreas(String adCode) {
        return api.getAreas(adCode)
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseArray(data, AreaEntity.class));
    }

    /**
     * Replaces the kept list with the given reference, without copying it.
     */
    public void saveAreas(List<AreaEntity> areas) {
        this.areas = areas;
    }
}
