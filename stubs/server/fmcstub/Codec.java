// Part of the FMC server stand-in (StubServer): the FMC server's side of the app's AES value encryption.
package fmcstub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The server side of the app's value encryption (util.AESUtil): AES/ECB/PKCS5Padding with the
 * 16-byte key below, cipher text as standard Base64. The app encrypts passwords, phone numbers
 * and "phone&code" SMS values with it and decrypts the phone number of the user info.
 */
final class Codec {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "fmcSdkAesKey2024".getBytes(StandardCharsets.UTF_8);

    private Codec() {
    }

    static String encrypt(String plain) {
        if (plain == null || plain.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException("AES encryption failed", e);
        }
    }

    /** The plain text, "" for an empty value, null when the value is not such a cipher text. */
    static String decrypt(String encrypted) {
        if (encrypted == null || encrypted.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            return new String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The login password as sent: plain text, or the Base64 form the app keeps (util.DESCoder).
     */
    static boolean passwordMatches(String sent, String stored) {
        if (sent == null || sent.isEmpty()) {
            return false;
        }
        if (sent.equals(stored)) {
            return true;
        }
        try {
            return new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8).equals(stored);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
