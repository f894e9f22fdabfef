package sdk.webview.fmc.com.fmcsdk.util;

import android.annotation.SuppressLint;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

/**
 * Host name check for the OkHttp client RetrofitFactory builds for servers addressed by IP or
 * by a name their certificate does not carry: every host name is accepted (the certificate
 * itself is still checked by the client's trust manager).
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
