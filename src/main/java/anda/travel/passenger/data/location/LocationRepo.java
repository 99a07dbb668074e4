/*
 * Turns the device's last GPS fix into an address, and asks the server for reverse geocoding and
 * driving routes. Server replies pass through RetrofitRequestTool.getData, so a non-success code
 * becomes a RequestError in onError. The route reply is repacked into AMap route classes, so
 * callers read it like an AMap route search result.
 */
package anda.travel.passenger.data.location;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.data.entity.AddressEntity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;

import java.util.Collections;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;

/**
 * The device's location fix, and the server's map service: addresses of points and drive routes.
 */
@Singleton
public class LocationRepo {
    private final LocationManager locationManager;
    private final ApiService api;

    @Inject
    public LocationRepo(Context context, ApiService api) {
        // Looked up once, in the constructor. The Context is the application passed to AppModule.
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.api = api;
    }

    /** The last fix of the device, resolved to an address. */
    @SuppressLint("MissingPermission")
    public Observable<AddressEntity> getCurrentLocation() {
        // Deferred, so the fix is read at each subscription, not when this method is called.
        return Observable.defer(() -> {
            // Only the GPS provider's cached fix is used. No new fix is requested, so the fix can
            // be old or missing.
            Location fix = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) {
                // With no fix yet, the stream fails instead of emitting.
                return Observable.error(new IllegalStateException("no location fix"));
            }
            // The coordinates go to the server's reverse geocoding, and each subscription sends a
            // new request.
            return regeocode(new LatLng(fix.getLatitude(), fix.getLongitude()));
        });
    }

    public Observable<AddressEntity> regeocode(LatLng latLng) {
        return api.regeocode(latLng.latitude, latLng.longitude)
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseObject(data, AddressEntity.class));
    }

    /** One drive path, its distance in metres and duration in seconds. */
    public Observable<DriveRouteResult> searchDriveRoute(LatLonPoint from, LatLonPoint to) {
        return api.driveRoute(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude())
                .map(RetrofitRequestTool::getData)
                .map(data -> {
                    // fastjson's getFloatValue and getLongValue read a missing distance or
                    // duration as 0.
                    JSONObject route = JSON.parseObject(data);
                    DrivePath path = new DrivePath();
                    path.setDistance(route.getFloatValue("distance"));
                    path.setDuration(route.getLongValue("duration"));
                    DriveRouteResult result = new DriveRouteResult();
                    // The result holds exactly one path, in an immutable list.
                    result.setPaths(Collections.singletonList(path));
                    return result;
                });
    }
}
