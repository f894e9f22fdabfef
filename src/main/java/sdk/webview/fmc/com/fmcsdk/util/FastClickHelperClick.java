package sdk.webview.fmc.com.fmcsdk.util;

import android.os.SystemClock;

/**
 * Limits button clicks on the inspection screens to one every half second.
 */
public class FastClickHelperClick {

    private static final long MIN_INTERVAL_MS = 500;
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
