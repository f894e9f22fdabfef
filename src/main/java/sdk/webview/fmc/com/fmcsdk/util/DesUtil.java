package sdk.webview.fmc.com.fmcsdk.util;

import android.content.res.Resources;
import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES for the access token kept in the saved user (encode before saving, decode when reading),
 * and a dp to px helper.
 * <p>
 * DES/ECB/PKCS5Padding, key from the first 8 UTF-8 bytes of {@link #KEY}, Base64 text without
 * line breaks.
 */
public class DesUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final String KEY = "fmcToken";

    private static Cipher cipher(int mode) throws Exception {
        DESKeySpec spec = new DESKeySpec(KEY.getBytes(UTF8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(spec));
        return cipher;
    }

    public static String encode(String data) throws Exception {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
    }

    /** Throws when data is not a value made by encode. */
    public static String decode(String data) throws Exception {
        if (data == null) {
            return null;
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(bytes), UTF8);
    }

    /** dp in pixels of this device's screen. */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
