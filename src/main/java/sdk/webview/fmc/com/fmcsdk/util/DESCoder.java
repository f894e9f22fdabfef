package sdk.webview.fmc.com.fmcsdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 coding of text, as bytes.
 */
public class DESCoder {

    /** The Base64 text (no line breaks) of the UTF-8 bytes of data, as ASCII bytes. */
    public static byte[] encodeToBase64(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.encode(data.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
