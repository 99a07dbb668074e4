/*
 * Declares the server's HTTP endpoints for Retrofit. Each method returns an RxJava Observable of
 * the reply text, and the request is sent when a subscriber subscribes. GET methods send their
 * arguments as query parameters. POST methods send a form-encoded body, either from single fields
 * or from a map.
 */
package anda.travel.passenger.api;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/** The server's API. Every reply is the JSON text that RetrofitRequestTool.getData reads. */
public interface ApiService {
    @GET("api/system/config")
    Observable<String> getSystemConfig();

    @FormUrlEncoded
    @POST("api/invoice/save")
    Observable<String> saveInvoice(@FieldMap Map<String, Object> params);

    @GET("api/business/list")
    Observable<String> getBusinesses();

    @GET("api/service/list")
    Observable<String> getServices();

    @GET("api/car/types")
    Observable<String> getCarTypes(@Query("busiUuid") String busiUuid);

    /**
     * Longitude comes before latitude here, unlike regeocode, so callers must pass the arguments
     * in this order.
     */
    @GET("api/car/nearby")
    Observable<String> getNearbyCars(@Query("busiUuid") String busiUuid, @Query("lng") double lng, @Query("lat") double lat);

    @GET("api/passenger/list")
    Observable<String> getPassengers(@Query("busiUuid") String busiUuid);

    @GET("api/area/list")
    Observable<String> getAreas(@Query("adCode") String adCode);

    @GET("api/airport/list")
    Observable<String> getAirports(@Query("busiUuid") String busiUuid);

    /**
     * Latitude comes first here, the reverse of getNearbyCars.
     */
    @GET("api/map/regeocode")
    Observable<String> regeocode(@Query("lat") double lat, @Query("lng") double lng);

    @GET("api/map/route")
    Observable<String> driveRoute(@Query("fromLat") double fromLat, @Query("fromLng") double fromLng,
                                  @Query("toLat") double toLat, @Query("toLng") double toLng);

    /**
     * The estimate's inputs all travel in the map, so the set of fields is decided by the caller,
     * not by this interface.
     */
    @FormUrlEncoded
    @POST("api/fare/estimate")
    Observable<String> estimateFare(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/order/create")
    Observable<String> createOrder(@FieldMap Map<String, Object> params);

    @FormUrlEncoded
    @POST("api/order/createSpecial")
    Observable<String> createSpecialOrder(@FieldMap Map<String, Object> params);

    @GET("api/order/detail")
    Observable<String> getOrderDetail(@Query("busiUuid") String busiUuid, @Query("orderUuid") String orderUuid);

    /**
     * Three single form fields. subStatus is sent as its decimal text.
     */
    @FormUrlEncoded
    @POST("api/order/cancel")
    Observable<String> cancelOrder(@Field("orderUuid") String orderUuid, @Field("reason") String reason, @Field("subStatus") int subStatus);
}
