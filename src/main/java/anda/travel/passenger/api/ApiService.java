package anda.travel.passenger.api;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The server's API. Every reply is the JSON text that RetrofitRequestTool.getData reads.
 */
public interface ApiService {
    @GET("api/system/config")
    Observable<String> getSystemConfig();

    @FormUrlEncoded
    @POST("api/invoice/save")
    Observable<String> saveInvoice(@FieldMap Map<String, Object> params);
}
