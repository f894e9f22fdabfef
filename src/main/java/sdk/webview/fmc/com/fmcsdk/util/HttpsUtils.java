/*
 * Builds TLS socket factories from certificates that are bundled in the app's assets or embedded
 * as a PEM string, and offers a few network helpers. The three init methods load a KeyStore and
 * pass it to a TrustManagerFactory (and, in one case, a KeyManagerFactory for client keys). They
 * then init an SSLContext and store the results in the public static sSLSocketFactory and
 * trustManager, so the last init to succeed decides what callers read. test and
 * setSafeOkHttpClient return a factory without touching those fields. Every builder catches and
 * prints exceptions instead of throwing. isNetOnline probes a stored base URL through static
 * connection fields, and getIps extracts IPv4 addresses from text.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okio.Buffer;

public class HttpsUtils {
    /**
     * Used to open each bundled key store and, in initSslSocketFactory, also as the password for
     * the private key inside the PKCS12 store.
     */
    public static final String KEY_STORE_PASSWORD="123456";
    private static  final String KEY_STORE_TYPE_BKS="bks";
    private static  final String KEY_STORE_TYPE_P12="PKCS12";
    public static final String BKS_STORE_PASSWORD="123456";

    /**
     * These are static, so every isNetOnline call shares them; they hold the last probed URL,
     * connection and response code.
     */
    private static URL url = null;
    private static HttpURLConnection con = null;
    private static int state = -1;
    private static boolean isHave=true;

    /**
     * Written by the three init methods and null until one of them gets through its whole setup; a
     * failed init leaves the earlier value in place.
     */
    public static SSLSocketFactory sSLSocketFactory;

    /**
     * Assigned before the SSLContext is built, so a failure in that later step leaves this updated
     * while sSLSocketFactory keeps its old value.
     */
    public static X509TrustManager trustManager;

    /**
     * Sets up mutual TLS: the BKS asset supplies the trusted certificates, and the PKCS12 asset
     * supplies the client key and chain that are presented to the server.
     */
    public static void initSslSocketFactory(Application application){
        try{
            InputStream inputStream=application.getAssets().open("xxxx.bks");
            InputStream inputStreamPassword=application.getAssets().open("xxxx.p12");

            KeyStore keyStore=KeyStore.getInstance(KEY_STORE_TYPE_BKS);
            KeyStore keyPassword=KeyStore.getInstance(KEY_STORE_TYPE_P12);
            // A load failure is only printed and setup carries on; a store left unloaded then
            // fails in tmf.init or kmf.init, and the outer catch ends the setup.
            try{
                keyStore.load(inputStream,KEY_STORE_PASSWORD.toCharArray());
                keyPassword.load(inputStreamPassword,KEY_STORE_PASSWORD.toCharArray());
            }catch (CertificateException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }catch (NoSuchAlgorithmException e){
                e.printStackTrace();
            }finally {
                try{
                    inputStream.close();
                    inputStreamPassword.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            SSLContext ctx=SSLContext.getInstance("TLS");
            TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            // Kept so that callers needing an explicit X509TrustManager next to the socket factory
            // get the one built from this same store.
            trustManager= chooseTrustManager(tmf.getTrustManagers());

            KeyManagerFactory kmf=KeyManagerFactory.getInstance("X509");
            // The store password doubles as the key password, so the private key in the PKCS12
            // file must be protected with that same value.
            kmf.init(keyPassword,KEY_STORE_PASSWORD.toCharArray());

            // A null SecureRandom lets the provider choose its default randomness source.
            ctx.init(kmf.getKeyManagers(),tmf.getTrustManagers(),null);
            sSLSocketFactory=ctx.getSocketFactory();


        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 有bks证书，没有对应的p12密钥证书
     * @param application
     */
    public static void initSslSocketFactorySingle(Application application){
        try{
            InputStream inputStream=application.getAssets().open("xxxx.bks");

            KeyStore keyStore=KeyStore.getInstance(KEY_STORE_TYPE_BKS);
            try{
                keyStore.load(inputStream,KEY_STORE_PASSWORD.toCharArray());
            }catch (CertificateException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }catch (NoSuchAlgorithmException e){
                e.printStackTrace();
            }
            finally {
                try{
                    inputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            trustManager= chooseTrustManager(tmf.getTrustManagers());
            // Only server trust is configured here, because null key managers mean no client
            // certificate is offered. The AndroidOpenSSL provider is requested by name, so
            // getInstance throws where that provider is missing, and the outer catch leaves the
            // static fields as they were.
            SSLContext ctx=SSLContext.getInstance("TLS","AndroidOpenSSL");
            ctx.init(null,tmf.getTrustManagers(),null);
            sSLSocketFactory=ctx.getSocketFactory();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 仅仅从*.crt后缀的证书文件中读取证书公钥进行验证
     * @param context
     */
    public static SSLSocketFactory initSslSocketFactorySingleBuyCrt(Context context){
        try{
            InputStream inputStream=context.getAssets().open("eam.crt");
            // Parses the single certificate in the crt asset; if the stream holds no certificate,
            // generateCertificate throws and the outer catch handles it.
            CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509","AndroidOpenSSL");
            java.security.cert.Certificate certificate=certificateFactory.generateCertificate(inputStream);
            KeyStore keystore=KeyStore.getInstance(KeyStore.getDefaultType());
            try{
                //不需要从流加载密钥库，所以这里传 null
                keystore.load(null,null);
                //这里传入从流中得到的证书作为信任证书项
                keystore.setCertificateEntry("ca",certificate);//为CA设置

            }catch (CertificateException e){
                e.printStackTrace();
            }catch (IOException e){
                e.printStackTrace();
            }catch (NoSuchAlgorithmException e){
                e.printStackTrace();
            }
            finally {
                try{
                    inputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keystore);
            trustManager= chooseTrustManager(tmf.getTrustManagers());
            SSLContext ctx=SSLContext.getInstance("TLS","AndroidOpenSSL");
            ctx.init(null,tmf.getTrustManagers(),null);
            sSLSocketFactory=ctx.getSocketFactory();

        }catch (Exception e){
            e.printStackTrace();
        }
        // Returns the static field rather than a local, so after any failure the caller gets
        // whatever an earlier init left there, or null.
        return sSLSocketFactory;
    }

    /**
     * Returns the first X509TrustManager found in the array, or null when the array has none.
     */
    private static X509TrustManager chooseTrustManager(TrustManager[] trustManagers){
        for(TrustManager trustManager:trustManagers){
            if(trustManager instanceof X509TrustManager){
                return (X509TrustManager)trustManager;
            }
        }
        return  null;
    }




    /**
     * Builds a factory that trusts only the certificate in the .pem asset, stored under the alias
     * client, and returns it directly without updating the static fields; it returns null on any
     * failure. The key manager is built from the same store, which holds only that certificate
     * entry and no private key.
     */
    public static SSLSocketFactory test(Context context){
        InputStream inputStream=null;
        try{
            //拿到我们需要验证的证书
            inputStream=context.getAssets().open("haeco-eamuat.fm-community.com.pem");
            CertificateFactory f=CertificateFactory.getInstance("X.509");

            X509Certificate serverCert=(X509Certificate)f.generateCertificate(inputStream);
            //建立包含服务器证书授权的密钥库
            KeyStore keyStore=KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null,null);
            keyStore.setCertificateEntry("client",serverCert);

            KeyManagerFactory kmf=KeyManagerFactory.getInstance("X509");
            kmf.init(keyStore,"password".toCharArray());

            TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext ctx=SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(),tmf.getTrustManagers(),null);
            return ctx.getSocketFactory();



        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if(inputStream!=null){
                try{
                    inputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * PEM text of a single X.509 certificate, parsed by setSafeOkHttpClient.
     */
    private static String CER_BAIDU="-----BEGIN CERTIFICATE-----\n" +
            "MIIG0jCCBbqgAwIBAgIQASP53519pWCLdzj4xmZCITANBgkqhkiG9w0BAQsFADBP\n" +
            "MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMSkwJwYDVQQDEyBE\n" +
            "aWdpQ2VydCBUTFMgUlNBIFNIQTI1NiAyMDIwIENBMTAeFw0yMzAyMjgwMDAwMDBa\n" +
            "Fw0yNDAzMzAyMzU5NTlaMHgxCzAJBgNVBAYTAkhLMRgwFgYDVQQHEw9OZXcgVGVy\n" +
            "cml0b3JpZXMxNzA1BgNVBAoTLkhvbmcgS29uZyBBaXJjcmFmdCBFbmdpbmVlcmlu\n" +
            "ZyBDb21wYW55IExpbWl0ZWQxFjAUBgNVBAMTDWVhbS5oYWVjby5jb20wggEiMA0G\n" +
            "CSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQCqkqw8BRByFJY8aBd0JmUtsR7LzH4V\n" +
            "pbEK/xqtDpLzWsjcG1uD0X/+A4AMhv91tsTqrw/vz03soCnHVcx9qeGRkbO1+knV\n" +
            "SNAKz2f3FKjsH2rpoJ0WZbl2ROylxqSUsMyT3LpzMRwpoUcdfy0Q8D+F0qHyekWs\n" +
            "etduBjjmHPH7AjKNiBLb4E08RitIRY9gj8avj/3i1fm6ala+YulDieLVNwD5lqjz\n" +
            "rCdVPcxzqJZSRwSCtOR/nEdP5cC12YXfs9Rcdjavj6jg+3QjMnoPWtxwo2WUmkq9\n" +
            "zlo9S+QWlwjBv+Q1FnRr3C3yhdxzeYNgh8Eq6RXHpeHuJo78I3wDovmDAgMBAAGj\n" +
            "ggN/MIIDezAfBgNVHSMEGDAWgBS3a6LqqKqEjHnqtNoPmLLFlXa59DAdBgNVHQ4E\n" +
            "FgQUrS50N32omI9uVRFbfXJgTlUXsnEwKwYDVR0RBCQwIoINZWFtLmhhZWNvLmNv\n" +
            "bYIRd3d3LmVhbS5oYWVjby5jb20wDgYDVR0PAQH/BAQDAgWgMB0GA1UdJQQWMBQG\n" +
            "CCsGAQUFBwMBBggrBgEFBQcDAjCBjwYDVR0fBIGHMIGEMECgPqA8hjpodHRwOi8v\n" +
            "Y3JsMy5kaWdpY2VydC5jb20vRGlnaUNlcnRUTFNSU0FTSEEyNTYyMDIwQ0ExLTQu\n" +
            "Y3JsMECgPqA8hjpodHRwOi8vY3JsNC5kaWdpY2VydC5jb20vRGlnaUNlcnRUTFNS\n" +
            "U0FTSEEyNTYyMDIwQ0ExLTQuY3JsMD4GA1UdIAQ3MDUwMwYGZ4EMAQICMCkwJwYI\n" +
            "KwYBBQUHAgEWG2h0dHA6Ly93d3cuZGlnaWNlcnQuY29tL0NQUzB/BggrBgEFBQcB\n" +
            "AQRzMHEwJAYIKwYBBQUHMAGGGGh0dHA6Ly9vY3NwLmRpZ2ljZXJ0LmNvbTBJBggr\n" +
            "BgEFBQcwAoY9aHR0cDovL2NhY2VydHMuZGlnaWNlcnQuY29tL0RpZ2lDZXJ0VExT\n" +
            "UlNBU0hBMjU2MjAyMENBMS0xLmNydDAJBgNVHRMEAjAAMIIBfQYKKwYBBAHWeQIE\n" +
            "AgSCAW0EggFpAWcAdQDuzdBk1dsazsVct520zROiModGfLzs3sNRSFlGcR+1mwAA\n" +
            "AYaWH0dTAAAEAwBGMEQCIFhL1uzyhiFTqag32kP3tPjlRlXEGoIlDhokmQwC4gGk\n" +
            "AiA2F9T1+tQbYCZ/x4EV8JN9AXAYfLCkgZD6dSPfMlxmbQB2AHPZnokbTJZ4oCB9\n" +
            "R53mssYc0FFecRkqjGuAEHrBd3K1AAABhpYfR8YAAAQDAEcwRQIhAJSIFlBKJA16\n" +
            "FOxSoqEiDplpDENqx93eK0wYX2ALy5/nAiBtyP8bgpNSKCsQJxkdYXJRzOwKUxe2\n" +
            "1kgkatN5IJxl5QB2AEiw42vapkc0D+VqAvqdMOscUgHLVt0sgdm7v6s52IRzAAAB\n" +
            "hpYfR48AAAQDAEcwRQIhAPsu2CvdTPyEco9YeVcLMaQP+VVMcdU5Q19zH0NXOUd2\n" +
            "AiBxRd1nslUqBfukrnHsx8wvA21BX4NF+1R0YmkEnjNGgzANBgkqhkiG9w0BAQsF\n" +
            "AAOCAQEAQ2dK/qXovUJutlapalFuQEvU9WeFEu3wCdLl666okUC7Tl5goiDm80zG\n" +
            "CLJEh6cPaqBIFAU/wLbQy2C3p/mymh96wv/PDB3qWs9ngKp0WSfrOiRhbonvHvSi\n" +
            "ugtNyuX8HaptFfEBsknbLZluS40ioAQXaSp7WrpUjEh1FuPHgZ4BXj5FMTjmF6tp\n" +
            "Hn75cyt0YsZuAWALD7PDZ5MQMEwpG05F7MLiouwugk6EajAFoaKTniYg66wDqiS0\n" +
            "3JQqmLXOXHcHrhpXtW90cwHXkK/VfhVzxvlDktCo91kSiRzFcrXUU3uEkLGm1UqS\n" +
            "J7H/i6HDBpdOxqPV9jdnICe2Kvt82A==\n" +
            "-----END CERTIFICATE-----\n";

    /**
     * Pins trust to the embedded certificate. The PEM string is wrapped in an okio Buffer to get
     * an InputStream, loaded into an empty default-type store under the alias ca, and used as the
     * only trust anchor. Returns null if any step throws, and the static fields are not touched.
     */
    public static SSLSocketFactory setSafeOkHttpClient() {
        SSLSocketFactory ssf = null;
        try{
            InputStream inputStream=new Buffer()
                    .writeUtf8(CER_BAIDU).inputStream();
            CertificateFactory certificateFactory=CertificateFactory.getInstance("X.509");
                    Certificate cert=certificateFactory.generateCertificate(inputStream);
            KeyStore keyStore=KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) creates an empty store; it must run before setCertificateEntry, which
            // throws on an uninitialized store.
            keyStore.load(null);
            keyStore.setCertificateEntry("ca",cert);//cert证书
            inputStream.close();
            SSLContext ctx=SSLContext.getInstance("SSL");
            TrustManagerFactory tmf=TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            ctx.init(null,tmf.getTrustManagers(),new SecureRandom());
            ssf = ctx.getSocketFactory();
        }catch (Exception e){
            e.printStackTrace();
        }
        return ssf;
    }

    /**
     * Makes up to two attempts and returns false only when both throw, for example when no
     * base_address_url is saved and new URL("") fails twice. Any HTTP response ends the loop with
     * true, because flag starts as true. The call blocks on network I/O, so it must run off the
     * main thread.
     */
    public static boolean isNetOnline(Context context) {
        boolean flag = true;
        for (int i = 0; i < 2; i++) {
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                String base_address=sp.getString("base_address_url", "");
                url = new URL(base_address);
                // openConnection does not connect; getResponseCode performs the request and throws
                // on connection failures, which sends control to the catch and the next attempt.
                con = (HttpURLConnection) url.openConnection();
                state = con.getResponseCode();
                Log.e("FragmentNet", "isNetOnline counts: " + i + "=state: " + state);
                if (state == 200) {
                    flag = true;
                }
                break;
            } catch (Exception e) {
                Log.e("FragmentNet", "isNetOnline URL不可用，连接第 "+(+i+1)+" 次");
                flag = false;
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
        }
        return flag;
    }


    public static List<String> getIps(String ipsString) {
        List<String> ips = new ArrayList<>();
        // Octet alternatives: 2[0-4]\d covers 200-249, 25[0-5] covers 250-255, and [01]?\d\d?
        // covers 0-199.
        String regex = "((2[0-4]\\d|25[0-5]|[01]?\\d\\d?)\\.){3}(2[0-4]\\d|25[0-5]|[01]?\\d\\d?)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(ipsString);
        while (matcher.find()) {
            ips.add(matcher.group());
        }
        return ips;
    }

    /**
     * True for null as well as for an empty collection, so callers need no separate null check.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
