package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;

/**
 * Base of the media tests: the H5 home as the app opens it after login, every permission granted;
 * the tests play the page (bridge calls, the javascript: calls it gets) and the device.
 */
public abstract class MediaH5Home {
    protected Application app;
    protected StubServer server;
    protected H5Activity home;
    private final List<String> calls = new ArrayList<>();
    private String lastSeen;
    /** Where the last test's clock stopped; the app's rate limits (FastClickHelper…) keep it in statics. */
    private static long clockStop;

    @Before
    public void openHome() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a device's clock never runs back, while each test's clock starts anew
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, clockStop - SystemClock.elapsedRealtime())));
        // FileProvider keeps the folders of the first app it served; each test has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        // the settings the login saves (/uc/mobile/sett)
        PreferencesHelper.saveData(ApiFactory.getFactory().create(UserApi.class).getSystemSettingInfo(
                server.url() + "/uc/mobile/sett", "XMLHttpRequest", UserHelper.getToken()).toBlocking().first());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        H5Activity.webView = null;
        Utility.startLoginActivityForH5Home(app);
        home = Robolectric.buildActivity(H5Activity.class, shadowOf(app).getNextStartedActivity()).create().get();
        awaitCall(server.url() + "/h5/");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static ShadowWebView page() {
        return shadowOf((android.webkit.WebView) H5Activity.webView.getView());
    }

    protected JsInterface bridge() {
        return (JsInterface) page().getJavascriptInterface("android");
    }

    /**
     * Runs the main looper one task at a time (the clock moving on while it waits) until the page
     * has been sent a URL starting with prefix; returns that URL.
     */
    protected String awaitCall(String prefix) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    calls.remove(call);
                    clockStop = SystemClock.elapsedRealtime() + 2000;
                    return call;
                }
            }
            if (looper.isIdle()) {
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            } else {
                looper.runOneTask();
            }
            String last = H5Activity.webView == null ? null : page().getLastLoadedUrl();
            if (last != null && !last.equals(lastSeen)) {
                lastSeen = last;
                calls.add(last);
            }
        }
        throw new AssertionError("the page got no " + prefix + " call; it got " + calls);
    }

    /** The activity the home started for a result, created from that intent. */
    protected <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the finished activity's result back to the home, as the system does. */
    protected void answer(Activity finished) {
        assertEquals(true, finished.isFinishing());
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Plays the camera app for CameraOneActivity (it writes the shot to the output Uri), then accepts the editor. */
    protected String shootAndEdit() throws IOException {
        CameraOneActivity camera = next(CameraOneActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        try (OutputStream out = app.getContentResolver().openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            out.write(jpeg(64, 48));
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        answer(camera);
        ImageEditActivity editor = next(ImageEditActivity.class);
        editor.findViewById(R.id.ok_btn).performClick();
        answer(editor);
        return camera.getIntent().getStringExtra("imagename");
    }

    protected static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
