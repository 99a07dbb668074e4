/*
 * Keeps the application and its Dagger component in statics for code that is not injected. Once
 * the component exists, it requests the system parameters a single time.
 */
package anda.travel.passenger.common;

import anda.travel.network.RetrofitRequestTool;
import anda.travel.passenger.config.AppConfig;
import anda.travel.passenger.data.entity.SysConfigEntity;

import com.alibaba.fastjson.JSON;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** The manifest's application: builds the app component and fetches the system parameters. */
public class Application extends android.app.Application {
    private static Application instance;
    private static AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until this runs, so getInstance and getAppComponent must not be
        // called before onCreate.
        instance = this;
        appComponent = DaggerAppComponent.builder().appModule(new AppModule(this)).build();

        // The request runs on the IO scheduler, and the parsed config arrives on the main thread.
        // On any failure, including a RequestError, the stack trace is printed and AppConfig keeps
        // its empty default.
        appComponent.api().getSystemConfig()
                .map(RetrofitRequestTool::getData)
                .map(data -> JSON.parseObject(data, SysConfigEntity.class))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(AppConfig.getInstance()::setConfig, Throwable::printStackTrace);
    }

    public static Application getInstance() {
        return instance;
    }

    public static AppComponent getAppComponent() {
        return appComponent;
    }
}
