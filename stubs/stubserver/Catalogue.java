package stubserver;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server stand-in's fixed tables: system parameters, businesses, services, car types,
 * districts with their service areas, frequent passengers and airports.
 */
class Catalogue {
    static final Map<String, Object> SYSTEM_CONFIG = row("freeShippingAmount", "200", "invoiceContent", "客运服务费");
    static final String INVOICE_RULE = "开票金额满包邮金额的发票免邮费，不满的由乘客支付邮费；单位抬头须填写纳税人识别号。";

    /** passWaitTime: how long an order waits for a driver, in milliseconds. */
    static final List<Map<String, Object>> BUSINESSES = Arrays.asList(
            row("uuid", "BUSI01", "entBusiUuid", "ENTBUSINESS100000000000000000001", "name", "专车", "label", "专车", "isDefault", true, "airport", false, "passWaitTime", 180000),
            row("uuid", "BUSI03", "entBusiUuid", "ENTBUSINESS100000000000000000003", "name", "城际", "label", "城际拼车", "isDefault", false, "airport", false, "passWaitTime", 300000),
            row("uuid", "BUSI05", "entBusiUuid", "ENTBUSINESS100000000000000000005", "name", "接送机", "label", "接送机", "isDefault", false, "airport", true, "passWaitTime", 180000),
            row("uuid", "BUSI08", "entBusiUuid", "ENTBUSINESS100000000000000000008", "name", "特惠", "label", "特惠快车", "isDefault", false, "airport", false, "passWaitTime", 120000));

    static final List<Map<String, Object>> SERVICES = Arrays.asList(
            row("uuid", "SERVICE01", "name", "个人用车", "payments", Arrays.asList("微信支付", "支付宝")),
            row("uuid", "SERVICE02", "name", "企业用车", "payments", Arrays.asList("企业支付")));

    /** Fares in yuan: start fee, per km and per minute. */
    static final List<Map<String, Object>> CAR_TYPES = Arrays.asList(
            row("name", "经济型", "serviceType", "1", "start", 8.0, "perKm", 2.0, "perMinute", 0.3),
            row("name", "舒适型", "serviceType", "2", "start", 12.0, "perKm", 2.8, "perMinute", 0.4),
            row("name", "商务型", "serviceType", "3", "start", 20.0, "perKm", 3.6, "perMinute", 0.6));

    /** Each district's service area is a circle of radiusKm around its centre; none at 0. */
    static final List<Map<String, Object>> DISTRICTS = Arrays.asList(
            row("adCode", "350203", "name", "思明区", "city", "厦门市", "lat", 24.4453, "lng", 118.0823, "radiusKm", 6.0),
            row("adCode", "350206", "name", "湖里区", "city", "厦门市", "lat", 24.5126, "lng", 118.1465, "radiusKm", 6.0),
            row("adCode", "350211", "name", "集美区", "city", "厦门市", "lat", 24.5757, "lng", 118.0972, "radiusKm", 8.0),
            row("adCode", "350121", "name", "闽侯县", "city", "福州市", "lat", 26.1504, "lng", 119.1313, "radiusKm", 0.0));

    static final List<Map<String, Object>> PASSENGERS = Arrays.asList(
            row("name", "本人", "mobile", "13900000000", "isDefault", true),
            row("name", "李四", "mobile", "13800000001", "isDefault", false));

    static final List<Map<String, Object>> AIRPORTS = Arrays.asList(
            row("uuid", "AIRPORT01", "name", "高崎国际机场T3", "address", "厦门市湖里区高崎国际机场", "city", "厦门市", "adCode", "350206", "lat", 24.5360, "lng", 118.1276),
            row("uuid", "AIRPORT02", "name", "高崎国际机场T4", "address", "厦门市湖里区高崎国际机场", "city", "厦门市", "adCode", "350206", "lat", 24.5330, "lng", 118.1410));

    static Map<String, Object> row(Object... keysAndValues) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            row.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return row;
    }

    static Map<String, Object> find(List<Map<String, Object>> table, String key, String value) {
        for (Map<String, Object> row : table) {
            if (String.valueOf(row.get(key)).equals(value)) {
                return row;
            }
        }
        throw new StubServer.Failure(StubServer.BAD_REQUEST, key + " " + value + " 不存在", null);
    }
}
