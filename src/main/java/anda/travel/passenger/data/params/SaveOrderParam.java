package anda.travel.passenger.data.params;

import anda.travel.passenger.data.entity.AddressEntity;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps.model.LatLng;

/**
 * An order as createOrder sends it.
 */
public class SaveOrderParam {
    private String originAddress;
    private String originTitle;
    private String originCity;
    private String originAdCode;
    private double originLat;
    private double originLng;
    private String originPoi;
    private String destAddress;
    private String destTitle;
    private String destCity;
    private String destAdCode;
    private double destLat;
    private double destLng;
    private String destPoi;
    private boolean now;
    private long departTime; // 预约时间，实时单为 0
    private int serviceFare; // 小费
    private String words; // 捎话
    private String actualName;
    private String actualMobile;
    private String serviceType;
    private double planTrip; // 公里
    private double planFare;
    private long planTime; // 毫秒
    private int isValuation;
    private String benefitUuid;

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
        param.now = !appointment;
        param.departTime = selectedTime;
        param.serviceFare = tip;
        param.words = remark;
        param.actualName = actualName;
        param.actualMobile = actualMobile;
        param.serviceType = serviceType;
        param.planTrip = distanceKm;
        param.planFare = totalFare;
        param.planTime = durationMillis;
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

    public double getOriginLat() {
        return originLat;
    }

    public double getOriginLng() {
        return originLng;
    }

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

    public double getDestLat() {
        return destLat;
    }

    public double getDestLng() {
        return destLng;
    }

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

    public String getServiceType() {
        return serviceType;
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
