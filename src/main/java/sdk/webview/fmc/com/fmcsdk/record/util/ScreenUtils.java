package sdk.webview.fmc.com.fmcsdk.record.util;

import android.content.Context;
import android.content.res.Resources;

import sdk.webview.fmc.com.fmcsdk.util.Utility;

/**
 * Screen measures.
 */
public class ScreenUtils {

    /**
     * Height of the system status bar in pixels, 0 when the platform has none.
     */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * Device pixels to CSS pixels of a web page (a CSS pixel is one density-independent pixel),
     * rounded, e.g. 84 px at density 3.0 is 28.
     */
    public static float convertPxToCssPx(Context context, int px) {
        return Utility.px2dip(context, px);
    }
}
