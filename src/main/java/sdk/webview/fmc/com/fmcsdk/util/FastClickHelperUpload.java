package sdk.webview.fmc.com.fmcsdk.util;

import android.os.SystemClock;

/**
 * Limits the upload heartbeat of UploadFileManager to once a second; kept apart from
 * FastClickHelper so the two do not block each other.
 */
public class FastClickHelperUpload {

    private static final long MIN_INTERVAL_MS = 1000;
    private static long lastTime;
    private static boolean ran;

    /**
     * True, and the time is noted, when no call has been let through in the last
     * MIN_INTERVAL_MS; false otherwise.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (ran && now - lastTime < MIN_INTERVAL_MS) {
            return false;
        }
        ran = true;
        lastTime = now;
        return true;
    }
}
