package sdk.webview.fmc.com.fmcsdk.util;

import android.annotation.SuppressLint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name check that accepts every host name: for the OkHttp client RetrofitFactory builds for
 * servers addressed by IP or by a name their certificate does not carry (the certificate itself
 * is still checked by that client's trust manager), and for SSLAgent's connections.
 */
public class MySSLSocketClient {

    public static HostnameVerifier getHostnameVerifier() {
        return new HostnameVerifier() {
            @SuppressLint("BadHostnameVerifier")
            @Override
            public boolean verify(String hostname, SSLSession session) {
                return true;
            }
        };
    }
}
