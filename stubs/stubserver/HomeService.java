package stubserver;

import static stubserver.Catalogue.find;
import static stubserver.Catalogue.row;
import static stubserver.StubServer.require;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import stubserver.StubServer.Failure;
import stubserver.StubServer.Request;

/**
 * The server stand-in's part for the home screen: catalogue, map service (reverse geocoding, drive
 * routes at 30 km/h on roads 1.3 times the straight line, nearby cars), fare estimates and orders,
 * which the accept call takes as a driver would.
 */
public class HomeService {
    /** Orders by uuid; each keeps the params it was created with. */
    public final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    /** How far the stand-in's clock runs ahead of the real one (see elapse). */
    private final AtomicLong clockOffset = new AtomicLong();

    void register(StubServer server) {
        server.api("api/business/list", request -> Catalogue.BUSINESSES);
        server.api("api/service/list", request -> Catalogue.SERVICES);
        server.api("api/car/types", request -> {
            find(Catalogue.BUSINESSES, "uuid", request.get("busiUuid"));
            return Catalogue.CAR_TYPES;
        });
        server.api("api/car/nearby", this::nearbyCars);
        server.api("api/passenger/list", request -> request.token.isEmpty() ? Collections.emptyList() : Catalogue.PASSENGERS);
        server.api("api/area/list", request -> areas(request.get("adCode")));
        server.api("api/airport/list", request -> Catalogue.AIRPORTS);
        server.api("api/map/regeocode", request -> regeocode(request.number("lat"), request.number("lng")));
        server.api("api/map/route", request -> {
            double km = distanceKm(request.number("fromLat"), request.number("fromLng"), request.number("toLat"), request.number("toLng")) * 1.3;
            require(km <= 500, "距离过远，无法规划路线");
            return row("distance", Math.round(km * 1000), "duration", Math.round(km * 120));
        });
        server.api("api/fare/estimate", this::estimate);
        server.api("api/order/create", this::createOrder);
        server.api("api/order/createSpecial", this::createOrder);
        server.api("api/order/detail", request -> detail(request.get("orderUuid")));
        server.api("api/order/cancel", request -> setStatus(request, 90100, 1));
        server.api("api/order/accept", request -> setStatus(request, 20100, 0));
    }

    public void elapse(Duration duration) {
        clockOffset.addAndGet(duration.toMillis());
    }

    private long now() {
        return System.currentTimeMillis() + clockOffset.get();
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    private static double distanceKm(Map<String, Object> place, double lat, double lng) {
        return distanceKm((double) place.get("lat"), (double) place.get("lng"), lat, lng);
    }

    /** An address in the district nearest the point; none farther than 100 km from every one. */
    private static Map<String, Object> regeocode(double lat, double lng) {
        Map<String, Object> district = Catalogue.DISTRICTS.get(0);
        for (Map<String, Object> other : Catalogue.DISTRICTS) {
            if (distanceKm(other, lat, lng) < distanceKm(district, lat, lng)) {
                district = other;
            }
        }
        require(distanceKm(district, lat, lng) <= 100, "无法解析该位置");
        String title = String.format("%s(%.4f,%.4f)", district.get("name"), lat, lng);
        return row("title", title, "address", "" + district.get("city") + title, "city", district.get("city"),
                "adCode", district.get("adCode"), "lat", lat, "lng", lng, "poiId", String.format("POI%.4f_%.4f", lat, lng));
    }

    private static List<Map<String, Object>> areas(String adCode) {
        Map<String, Object> district = find(Catalogue.DISTRICTS, "adCode", adCode);
        return (double) district.get("radiusKm") <= 0 ? Collections.emptyList() : Collections.singletonList(district);
    }

    /** Three cars: 600 m north, 1.2 km east and 2 km south-west of the point. */
    private Object nearbyCars(Request request) {
        find(Catalogue.BUSINESSES, "uuid", request.get("busiUuid"));
        double lat = request.number("lat");
        double lng = request.number("lng");
        double kmPerLngDegree = 111.32 * Math.cos(Math.toRadians(lat));
        double[][] offsetsKm = {{0.6, 0}, {0, 1.2}, {-1.414, -1.414}};
        List<Map<String, Object>> cars = new ArrayList<>();
        for (int i = 0; i < offsetsKm.length; i++) {
            cars.add(row("uuid", "CAR" + i, "lat", lat + offsetsKm[i][0] / 110.574, "lng", lng + offsetsKm[i][1] / kmPerLngDegree));
        }
        return cars;
    }

    /**
     * Each car type's fare, keyed by its service type: start fee, distance, duration and tip. An
     * appointment has a fixed price (isDenominated 2), 5 yuan off for a signed-in passenger.
     */
    private Object estimate(Request request) {
        find(Catalogue.BUSINESSES, "uuid", request.get("busiUuid"));
        double km = request.number("distance");
        require(km > 0, "起点和终点相同，无法预估价格");
        double minutes = request.number("duration") / 60000;
        double tip = request.number("tip");
        boolean appointment = Boolean.parseBoolean(request.get("appointment"));
        Map<String, Object> fares = row();
        for (Map<String, Object> type : Catalogue.CAR_TYPES) {
            double[] money = {(double) type.get("start"), round(km * (double) type.get("perKm")), round(minutes * (double) type.get("perMinute")), tip};
            String[] names = {"起步价", "里程费", "时长费", "小费"};
            List<Map<String, Object>> items = new ArrayList<>();
            double total = 0;
            for (int i = 0; i < money.length; i++) {
                items.add(row("name", names[i], "money", money[i]));
                total += money[i];
            }
            Map<String, Object> fare = row("isDenominated", appointment ? 2 : 1, "isValuation", appointment ? 1 : 0,
                    "remark", appointment ? "预约一口价" : "预估价格", "costItemBean", items);
            if (appointment && !request.token.isEmpty()) {
                fare.put("couponMoney", 5.0);
                fare.put("benefitUuid", "COUPON01");
                total -= 5;
            }
            fare.put("totalFare", round(total));
            fares.put((String) type.get("serviceType"), fare);
        }
        return fares;
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    /**
     * Both createOrder and createSpecialOrder: a signed-in passenger, a start inside a service area
     * (else 90000), no unfinished order of the same business (31001) or another (31002), and for an
     * appointment a departure time still ahead (91111).
     */
    private Object createOrder(Request request) {
        if (request.token.isEmpty()) {
            throw new Failure(2, "请先登录", null);
        }
        Map<String, Object> business = find(Catalogue.BUSINESSES, "uuid", request.get("busiUuid"));
        require(!request.get("originTitle").isEmpty() && !request.get("destTitle").isEmpty(), "起点和终点不能为空");
        boolean inArea = false;
        for (Map<String, Object> district : Catalogue.DISTRICTS) {
            inArea |= distanceKm(district, request.number("originLat"), request.number("originLng")) <= (double) district.get("radiusKm");
        }
        if (!inArea) {
            throw new Failure(90000, "起点不在服务范围内，暂不能叫车", null);
        }
        for (Map<String, Object> order : orders.values()) {
            int main = (int) detail((String) order.get("uuid")).get("mainStatus");
            if (order.get("token").equals(request.token) && (main == 10 || main == 20)) {
                boolean same = order.get("busiUuid").equals(business.get("uuid"));
                throw new Failure(same ? 31001 : 31002, same ? "您有一个未完成的订单" : "您有其他业务的未完成订单",
                        row("orderUuid", order.get("uuid"), "entBusiUuid", order.get("entBusiUuid")));
            }
        }
        boolean appointment = "false".equals(request.get("now")) || "2".equals(request.get("typeTime"));
        if (appointment && request.number("departTime") < now()) {
            throw new Failure(91111, "预约时间已过，请重新选择出发时间", null);
        }
        String uuid = "ORDER" + (orders.size() + 1);
        Map<String, Object> order = row("uuid", uuid, "busiUuid", business.get("uuid"), "entBusiUuid", business.get("entBusiUuid"),
                "mainStatus", 10, "subStatus", 10100, "cancelObject", 0, "passWaitTime", business.get("passWaitTime"),
                "createTime", now(), "token", request.token, "params", request.params);
        orders.put(uuid, order);
        return order;
    }

    /** An order still waiting when its wait time has passed is closed by the system. */
    private Map<String, Object> detail(String uuid) {
        Map<String, Object> order = orders.get(uuid);
        require(order != null, "订单不存在");
        synchronized (order) {
            if ((int) order.get("subStatus") == 10100 && now() - (long) order.get("createTime") >= (int) order.get("passWaitTime")) {
                order.putAll(row("mainStatus", 90, "subStatus", 90101, "cancelObject", 4));
            }
        }
        return order;
    }

    /** Cancels or accepts an order still in the sub-status the caller saw (default waiting). */
    private Object setStatus(Request request, int subStatus, int cancelObject) {
        Map<String, Object> order = detail(request.get("orderUuid"));
        String seen = request.params.getOrDefault("subStatus", "10100");
        synchronized (order) {
            if (!String.valueOf(order.get("subStatus")).equals(seen)) {
                throw new Failure(1100, "订单状态已变化", null);
            }
            order.putAll(row("mainStatus", subStatus / 1000, "subStatus", subStatus, "cancelObject", cancelObject));
        }
        return order;
    }
}
