package sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer;

import retrofit2.Retrofit;

/**
 * The Retrofit instance that RetrofitFactory builds, under the name the callers use.
 */
public class ApiFactory {
    public static Retrofit getFactory() {
        return RetrofitFactory.getRetrofit();
    }
}
