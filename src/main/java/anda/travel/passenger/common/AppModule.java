/*
 * Supplies the Dagger bindings behind the API: the app Context, one TokenStore, and one
 * ApiService. The ApiService's HTTP client stamps each request with the current token. Scoped
 * bindings are created once per component, and the unscoped Context binding hands back the same
 * field each time.
 */
package anda.travel.passenger.common;

import anda.travel.passenger.R;
import anda.travel.passenger.api.ApiService;
import anda.travel.utils.TokenStore;

import android.content.Context;

import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    Context context() {
        return context;
    }

    @Provides
    @Singleton
    TokenStore tokenStore() {
        return new TokenStore(context);
    }

    /** Every request carries the stored token in its "token" header. */
    @Provides
    @Singleton
    ApiService api(TokenStore tokenStore) {
        // The interceptor reads the token again on every request, so a token stored after this
        // client is built is still sent.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("token", tokenStore.getToken()).build()))
                .build();
        // The base URL comes from a string resource, and the endpoint paths resolve relative to
        // it. The scalars converter yields the reply body as a String, matching the
        // Observable<String> returns. The RxJava adapter makes each call run when a subscriber
        // subscribes.
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.server_url))
                .client(client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
