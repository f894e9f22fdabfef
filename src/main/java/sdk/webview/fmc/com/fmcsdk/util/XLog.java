/*
 * Routes Android log output through a static debugMode switch that is on by default. The info and
 * H5 variants prefix a minute-precision timestamp and add a divider line, and take the log tag
 * from the calling class in the stack trace. When the default preference "open_start_mode" is
 * true, they also forward to FMCLog's file log. Error ignores debugMode, always writes to FMCLog,
 * and builds a device-tagged message that it hands to sendLog.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;

public class XLog {

    /**
     * Public and static, so one setDebugMode call switches logging for every caller in the
     * process.
     */
    public static boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        XLog.debugMode = debug;
    }

    public static void e(String tag, String msg) {
        if (debugMode) {
            Log.e(tag, msg);
        }
    }

    public static void i(String msg, Context context) {
        if (debugMode) {
            long now = System.currentTimeMillis();
            String time = DateFormat.format("yyyy-MM-dd HH:mm", now).toString();
            String log = time + "----> " + "  " + msg + "\n" + "===========================================分割线==============================================";
            // Stack index 3 skips the runtime frames and this method, so the tag is the class that
            // called XLog.i; calling through another helper makes the tag that helper.
            Log.i(Thread.currentThread().getStackTrace()[3].getClassName(), log);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            // The file copy through FMCLog is written only when "open_start_mode" is set, and only
            // while debugMode is on.
            if (pref.getBoolean("open_start_mode",false)){
                FMCLog.getInstance(context).info(Thread.currentThread().getStackTrace()[3].getClassName(),"日志级别：info:" + msg);
            }
        }
    }


    public static void i(String msg) {
        if (debugMode) {
            long now = System.currentTimeMillis();
            String time = DateFormat.format("yyyy-MM-dd HH:mm", now).toString();
            msg = time + "----> " + "  " + msg + "\n" + "===========================================分割线==============================================";
            Log.i(Thread.currentThread().getStackTrace()[3].getClassName(), msg);
        }
    }

    /**
     * With "open_start_mode" off, only entries whose title equals "error" in any letter case still
     * go to FMCLog.
     */
    public static void H5Log(String title, String msg, Context context) {
        if (debugMode) {
            long now = System.currentTimeMillis();
            String time = DateFormat.format("yyyy-MM-dd HH:mm", now).toString();
            String log = time + "----> " + "  " + msg + "\n" + "===========================================分割线==============================================";
            Log.i(Thread.currentThread().getStackTrace()[3].getClassName(), "android端H5的网络日志 " + title + ":---" + log);
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            if (pref.getBoolean("open_start_mode",false)){
                FMCLog.getInstance(context).info(Thread.currentThread().getStackTrace()[3].getClassName(),"日志级别：" + title + ":---android端H5的网络日志---" + msg);
            }else {
                if (title.equalsIgnoreCase("error")){
                    FMCLog.getInstance(context).info(Thread.currentThread().getStackTrace()[3].getClassName(),"日志级别：" + title + ":---android端H5的网络日志---" + msg);

                }
            }

        }

    }

    public static void w(String tag, String msg) {
        if (debugMode) {
            Log.w(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            Log.d(tag, msg);
        }
    }

    /**
     * Runs whether or not debugMode is set; the device ID, model and OS release prefix only the
     * message passed to sendLog, while FMCLog receives the plain msg.
     */
    public static void Error(Context context, String tag, String msg) {
        String deviceCode = Utility.getIMEI(context);
        String deviceType = Build.MODEL;
        String systemVersion = Build.VERSION.RELEASE;
        String errMsg = "【手机序列号：" + deviceCode + "，手机型号：" + deviceType + "，系统版本：" + systemVersion
                + "】" + msg;
        sendLog(context, tag, errMsg, "error");
        FMCLog.getInstance(context).error("异常", "日志级别：error:" + msg);
    }

    private static void sendLog(Context context, String title, String msg, String level) {
    }

}
