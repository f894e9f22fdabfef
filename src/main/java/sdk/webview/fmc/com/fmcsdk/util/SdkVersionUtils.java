/*
 * Answers the Android 11 check with a constant false on every device.
 */
package sdk.webview.fmc.com.fmcsdk.util;

public class SdkVersionUtils {

    //是否是安卓11
    public static boolean checkedAndroid_R() {
        return false;
    }
}
