package sdk.webview.fmc.com.fmcsdk.util;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for the values the app sends to the server encrypted (passwords, phone numbers, SMS codes)
 * and the encrypted phone number the server hands back.
 * <p>
 * Scheme (the server side must use the same): AES/ECB/PKCS5Padding with the 128-bit key made of
 * the UTF-8 bytes of {@link #KEY}; the cipher text travels as standard Base64 without line breaks.
 */
public class AESUtil {

    private static final String TAG = "AESUtil";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /** 16 bytes, shared with the server. */
    public static final String KEY = "fmcSdkAesKey2024";

    /** Base64 of the AES cipher text of plain; "" for empty input. */
    public static String encryptAESExpand(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(UTF8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /**
     * The plain text of a Base64 AES cipher text. A value that is not such a cipher text (for
     * example a phone number the server stored unencrypted) is returned unchanged.
     */
    public static String decryptAESExpand(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return encrypted;
        }
        try {
            byte[] data = Base64.decode(encrypted, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF8), "AES"));
            return new String(cipher.doFinal(data), UTF8);
        } catch (Exception e) {
            Log.w(TAG, "not an AES value, shown as it is");
            return encrypted;
        }
    }
}
