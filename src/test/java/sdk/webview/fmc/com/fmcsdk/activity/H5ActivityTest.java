package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;

/** J10, J11, J18, J19, J21: the H5 home as the app opens it after login, and its bridge "android". */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        // what FMApplication does on a start after consent
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        H5Activity.webView = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts H5Activity from the intent the login builds and runs it until its WebView loaded a page. */
    private H5Activity startHome() {
        Utility.startLoginActivityForH5Home(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        H5Activity activity = Robolectric.buildActivity(H5Activity.class, intent).create().get();
        for (int i = 0; i < 500 && (H5Activity.webView == null || H5Activity.webView.getUrl() == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return activity;
    }

    /** The system WebView under the X5 WebView (X5 falls back to it when its core is absent). */
    private static ShadowWebView page() {
        return shadowOf((android.webkit.WebView) H5Activity.webView.getView());
    }

    private static JsInterface bridge() {
        return (JsInterface) page().getJavascriptInterface("android");
    }

    @Test
    public void homeLoadsTheTokenUrlAndOffersTheBridge() {
        startHome();
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + UserHelper.getToken(), page().getLastLoadedUrl());
        assertTrue(bridge() != null);
    }
}
