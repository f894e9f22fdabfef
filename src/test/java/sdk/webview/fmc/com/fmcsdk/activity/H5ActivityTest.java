/*
 * Starts H5Activity after a stubbed login, the way the app does, and exercises its WebView and the
 * JsInterface bridge registered as "android". Each test uses a fresh StubServer, builds the home
 * from the intent Utility starts, and runs the main looper until the WebView has a URL. Bridge
 * calls then load javascript: URLs, which answer() reads back after idling. H5Activity.webView is
 * static, so setUp clears it and tearDown destroys the home. The static helpers here are reused by
 * H5NewNewActivityTest.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.io.File;
import java.time.Duration;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.check.CacheHelper;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.h5.X5WebView;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;
import sdk.webview.fmc.com.fmcsdk.view.GPSCustomDialog;

/** The H5 home as the app opens it after login, and its bridge "android". */
@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;
    /**
     * Kept so tearDown can destroy the activity; it stays null when a test never starts the home.
     */
    private ActivityController<H5Activity> home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        // what FMApplication does on a start after consent
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        // The static WebView outlives a test, so it is cleared here to make runUntilLoaded wait
        // for this test's view.
        H5Activity.webView = null;
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy(); // leaves the EventBus and receivers
        }
        server.stop();
    }

    /** Logs in, starts H5Activity from the intent the app builds and runs it until its WebView loaded a page. */
    private H5Activity startHome(String loginId, String userId) throws Exception {
        // The session for these ids is stored against the stub server before the home's intent is
        // built.
        TestSupport.loginAs(app, server, loginId, userId);
        Utility.startLoginActivityForH5Home(app);
        // Takes the intent Utility started from the application's shadow, so the home receives the
        // same extras the app would give it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        home = Robolectric.buildActivity(H5Activity.class, intent).create().start().resume();
        runUntilLoaded(() -> H5Activity.webView);
        return home.get();
    }

    /** Runs the main looper task by task until the host's WebView loaded its first URL. */
    static void runUntilLoaded(java.util.function.Supplier<X5WebView> webView) {
        // Runs at most 500 tasks, so a page that never loads ends the loop and leaves the failure
        // to the assertion that follows. It stops as soon as the supplier gives a view with a URL.
        for (int i = 0; i < 500 && (webView.get() == null || webView.get().getUrl() == null); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /** The system WebView under the X5 WebView (X5 falls back to it when its core is absent). */
    static ShadowWebView page() {
        return page(H5Activity.webView);
    }

    static ShadowWebView page(X5WebView webView) {
        // getView() is cast to the system WebView, whose shadow records the loaded URLs and the
        // registered javascript interfaces.
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    static JsInterface bridge() {
        // Returns null if no interface named "android" is registered, which the first test checks.
        return (JsInterface) page().getJavascriptInterface("android");
    }

    /** What the activity last loaded once the main looper has run. */
    static String answer() {
        // Bridge calls post their loadUrl to the main looper, so idling first makes the reply the
        // last loaded URL.
        shadowOf(Looper.getMainLooper()).idle();
        return page().getLastLoadedUrl();
    }

    /** Saves the mobile settings from /uc/mobile/sett as the login does. */
    static void saveSettings() {
        // Calls the settings endpoint at the saved base address plus /uc/mobile/sett with the
        // current token. It blocks for the first emission and stores the result with
        // PreferencesHelper.
        PreferencesHelper.saveData(ApiFactory.getFactory().create(UserApi.class).getSystemSettingInfo(
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("base_address_url", "")
                        + "/uc/mobile/sett", "XMLHttpRequest", UserHelper.getToken()).toBlocking().first());
    }

    static void click(View view, String text) {
        // Searches depth-first and clicks every TextView whose text equals text exactly, not only
        // the first one found.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    @Test
    public void homeLoadsTheTokenUrlAndOffersTheBridge() throws Exception {
        startHome("tom", "10001");
        // The home URL is the server base plus /h5/mytask/ with the access token as a query
        // parameter.
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + UserHelper.getToken(), page().getLastLoadedUrl());
        assertNotNull(bridge());
    }

    @Test
    public void startUpWorkReachesServerPushAndServices() throws Exception {
        TestSupport.loginAs(app, server, "tom", "10001");
        saveSettings(); // IS_GPS 1, TRAJECTORY_CYCLE 60
        startHome("tom", "10001");
        SharedPreferences push = app.getSharedPreferences("jpush_standin", 0);
        // Start-up work finishes asynchronously, so the test waits for all four effects: the
        // device is registered, the push alias is set, the report list is cached and the password
        // flag is saved.
        TestSupport.waitUntil(() -> server.deviceOf("tom") != null && push.contains("alias")
                && CacheHelper.getInstance().getMapJson("ReportList") != null && prefs.contains("PSD_MODIFIY"));
        assertEquals(Utility.getIMEI(app), server.deviceOf("tom"));
        // The alias is test_ followed by the user id.
        assertEquals("test_10001", push.getString("alias", null));
        assertTrue(CacheHelper.getInstance().getMapJson("ReportList").contains("故障停机"));
        assertTrue(new sdk.webview.fmc.com.fmcsdk.db.DatabaseManager(app)
                .getUserByName("CheckDetailsActivityresult").getJson().contains("等待备件"));
        assertEquals("0", prefs.getString("PSD_MODIFIY", null));
        List<String> started = new ArrayList<>();
        // Drains every started service, keeping the simple class name with any gpsTime extra
        // appended, so a 60-second location service reads LocationService60.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(i.getComponent().getShortClassName().replaceAll(".*\\.", "") + (i.hasExtra("gpsTime") ? i.getStringExtra("gpsTime") : ""));
        }
        // containsAll is used, so extra services started at start-up do not fail the test.
        assertTrue(started.toString(), started.containsAll(java.util.Arrays.asList(
                "LocationService60", "UploadImageService", "NetworkListenerService")));
    }

    @Test
    public void initialPasswordForcesAChange() throws Exception {
        startHome("mike", "10004");
        TestSupport.waitUntil(() -> prefs.contains("PSD_MODIFIY"));
        // For this account the server reports an initial password, so the saved flag is "1" and a
        // change dialog must be showing.
        assertEquals("1", prefs.getString("PSD_MODIFIY", null));
        boolean shown = false;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            shown |= d instanceof ChangePasswordDialog && d.isShowing();
        }
        assertTrue(shown);
    }

    @Test
    public void sessionAndNavigationCalls() throws Exception {
        H5Activity activity = startHome("tom", "10001");
        String home = page().getLastLoadedUrl();
        bridge().getAccessToken("takeToken");
        assertEquals("javascript:takeToken('" + UserHelper.getToken() + "')", answer());
        bridge().isShowHomeBack("homeBack");
        assertEquals("javascript:homeBack('false')", answer());
        // Loading another URL first makes the return to the home URL after reloadWebview
        // observable.
        H5Activity.webView.loadUrl("javascript:elsewhere()");
        bridge().reloadWebview();
        assertEquals(home, answer());
        H5Activity.webView.loadUrl("javascript:elsewhere()");
        bridge().gotoIndex();
        assertEquals(home, answer());
        bridge().openPresionInfoActivity();
        assertEquals(PresionInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        bridge().gotoLogin();
        // gotoLogin finishes its work on the main looper, so the looper is idled before the
        // started activity and the dropped user are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull("the saved user is dropped", PreferencesHelper.getData(User.class));
    }

    @Test
    public void backKeyGoesBackInThePageAndTwiceAsksToExit() throws Exception {
        H5Activity activity = startHome("tom", "10001");
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        // After 400 ms of looper time, the first press has passed the back action to the page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("javascript:onNativeGoBack()", answer());
        // Letting two seconds pass means the next two presses count as a fresh pair, and that pair
        // raises the exit dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, down);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_suretoexit), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void networkStateCalls() throws Exception {
        startHome("tom", "10001");
        bridge().setNetworkMode("1");
        // Mode "1" switches to offline: the page hears onNetworkOffline and the preference stores
        // "1".
        assertTrue(answer().startsWith("javascript:onNetworkOffline("));
        assertEquals("1", prefs.getString("open_offLine_mode", null));
        bridge().setNetworkMode("0");
        assertTrue(answer().startsWith("javascript:onNetworkOnline("));
        assertEquals("0", prefs.getString("open_offLine_mode", null));
        bridge().getWifiStatus("wifi");
        // This callback's argument is in double quotes, unlike the other callbacks' single quotes.
        assertEquals("javascript:wifi(\"1\")", answer());
        // the network drops
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // After clearing the active network, the test sends the connectivity broadcast itself so
        // the host's receiver runs.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(answer().startsWith("javascript:onNetworkOffline("));
        // Loading another URL first shows that getWorkStatus itself reloads the offline notice
        // from the current network state.
        H5Activity.webView.loadUrl("javascript:elsewhere()");
        bridge().getWorkStatus();
        assertTrue(answer().startsWith("javascript:onNetworkOffline("));
    }

    @Test
    public void deviceAndPageHelpers() throws Exception {
        H5Activity activity = startHome("tom", "10001");
        bridge().getStatusBar("bar");
        // The status bar height arrives as digits in single quotes.
        assertTrue(answer().matches("javascript:bar\\('\\d+'\\)"));
        bridge().getNativeCurrentLanguage("lang");
        assertEquals("javascript:lang('zh-CN')", answer());
        View decor = activity.getWindow().getDecorView();
        bridge().changStatusBarColor(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Argument 0 sets the light-status-bar flag on the decor view, and argument 1 clears it.
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
        bridge().changStatusBarColor(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        bridge().setBadgeNumber(3);
        assertEquals(3, app.getSharedPreferences("jpush_standin", 0).getInt("badge", 0));
        bridge().setAvatarAuth("1");
        assertEquals("1", prefs.getString("ISSHOWAVATAR", null));
        bridge().getVoiceAuth("voice");
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Answering request code 111 with a grant for RECORD_AUDIO makes the voice callback report
        // '1'.
        activity.onRequestPermissionsResult(111, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("javascript:voice('1')", answer());
        bridge().callPhone("13800000002");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000002", dial.getDataString());
        bridge().openExternalBrowser("https://example.com/a");
        assertEquals("https://example.com/a", shadowOf(app).getNextStartedActivity().getDataString());
        bridge().openShare("see this");
        // openShare wraps the send intent in a chooser, so the shared text sits in the inner
        // intent under EXTRA_INTENT.
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("see this", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadFileSavesTheServersFile() throws Exception {
        startHome("tom", "10001");
        // The arguments are the saved name, the server path and an empty third value; a
        // confirmation dialog follows.
        bridge().downloadFile("package.apk", "/file/download/fmc-gmy-20250301.apk", "");
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The file lands under the app's files directory, in download, with the given name.
        File saved = new File(app.getFilesDir(), "download/package.apk");
        TestSupport.waitUntil(saved::exists);
        assertTrue(saved.length() > 0);
    }

    @Test
    public void newerVersionIsDownloadedOnConfirm() throws Exception {
        startHome("tom", "10001");
        // The start-up version check shows a GPSCustomDialog when the server offers a newer
        // package, and the dialog's OK button is found by its text.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof GPSCustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.getWindow().getDecorView(), app.getString(R.string.ok));
        File apk = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "fmc-gmy-20250301.apk");
        // the installer is opened with the package, after whatever the home started before it
        TestSupport.waitUntil(() -> {
            // Drains the started activities until one has the package-archive type and only then
            // requires the file in the external downloads folder; otherwise it polls again.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if ("application/vnd.android.package-archive".equals(next.getType())) {
                    return apk.exists();
                }
            }
            return false;
        });
    }

    @Test
    public void failedHomePageOffersAReloadInsteadOfRestarting() throws Exception {
        H5Activity activity = startHome("tom", "10001");
        String home = page().getLastLoadedUrl();
        // Empties the started-activity queue, so the later null check sees only what the error
        // handler starts.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // what the start-up opened
        }
        // Reports a name-resolution error for the home URL itself, as the WebView would when the
        // host cannot be reached.
        page().getWebViewClient().onReceivedError((android.webkit.WebView) H5Activity.webView.getView(),
                -2, "net::ERR_NAME_NOT_RESOLVED", home);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        Dialog dialog = null; // the start-up's update dialog may be shown as well
        // Keeps the last showing GPSCustomDialog whose views contain the reload text; any other
        // dialog leaves the choice unchanged.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            ArrayList<View> text = new ArrayList<>();
            d.getWindow().getDecorView().findViewsWithText(text, "系统未加载成功", View.FIND_VIEWS_WITH_TEXT);
            dialog = d instanceof GPSCustomDialog && d.isShowing() && !text.isEmpty() ? d : dialog;
        }
        assertNotNull("the reload dialog is shown", dialog);
    }
}
