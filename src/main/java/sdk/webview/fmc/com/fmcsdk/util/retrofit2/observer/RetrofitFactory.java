/*
 * Keeps one app-wide Retrofit and its OkHttpClient in static fields, built from the base URL and
 * Context that init stores. The first call to getRetrofit builds them, and the "IS_SDK" preference
 * and the "IS_HTTPS_TEST" manifest meta-data decide how the client is configured. After that,
 * every call rebuilds both the client and the Retrofit while DialogUtils.dialogSSL or the
 * "fmc_islogin" preference is true. The rebuilt client pairs a socket factory from trustAllManager
 * with a verifier that accepts any host. clearAllRequest cancels calls only on the client that was
 * built last, and init must run before getRetrofit.
 */
package sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

import sdk.webview.fmc.com.fmcsdk.util.DialogUtils;
import sdk.webview.fmc.com.fmcsdk.util.HttpsUtils;
import sdk.webview.fmc.com.fmcsdk.util.KLog;
import sdk.webview.fmc.com.fmcsdk.util.MySSLSocketClient;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

/**
 * 创建Retrofit实例
 */
public class RetrofitFactory {
    private static String baseUrl;
    private static OkHttpClient client;
    private static Retrofit retrofit;
    /**
     * Supplies the preferences and meta-data read in getRetrofit, so it must be set through init
     * first.
     */
    private static Context contexts;

    /**
     * Only stores the values. A Retrofit that is already cached keeps its old URL unless the
     * rebuild branch in getRetrofit runs, because that branch reads baseUrl again.
     */
    public static void init(String baseUrl, Context context) {
        RetrofitFactory.baseUrl = baseUrl;
        RetrofitFactory.contexts = context;
    }

    public static Retrofit getRetrofit() {
        XLog.i("isHttps:111110000");
        if (retrofit == null) {
            final String url = baseUrl;
            // A null or empty URL means init has not been called with a usable value, so the build
            // stops with an IllegalStateException.
            if (url == null || url.length() <= 0) {
                throw new IllegalStateException("请在调用getFactory之前先调用setBaseUrl");
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(FastJsonConverterFactory.create());

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(contexts);
            // When the preference is missing, the app is treated as not running in SDK mode.
            boolean sdk =  sharedPreferences.getBoolean("IS_SDK", false);
            if(sdk==false){
                String appName = (String) Utility.getMetaData(contexts, "APP_NAME");
                XLog.i("appName:"+appName);
                String isHttps = (String) Utility.getMetaData(contexts, "IS_HTTPS_TEST");
                XLog.i("isHttps:"+isHttps);
                // With "fmc_true", the client uses the socket factory from HttpsUtils and no
                // logging. Any other value adds the logging interceptor and the host name verifier
                // from MySSLSocketClient and keeps the default socket factory.
                if(isHttps.equals("fmc_true")){
                    client = new OkHttpClient.Builder()
                            .connectTimeout(50, TimeUnit.SECONDS)
                            .readTimeout(50, TimeUnit.SECONDS)
                            .writeTimeout(50, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                            .sslSocketFactory(HttpsUtils.setSafeOkHttpClient())
                            .build();
                }else {
                    MyHttpLoggingInterceptor loggingInterceptor = new MyHttpLoggingInterceptor();
                    XLog.i("isHttps:111112222");
                    client = new OkHttpClient.Builder()
                            .connectTimeout(50, TimeUnit.SECONDS)
                            .readTimeout(50, TimeUnit.SECONDS)
                            .writeTimeout(50, TimeUnit.SECONDS)
                            .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                            .addInterceptor(loggingInterceptor)
                            .hostnameVerifier(MySSLSocketClient.getHostnameVerifier())
                            .build();
                }
            }else {
                XLog.i("isHttps:111111144444");
                // In SDK mode, certificate chains are accepted through trustAllManager and any
                // host name passes, with no logging interceptor.
                client = new OkHttpClient.Builder()
                        .connectTimeout(50, TimeUnit.SECONDS)
                        .readTimeout(50, TimeUnit.SECONDS)
                        .writeTimeout(50, TimeUnit.SECONDS)
                        .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                        .sslSocketFactory(createUnsafeSSLSocketFactory(), trustAllManager)
                        .hostnameVerifier((hostname, session) -> true)
                        .build();
            }
            // The client must be set on the builder before build, because the Retrofit that build
            // creates keeps that client.
            builder.client(client);
            retrofit = builder.build();
        }


        //SSL提示已确认或已登录时，重建不进行安全性校验的实例
        boolean isLogin =  PreferenceManager.getDefaultSharedPreferences(contexts).getBoolean("fmc_islogin", false);
        KLog.e(DialogUtils.dialogSSL+"--ishttps--"+isLogin);
        if(DialogUtils.dialogSSL==true ||isLogin==true){
            KLog.e(DialogUtils.dialogSSL+"--ishttps--7777777");
            final String url = baseUrl;
            if (url == null || url.length() <= 0) {
                throw new IllegalStateException("请在调用getFactory之前先调用setBaseUrl");
            }
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(baseUrl).addCallAdapterFactory(RxJavaCallAdapterFactory.create()).addConverterFactory(FastJsonConverterFactory.create());
            MyHttpLoggingInterceptor loggingInterceptor = new MyHttpLoggingInterceptor();
            // The rebuilt client combines logging with trust in any certificate chain and any host
            // name.
            client = new OkHttpClient.Builder()
                    .connectTimeout(50, TimeUnit.SECONDS)
                    .readTimeout(50, TimeUnit.SECONDS)
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(5, 5, TimeUnit.MINUTES))
                    .addInterceptor(loggingInterceptor)
                    .sslSocketFactory(createUnsafeSSLSocketFactory(), trustAllManager)
                    .hostnameVerifier((hostname, session) -> true)
                    .build();
            builder.client(client);
            retrofit = builder.build();
        }
        return retrofit;
    }


    /**
     * Cancels the queued and running calls of the most recently built client only. It does nothing
     * before the first build.
     */
    public static void clearAllRequest() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }


    /**
     * Both check methods have empty bodies and never throw, so every client or server chain
     * passes. It reports an empty array of accepted issuers.
     */
    private static final X509TrustManager trustAllManager;

    static {
        trustAllManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };
    }

    /**
     * Builds a TLS context with no key managers and trustAllManager as its only trust manager.
     * Callers pass the same manager alongside the factory so that OkHttp uses it. Any failure is
     * rethrown as a RuntimeException.
     */
    public static SSLSocketFactory createUnsafeSSLSocketFactory() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustAllManager}, null);
            return sc.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
