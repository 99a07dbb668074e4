/*
 * Carries the data of a new order: origin and destination with their codes, coordinates and POIs,
 * the departure mode and time, tip, remark, rider, service type and the planned distance, fare and
 * duration. createFrom fills every field from the home screen's choices. OrderRepo.createOrder
 * serialises the object with fastjson into its request map, which is why the two LatLng getters
 * are kept out of the output.
 */
package anda.travel.passenger.data.params;

import anda.travel.passenger.data.entity.AddressEntity;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps.model.LatLng;

/** An order as createOrder sends it. */
public class SaveOrderParam {
    public String originAddress;
    public String originTitle;
    public String originCity;
    public String originAdCode;
    public double originLat;
    public double originLng;
    public String originPoi;
    public String destAddress;
    public String destTitle;
    public String destCity;
    public String destAdCode;
    public double destLat;
    public double destLng;
    public String destPoi;
    public boolean now;
    public long departTime; // 预约时间，实时单为 0
    public int serviceFare; // 小费
    public String words; // 捎话
    public String actualName;
    public String actualMobile;
    public String serviceType;
    public double planTrip; // 公里
    public double planFare;
    public long planTime; // 毫秒
    public int isValuation;
    public String benefitUuid;

    /**
     * Copies titles, addresses, cities and coordinates from the two AddressEntity objects, but
     * takes the area codes and POIs from the separate arguments rather than from the entities.
     */
    public static SaveOrderParam createFrom(AddressEntity start, AddressEntity end, boolean appointment, long selectedTime,
                                            int tip, String remark, String actualName, String actualMobile,
                                            String serviceType, double distanceKm, double totalFare, long durationMillis,
                                            String startAdCode, String endAdCode, int valuation, String benefitUuid,
                                            String startPoi, String endPoi) {
        SaveOrderParam param = new SaveOrderParam();
        param.originAddress = start.getAddress();
        param.originTitle = start.getTitle();
        param.originCity = start.getCity();
        param.originAdCode = startAdCode;
        param.originLat = start.getLat();
        param.originLng = start.getLng();
        param.originPoi = startPoi;
        param.destAddress = end.getAddress();
        param.destTitle = end.getTitle();
        param.destCity = end.getCity();
        param.destAdCode = endAdCode;
        param.destLat = end.getLat();
        param.destLng = end.getLng();
        param.destPoi = endPoi;
        // now is the inverse of appointment: appointment true gives now false.
        param.now = !appointment;
        // Stored unchanged whatever appointment is; createFrom does not zero it itself, so the
        // caller decides the value sent.
        param.departTime = selectedTime;
        // The int tip is stored as serviceFare.
        param.serviceFare = tip;
        param.words = remark;
        param.actualName = actualName;
        param.actualMobile = actualMobile;
        param.serviceType = serviceType;
        param.planTrip = distanceKm;
        param.planFare = totalFare;
        param.planTime = durationMillis;
        // valuation goes through unchanged as isValuation.
        param.isValuation = valuation;
        param.benefitUuid = benefitUuid;
        return param;
    }

    public String getOriginAddress() {
        return originAddress;
    }

    public String getOriginTitle() {
        return originTitle;
    }

    public String getOriginCity() {
        return originCity;
    }

    public String getOriginAdCode() {
        return originAdCode;
    }

    /**
     * Excluded from serialisation so the request carries originLat and originLng as plain numbers
     * and no extra latlng property; each call builds a new LatLng.
     */
    @JSONField(serialize = false)
    public LatLng getOriginLatlng() {
        return new LatLng(originLat, originLng);
    }

    public String getOriginPoi() {
        return originPoi;
    }

    public String getDestAddress() {
        return destAddress;
    }

    public String getDestTitle() {
        return destTitle;
    }

    public String getDestCity() {
        return destCity;
    }

    public String getDestAdCode() {
        return destAdCode;
    }

    /**
     * Excluded like getOriginLatlng, leaving destLat and destLng as the only destination
     * coordinates sent.
     */
    @JSONField(serialize = false)
    public LatLng getDestLatlng() {
        return new LatLng(destLat, destLng);
    }

    public String getDestPoi() {
        return destPoi;
    }

    public boolean isNow() {
        return now;
    }

    public long getDepartTime() {
        return departTime;
    }

    public int getServiceFare() {
        return serviceFare;
    }

    public String getWords() {
        return words;
    }

    public String getActualName() {
        return actualName;
    }

    public String getActualMobile() {
        return actualMobile;
    }

    public double getPlanTrip() {
        return planTrip;
    }

    public double getPlanFare() {
        return planFare;
    }

    public long getPlanTime() {
        return planTime;
    }

    public int getIsValuation() {
        return isValuation;
    }

    public String getBenefitUuid() {
        return benefitUuid;
    }
}
