/*
 * Wraps the order endpoints of ApiService: each call maps the response through
 * RetrofitRequestTool.getData and, except for cancelling, parses that data into an OrderEntity
 * with fastjson. Order details are kept per order uuid in a shared map, so a second getOrderDetail
 * for the same order is answered without a request until clearCache removes that entry.
 */
package anda.travel.passenger.data.order;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.OrderEntity;
import anda.travel.passenger.data.params.SaveOrderParam;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/** Orders: creation, detail (kept until clearCache drops it) and cancelling. */
@Singleton
public class OrderRepo {
    private final ApiService api;
    /**
     * Keyed by order uuid alone, so once an entry exists the busiUuid of a later lookup plays no
     * part.
     */
    private final Map<String, OrderEntity> details = new ConcurrentHashMap<>();

    @Inject
    public OrderRepo(ApiService api) {
        this.api = api;
    }

    public Observable<OrderEntity> getOrderDetail(String busiUuid, String orderUuid) {
        // defer moves the cache check to each subscription rather than to when the Observable is
        // built, so a subscriber after clearCache triggers a fresh request.
        return Observable.defer(() -> {
            OrderEntity cached = details.get(orderUuid);
            if (cached != null) {
                return Observable.just(cached);
            }
            return api.getOrderDetail(busiUuid, orderUuid)
                    .map(RetrofitRequestTool::getData)
                    .map(data -> JSON.parseObject(data, OrderEntity.class))
                    .doOnNext(order -> details.put(orderUuid, order));
        });
    }

    public void clearCache(String orderUuid) {
        details.remove(orderUuid);
    }

    public Observable<OrderEntity> createOrder(String busiUuid, SaveOrderParam param) {
        // Serialising the param and parsing it back yields a mutable map of its serialised
        // properties, to which busiUuid is added; the LatLng getters stay out because of their
        // JSONField settings.
        Map<String, Object> params = JSON.parseObject(JSON.toJSONString(param));
        params.put("busiUuid", busiUuid);
        return api.createOrder(params)
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseObject(data, OrderEntity.class));
    }

    public Observable<OrderEntity> createSpecialOrder(HashMap<String, Object> params) {
        return api.createSpecialOrder(params)
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseObject(data, OrderEntity.class));
    }

    public Observable<String> cancelOrder(String orderUuid, String reason, int subStatus) {
        // Emits the response data string unparsed.
        return api.cancelOrder(orderUuid, reason, subStatus).map(RetrofitRequestTool::getData);
    }
}
