package sdk.webview.fmc.com.fmcsdk.util.nfc;

import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

/**
 * Writes a text to an NFC tag as one NDEF text record, and reads the text of an NDEF message.
 */
public class ParsedNFCRecord {

    private static final String TAG = "ParsedNFCRecord";

    /**
     * Writes text as an NDEF text record (language "en"), formatting the tag for NDEF first when
     * it is blank. False when the tag is missing, read-only, too small, or the write fails.
     */
    public static boolean writeTag(Tag tag, String text) {
        if (tag == null || text == null) {
            return false;
        }
        NdefMessage message = new NdefMessage(new NdefRecord[]{createTextRecord(text)});
        int size = message.toByteArray().length;
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    if (!ndef.isWritable() || ndef.getMaxSize() < size) {
                        return false;
                    }
                    ndef.writeNdefMessage(message);
                    return true;
                } finally {
                    ndef.close();
                }
            }
            NdefFormatable format = NdefFormatable.get(tag);
            if (format != null) {
                format.connect();
                try {
                    format.format(message);
                    return true;
                } finally {
                    format.close();
                }
            }
        } catch (IOException | FormatException | RuntimeException e) {
            Log.e(TAG, "writeTag: " + e);
        }
        return false;
    }

    /**
     * The text of the first record of the message: the text of a text record, the URI of a URI
     * record, otherwise the payload read as UTF-8. Null when the message has no records.
     */
    public static String readTag(NdefMessage message) {
        if (message == null) {
            return null;
        }
        NdefRecord[] records = message.getRecords();
        if (records == null || records.length == 0) {
            return null;
        }
        NdefRecord record = records[0];
        byte[] payload = record.getPayload();
        if (payload == null) {
            return null;
        }
        if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            return parseText(payload);
        }
        if (record.getTnf() == NdefRecord.TNF_ABSOLUTE_URI
                || (record.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(record.getType(), NdefRecord.RTD_URI))) {
            return record.toUri() == null ? null : record.toUri().toString();
        }
        return new String(payload, Charset.forName("UTF-8"));
    }

    private static NdefRecord createTextRecord(String text) {
        byte[] lang = Locale.ENGLISH.getLanguage().getBytes(Charset.forName("US-ASCII"));
        byte[] body = text.getBytes(Charset.forName("UTF-8"));
        byte[] payload = new byte[1 + lang.length + body.length];
        payload[0] = (byte) lang.length;
        System.arraycopy(lang, 0, payload, 1, lang.length);
        System.arraycopy(body, 0, payload, 1 + lang.length, body.length);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }

    /** Text record payload: status byte (bit 7 UTF-16, bits 0-5 language length), language, text. */
    private static String parseText(byte[] payload) {
        if (payload.length == 0) {
            return "";
        }
        int status = payload[0] & 0xff;
        int langLength = status & 0x3f;
        if (1 + langLength > payload.length) {
            return null;
        }
        Charset charset = Charset.forName((status & 0x80) == 0 ? "UTF-8" : "UTF-16");
        return new String(payload, 1 + langLength, payload.length - 1 - langLength, charset);
    }
}
