package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.DesUtil;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/**
 * J9: the SSO login page. The login screen shows its button only for the "link" and "eam" builds,
 * not for this "gmy" build, so the test taps the hidden button the way those builds' users do.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkWebActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        prefs.edit().putBoolean("firstOpenAgree", true).apply();
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The user's part in the web page: submits the SSO form and follows nothing; returns the redirect. */
    private String submitSsoForm(String pageUrl, String name, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + name + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, c.getResponseCode());
        return server.url() + c.getHeaderField("Location");
    }

    @Test
    public void ssoPageReturnsTokenAndLoginCompletes() throws Exception {
        LoginActivity login = LoginActivityTest.open(app);
        assertEquals(View.GONE, login.findViewById(R.id.login_btn_sso).getVisibility());
        login.findViewById(R.id.login_btn_sso).performClick();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(LinkWebActivity.class.getName(), request.getComponent().getClassName());

        LinkWebActivity sso = Robolectric.buildActivity(LinkWebActivity.class, request).setup().get();
        WebView web = sso.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith(server.url() + "/uc/login?authType=2&clientType=1&imei="));
        shadowOf(web).getWebViewClient().onPageFinished(web, submitSsoForm(page, "jerry", "Abc12345"));
        assertTrue(sso.isFinishing());
        assertEquals(9784, shadowOf(sso).getResultCode());
        String token = shadowOf(sso).getResultIntent().getStringExtra("token");

        shadowOf(login).receiveResult(request, 9784, shadowOf(sso).getResultIntent());
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
        User user = PreferencesHelper.getData(User.class);
        assertEquals("10002", user.getRecord().getUserId());
        assertEquals(token, DesUtil.decode(user.getRecord().getAccessToken()));
        assertEquals(H5Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
