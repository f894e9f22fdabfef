package sdk.webview.fmc.com.fmcsdk.util;

import java.io.File;

/**
 * Detects a rooted device by the presence of an su binary.
 */
public class RootUtils {

    private static final String[] SU_PATHS = {
            "/system/bin/su",
            "/system/xbin/su",
            "/system/sbin/su",
            "/sbin/su",
            "/vendor/bin/su",
            "/su/bin/su",
            "/data/local/su",
            "/data/local/bin/su",
            "/data/local/xbin/su",
            "/system/bin/failsafe/su",
            "/system/sd/xbin/su",
            "/system/app/Superuser.apk"
    };

    /** True when an su binary (or the Superuser app) is installed. */
    public static boolean hasRootPrivilege() {
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
