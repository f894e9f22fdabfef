/*
 * Builds a TLS setup that trusts only the certificates found in one PEM file in the app's assets.
 * trustedCertificatesInputStream opens that asset, and trustManagerForCertificates parses every
 * certificate in it into a new in-memory key store and turns the store into an SSLContext. The
 * constructor uses that context to build an OkHttpClient whose host name verifier accepts every
 * name. getSSLContext instead caches one context in a static field that all callers share.
 * Failures in the constructor surface as RuntimeException, while getSSLContext only prints them
 * and can return null.
 */
package sdk.webview.fmc.com.fmcsdk.util.retrofit2;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * retro fit的安全证书
 */
public final class CustomTrust {
    public final static String tag = "CustomTrust";

    /**
     * Built once per instance in the constructor; it checks certificate chains against the asset's
     * certificates only.
     */
    public final OkHttpClient client;
    /**
     * Shared lazily built context for getSSLContext; it stays null after a failed build, so the
     * next call tries again.
     */
    private static SSLContext sslContext;
    Context context;

    public CustomTrust(Context context) {
        this.context = context;
        SSLSocketFactory sslSocketFactory = null;
        try {
            // The stream opened here is closed inside trustManagerForCertificates, and the context
            // it returns supplies the socket factory.
            sslSocketFactory = trustManagerForCertificates(trustedCertificatesInputStream(context)).getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // The verifier returns true for every host name and session, so only the certificate chain
        // check decides whether a connection is accepted.
        client = new OkHttpClient.Builder().sslSocketFactory(sslSocketFactory).hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return true;
            }
        }).build();
    }

    private static final Object lock = new Object();

    /**
     * The null test runs before the lock is taken, and after a GeneralSecurityException or
     * IOException the field is left null and null is returned, so callers must handle a null
     * context.
     */
    public static SSLContext getSSLContext(Context context) {
        if (sslContext == null) {
            synchronized (lock) {
                try {
                    sslContext = trustManagerForCertificates(trustedCertificatesInputStream(context));
                } catch (GeneralSecurityException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sslContext;
    }

    /**
     * 证书的密码，为空
     */
    private static final String CLIENT_KET_PASSWORD = "";

    /**
     * Returns an open stream that the caller must close, or null when the asset cannot be opened.
     */
    private static InputStream trustedCertificatesInputStream(Context context) {
        // 从assets中读取受信任的证书
        try {
            InputStream cert = context.getAssets().open("haeco-eamuat.fm-community.com.pem");
            return cert;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Every certificate in the stream becomes a trust anchor in a fresh key store, and the
     * SSLContext is built from trust managers over that store alone.
     */
    private static SSLContext trustManagerForCertificates(InputStream in) throws GeneralSecurityException, IOException {
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        Collection<? extends Certificate> certificates;
        try {
            certificates = certificateFactory.generateCertificates(in);
        } finally {
            // Closing in finally releases the asset even when parsing throws, and the null check
            // covers a stream that failed to open.
            if (in != null) {
                in.close();
            }
        }
        // An asset holding no certificates is rejected with an unchecked exception, which the
        // constructor's checked-exception handlers do not catch.
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        // Put the certificate in a key store.
        char[] password = CLIENT_KET_PASSWORD.toCharArray(); // Any password will work.
        KeyStore keyStore = newEmptyKeyStore(password);
        int index = 0;
        for (Certificate certificate : certificates) {
            // Aliases are the running index, so three certificates are stored as "0", "1" and "2".
            String certificateAlias = Integer.toString(index++);
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        //信任证书，keystore密码
        KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());  //默认算法的密钥管理器工厂
        // The store holds only certificate entries and no private keys, so these key managers have
        // no client key to offer.
        keyManagerFactory.init(keyStore, password);     //初始化密钥库

        // Use it to build an X509 trust manager.
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagerFactory.init(keyStore);

        final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

        // Exactly one X509TrustManager is expected, and any other result from the factory aborts
        // the build.
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:" + Arrays.toString(trustManagers));
        }

        SSLContext sslContext = SSLContext.getInstance("SSL");
        // Passing null as the third argument lets the provider choose its default source of
        // randomness.
        sslContext.init(keyManagerFactory.getKeyManagers(), trustManagers, null);
        return sslContext;
    }

    /**
     * Returns an empty key store.
     */
    private static KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            InputStream in = null;  //默认密钥库的密钥库文件不作为字节流提供
            // Loading from a null stream initialises an empty store, so an IOException is not
            // expected here and is rethrown as an AssertionError.
            keyStore.load(in, password);

            return keyStore;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
