/*
 * Appends time-stamped "level/tag: message" lines to a per-day file in the log folder under
 * ImageUtils.getFmcDir plus Constant.LOGPATH. getInstance keeps one shared instance and rebuilds
 * it when called with a different application context. info and error both go through the
 * synchronized write, which opens, appends to and closes the file on every call.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The run log: lines appended to one file per day, "yyyyMMdd.log", in the per-app "log" folder
 * that the upload-log screen lists and uploads. Each line: time, level, tag, message.
 */
public class FMCLog {

    private static volatile FMCLog instance;
    private final Context context;

    private FMCLog(Context context) {
        this.context = context;
    }

    public static FMCLog getInstance(Context context) {
        // The unlocked check lets the common case skip the lock, and the volatile field makes an
        // instance built under the lock visible to other threads.
        if (instance == null || instance.context != context.getApplicationContext()) {
            synchronized (FMCLog.class) {
                Context app = context.getApplicationContext();
                if (instance == null || instance.context != app) {
                    // Falls back to the given context when getApplicationContext returns null.
                    instance = new FMCLog(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public void info(String tag, String msg) {
        write("I", tag, msg);
    }

    public void error(String tag, String msg) {
        write("E", tag, msg);
    }

    private synchronized void write(String level, String tag, String msg) {
        Date now = new Date();
        File dir = new File(ImageUtils.getFmcDir(context) + Constant.LOGPATH);
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e("FMCLog", "cannot create " + dir);
            return;
        }
        // The file name and the line's stamp come from the same Date, so a line always lands in
        // the file of the day its stamp shows.
        File file = new File(dir, new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log");
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + level + "/" + tag + ": " + msg + "\n";
        Writer writer = null;
        try {
            // Append mode adds to the day's file instead of truncating it.
            writer = new OutputStreamWriter(new FileOutputStream(file, true), Charset.forName("UTF-8"));
            writer.write(line);
        } catch (IOException e) {
            // A failed write is only reported to logcat, and the caller sees no error.
            Log.e("FMCLog", "cannot write " + file + ": " + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
