/*
 * Drives FMSdk's public entry points the way a host app does and checks the effects against a
 * StubServer started for each test. Each test passes FMSdk parameters or a token, waits for the
 * status callback or the next started activity, then reads what FMSdk left behind: the saved user
 * and token, the base_address_url preference, the services started and stopped, and the h5_url
 * extra of the opened page. The statuses list is read from index 0, so whether it is empty before
 * each call matters.
 */
package sdk.webview.fmc.com.fmcsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.service.LocationService;
import sdk.webview.fmc.com.fmcsdk.service.UploadImageService;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;

/**
 * FMSdk as a host app calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class FMSdkTest {
    private Application app;
    private StubServer server;
    private final List<Integer> statuses = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start(0);
        // The host app has the user's consent: the SDKs are set up as the consent dialog does.
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, String> params(String url, String token) {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        params.put("token", token);
        return params;
    }

    /**
     * Takes the next activity intent the application started, or null if none is queued; each call
     * consumes one, so checks see launches in order.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void callWithTokenSavesUserAndStartsServices() throws Exception {
        String token = server.tokenFor("tom");
        FMSdk.call(params(server.url(), token), statuses::add);
        // The callback arrives off the test thread, so the test polls until the first status is
        // in.
        TestSupport.waitUntil(() -> !statuses.isEmpty());
        assertEquals(Integer.valueOf(200), statuses.get(0));
        assertEquals("tom", UserHelper.getSavedUser().getRecord().getLoginId());
        assertEquals(token, UserHelper.getToken());
        assertEquals(server.url(), PreferenceManager.getDefaultSharedPreferences(app).getString("base_address_url", ""));
        List<String> started = new ArrayList<>();
        // Drains all started service intents; their order is not asserted, only that both services
        // are among them.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        assertTrue(started.contains(LocationService.class.getName()));
        assertTrue(started.contains(UploadImageService.class.getName()));

        // onDestroy stops the location service before the upload service, and the two
        // getNextStoppedService reads rely on that order.
        FMSdk.onDestroy();
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(UploadImageService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void callErrors() throws Exception {
        // An empty token is refused before any request: a toast is posted to the main looper,
        // which is idled so the toast can be read, and no status is reported.
        FMSdk.call(params(server.url(), ""), statuses::add);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(statuses.isEmpty());
        assertEquals("nothing is sent", 0, server.requests("/uc/user/getUserInfo"));

        FMSdk.call(params(server.url(), "unknown"), statuses::add);
        TestSupport.waitUntil(() -> !statuses.isEmpty());
        assertEquals("an unknown token is refused", Integer.valueOf(401), statuses.get(0));
        assertNull(UserHelper.getSavedUser());

        // Cleared so the next wait ends on the new call's status rather than the 401 already held.
        statuses.clear();
        // Nothing answers at this address, so the request fails and the callback gets 500 instead
        // of a server status.
        FMSdk.call(params("http://127.0.0.1:1", "t"), statuses::add);
        TestSupport.waitUntil(() -> !statuses.isEmpty());
        assertEquals("a failed request", Integer.valueOf(500), statuses.get(0));
    }

    @Test
    public void callWithoutUrlOpensLoginOrTheSavedAddress() throws Exception {
        // With no saved address, a call without parameters opens LoginActivity before returning,
        // so no wait comes before nextStarted.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("base_address_url").apply();
        FMSdk.call(null, statuses::add);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        TestSupport.loginAs(app, server, "tom", "10001");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_address_url", server.url()).apply();
        FMSdk.call(null, statuses::add);
        Intent home = nextStarted();
        assertEquals(H5Activity.class.getName(), home.getComponent().getClassName());
        // The page url is the saved address followed by /?accessToken=, the stored token and
        // &fromUN=true; for token abc that is <address>/?accessToken=abc&fromUN=true.
        assertEquals(server.url() + "/?accessToken=" + UserHelper.getToken() + "&fromUN=true", home.getStringExtra("h5_url"));
    }

    @Test
    public void messageCountComesFromTheServer() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_address_url", server.url()).apply();
        // -1 marks no answer yet; an error stores the negated status, so 401 becomes -401 and
        // still ends the wait.
        final int[] count = {-1};
        FMSdk.getMessageCount(server.tokenFor("tom"), new FMSdk.TaskCountCallBack() {
            @Override
            public void getMessageCountSuccess(int c) {
                count[0] = c;
            }

            @Override
            public void getMessageCountError(int status) {
                count[0] = -status;
            }
        });
        TestSupport.waitUntil(() -> count[0] != -1);
        assertEquals("tom has three open tasks", 3, count[0]);
    }

    @Test
    public void mainPushAndTaskListOpenTheH5Home() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("base_address_url", server.url()).apply();
        String token = server.tokenFor("tom");

        // gotoTaskListAct starts the page before returning; the #/myTask fragment sits before
        // &fromUN=true.
        FMSdk.gotoTaskListAct(token);
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + token + "#/myTask&fromUN=true", nextStarted().getStringExtra("h5_url"));

        // gotoMainAct checks the token with the server first, so the test waits; peek leaves the
        // intent queued for nextStarted.
        FMSdk.gotoMainAct(token, statuses::add);
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + token + "&fromUN=true", nextStarted().getStringExtra("h5_url"));

        // The push payload gives a relative url with an #accessToken# placeholder; the page url
        // puts the token there, the saved address before it and &fromUN=true after it.
        FMSdk.push("{\"url\":\"h5/msg/?accessToken=#accessToken#\",\"token\":\"" + token + "\"}", statuses::add);
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(server.url() + "/h5/msg/?accessToken=" + token + "&fromUN=true", nextStarted().getStringExtra("h5_url"));

        // A refused token opens no page and reports 401; reading index 0 relies on the successful
        // calls above having reported no status.
        FMSdk.gotoMainAct("expired", statuses::add);
        TestSupport.waitUntil(() -> !statuses.isEmpty());
        assertEquals("an expired token is told to the host", Integer.valueOf(401), statuses.get(0));
    }
}
