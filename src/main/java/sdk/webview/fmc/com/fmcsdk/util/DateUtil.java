package sdk.webview.fmc.com.fmcsdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current date as text, and date text to epoch milliseconds.
 */
public class DateUtil {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Now, as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentDate() {
        return getCurrentDate(DEFAULT_PATTERN);
    }

    /** Now, in the given SimpleDateFormat pattern. */
    public static String getCurrentDate(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /**
     * Epoch milliseconds of a date text. Digits only are read by length as yyyyMMddHHmmss (14),
     * yyyyMMddHHmm (12), yyyyMMddHH (10) or yyyyMMdd (8); other text as "yyyy-MM-dd HH:mm:ss",
     * "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd". Returns 0 for text in none of
     * these forms.
     */
    public static long dateToStamp(String date) {
        if (date == null) {
            return 0;
        }
        String s = date.trim();
        String[] patterns;
        if (s.matches("\\d+")) {
            switch (s.length()) {
                case 14:
                    patterns = new String[]{"yyyyMMddHHmmss"};
                    break;
                case 12:
                    patterns = new String[]{"yyyyMMddHHmm"};
                    break;
                case 10:
                    patterns = new String[]{"yyyyMMddHH"};
                    break;
                case 8:
                    patterns = new String[]{"yyyyMMdd"};
                    break;
                default:
                    return 0;
            }
        } else {
            patterns = new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"};
        }
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(s).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }
}
