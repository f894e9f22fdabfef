package sdk.webview.fmc.com.fmcsdk.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new TrustAllManager()}, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
            HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
                @SuppressLint("BadHostnameVerifier")
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            Log.e("SSLAgent", "trustAllHttpsCertificates: " + e.getMessage());
        }
    }

    @SuppressLint("TrustAllX509TrustManager")
    private static class TrustAllManager implements X509TrustManager {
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
    }
}
