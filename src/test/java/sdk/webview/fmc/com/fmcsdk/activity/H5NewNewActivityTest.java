/*
 * Follows the path from the H5 home to the second host. The home's bridge opens a finished
 * inspection read-only in CheckDetailsActivity, the report link of its first point starts
 * H5NewNewActivity, and that host loads the report route and answers a token call.
 * H5ActivityTest's static helpers are reused for settings, the bridge and page lookup. Both hosts'
 * static WebViews are cleared in setUp, so each wait sees this test's view.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.adapter.CheckDetailsAdapter;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;

/** The second H5 host, opened from the report link of a reported point of a finished inspection. */
@RunWith(RobolectricTestRunner.class)
public class H5NewNewActivityTest {
    private Application app;
    private StubServer server;
    /**
     * Every controller built is added here in order (home, check details, report host) so tearDown
     * can destroy them all; the test reads index 1 as the details screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        // Saves the mobile settings the way the login would, before any host starts.
        H5ActivityTest.saveSettings();
        H5Activity.webView = null;
        H5NewNewActivity.webView = null;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy(); // leaves the EventBus and receivers
        }
        server.stop();
    }

    @Test
    public void reportLinkOpensTheReportPage() throws Exception {
        Utility.startLoginActivityForH5Home(app);
        opened.add(Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).setup());
        // the home page opens the finished task 5003 read-only
        H5ActivityTest.bridge().showNativeInspectionDetial("{\"id\":\"5003\",\"taskId\":\"9003\",\"readonly\":1}");
        // The bridge starts the details screen through the main looper, so the looper is idled
        // before the started intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        opened.add(Robolectric.buildActivity(CheckDetailsActivity.class, shadowOf(app).getNextStartedActivity()).setup());
        CheckDetailsActivity check = (CheckDetailsActivity) opened.get(1).get();
        RecyclerView list = check.findViewById(R.id.rv_check);
        // The details list fills asynchronously, so the test waits until the adapter holds data.
        TestSupport.waitUntil(() -> !((CheckDetailsAdapter) list.getAdapter()).getData().isEmpty());
        // Measuring and laying the list out at 480 by 2000 makes it create rows, so getChildAt(0)
        // exists.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View link = list.getChildAt(0).findViewById(R.id.ll_check_the_report);
        // The first point is a reported one, so its report link must be visible.
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();

        Intent report = shadowOf(app).getNextStartedActivity();
        assertEquals(H5NewNewActivity.class.getName(), report.getComponent().getClassName());
        opened.add(Robolectric.buildActivity(H5NewNewActivity.class, report).create().start().resume());
        // The same loading loop is used, now watching the second host's static WebView.
        H5ActivityTest.runUntilLoaded(() -> H5NewNewActivity.webView);
        // The report URL is the home URL plus a fragment route to the detail of W7001, with
        // from=app.
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + UserHelper.getToken() + "#/reportSrtask/detail/W7001?from=app",
                H5ActivityTest.page(H5NewNewActivity.webView).getLastLoadedUrl());
        // The second host registers its own bridge under the same name "android", which is read
        // from its own page.
        JsInterface bridge = (JsInterface) H5ActivityTest.page(H5NewNewActivity.webView).getJavascriptInterface("android");
        bridge.getAccessToken("takeToken");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:takeToken('" + UserHelper.getToken() + "')",
                H5ActivityTest.page(H5NewNewActivity.webView).getLastLoadedUrl());
    }
}
