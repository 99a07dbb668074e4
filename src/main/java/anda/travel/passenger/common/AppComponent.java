package anda.travel.passenger.common;

import anda.travel.passenger.api.ApiService;

import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    ApiService api();
}
