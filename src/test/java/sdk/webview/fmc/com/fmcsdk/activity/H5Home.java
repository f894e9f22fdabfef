package sdk.webview.fmc.com.fmcsdk.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.Utility;

/** The H5 home as the login opens it, its page and the bridge "android" the page calls. */
public final class H5Home {
    private H5Home() {
    }

    /** Starts H5Activity from the intent the login builds, until its WebView has loaded the page. */
    public static ActivityController<H5Activity> start(Application app) {
        H5Activity.webView = null;
        Utility.startLoginActivityForH5Home(app);
        ActivityController<H5Activity> controller =
                Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).create();
        for (int i = 0; i < 500 && (H5Activity.webView == null || H5Activity.webView.getUrl() == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return controller;
    }

    public static ShadowWebView page() {
        return shadowOf((android.webkit.WebView) H5Activity.webView.getView());
    }

    public static JsInterface bridge() {
        return (JsInterface) page().getJavascriptInterface("android");
    }
}
