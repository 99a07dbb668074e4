/*
 * Dagger component for the whole app, built once in Application from AppModule. Its accessors hand
 * out the API client, the token store, the home state and the repositories. All of these are
 * singleton-scoped, so within one component each accessor returns the same instance every time.
 */
package anda.travel.passenger.common;

import anda.travel.passenger.api.ApiService;
import anda.travel.passenger.area.AreaRepo;
import anda.travel.passenger.data.address.AddressRepo;
import anda.travel.passenger.data.car.CarRepo;
import anda.travel.passenger.data.home.HomeStateStore;
import anda.travel.passenger.data.location.LocationRepo;
import anda.travel.passenger.data.order.OrderRepo;
import anda.travel.passenger.data.passenger.PassengerRepo;
import anda.travel.passenger.data.service.ServiceRepo;
import anda.travel.utils.TokenStore;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    ApiService api();

    TokenStore tokenStore();

    HomeStateStore homeState();

    AreaRepo areaRepo();

    AddressRepo addressRepo();

    CarRepo carRepo();

    LocationRepo locationRepo();

    OrderRepo orderRepo();

    PassengerRepo passengerRepo();

    ServiceRepo serviceRepo();
}
