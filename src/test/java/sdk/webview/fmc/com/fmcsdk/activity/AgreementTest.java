package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;
import com.telvator.client.app.activity.FirstActivity;

import fmcstub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdk.webview.fmc.com.fmcsdk.R;

/** J8: the privacy agreement page from the consent dialog, the login and the settings; AgreementActivity at login. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void assertPrivacyPageOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, next).setup().get();
        assertEquals("http://127.0.0.1:8090/privacy.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.user_privacy_agreement_title), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void privacyPageFromConsentLoginAndSettings() throws Exception {
        Robolectric.buildActivity(FirstActivity.class).setup();
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        assertPrivacyPageOpened();

        prefs.edit().putBoolean("firstOpenAgree", true).apply();
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        LoginActivityTest.open(app).findViewById(R.id.tv_xieyi).performClick();
        assertPrivacyPageOpened();

        TestSupport.loginAs(app, server, "tom", "10001");
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rl_yinsi_xiyi).performClick();
        assertPrivacyPageOpened();
    }

    @Test
    public void newAgreementVersionIsAcceptedBeforeLogin() throws Exception {
        server.setPrivacy("PRIVACY_NAME", "用户服务协议");
        server.setPrivacy("PRIVACY_VERSION", "2");
        prefs.edit().putBoolean("firstOpenAgree", true).apply();
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        LoginActivity login = LoginActivityTest.open(app);
        LoginActivityTest.login(login, "tom", "Abc12345");
        TestSupport.waitUntil(() -> server.requests("/pa/staff/findLastOperateLog") == 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(login).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), request.getComponent().getClassName());

        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, request).setup().get();
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.titlebar).findViewById(R.id.tv_title)).getText().toString());
        agreement.findViewById(R.id.bt_agree).performClick();
        assertTrue(agreement.isFinishing());
        shadowOf(login).receiveResult(request, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        assertTrue(prefs.getBoolean("LOOK_AGREEMENT", false));
        assertEquals(false, prefs.getBoolean("fmc_islogin", false));

        login.findViewById(R.id.login_btn).performClick();
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
        assertEquals(1, server.requests("/pa/staff/addStaffOperationLog"));
        assertEquals(H5Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
