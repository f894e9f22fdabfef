package sdk.webview.fmc.com.fmcsdk.util;

import android.util.Log;

import javax.net.ssl.HttpsURLConnection;

import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.RetrofitFactory;

/**
 * Lets HttpsURLConnection reach servers whose certificate is self-signed or expired (customer
 * servers set up on the connection screen). OkHttp clients are set up separately in
 * RetrofitFactory.
 */
public class SSLAgent {

    private static volatile SSLAgent instance;

    private SSLAgent() {
    }

    public static SSLAgent getInstance() {
        if (instance == null) {
            synchronized (SSLAgent.class) {
                if (instance == null) {
                    instance = new SSLAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Makes every later HttpsURLConnection accept any certificate and host name.
     */
    public void trustAllHttpsCertificates() {
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(RetrofitFactory.createUnsafeSSLSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(MySSLSocketClient.getHostnameVerifier());
        } catch (RuntimeException e) {
            Log.e("SSLAgent", "trustAllHttpsCertificates: " + e.getMessage());
        }
    }
}
