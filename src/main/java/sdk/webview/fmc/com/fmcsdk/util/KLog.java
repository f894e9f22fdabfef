package sdk.webview.fmc.com.fmcsdk.util;

import android.util.Log;

/**
 * Short error-level logging of any object. Without a tag the calling class's simple name is
 * used. Silent when XLog's debug mode is off.
 */
public class KLog {

    public static void e(Object msg) {
        if (!XLog.debugMode) {
            return;
        }
        Log.e(callerTag(), String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        if (!XLog.debugMode) {
            return;
        }
        Log.e(tag == null ? callerTag() : tag, String.valueOf(msg));
    }

    private static String callerTag() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        for (StackTraceElement element : trace) {
            String cls = element.getClassName();
            if (!cls.equals(KLog.class.getName())) {
                String simple = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = simple.indexOf('$');
                return inner > 0 ? simple.substring(0, inner) : simple;
            }
        }
        return "KLog";
    }
}
