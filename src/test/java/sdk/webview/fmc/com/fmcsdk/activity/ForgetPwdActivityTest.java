package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;

/** J5: forgotten password, from the login screen's link, by SMS code to the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {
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

    @Test
    public void smsCodeResetsPasswordForTheNextLogin() throws Exception {
        LoginActivity login = LoginActivityTest.open(app);
        login.findViewById(R.id.tv_forget_pwd).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class, next).setup().get();

        ((EditText) a.findViewById(R.id.login_username)).setText("tom");
        a.findViewById(R.id.tv_send_sms).performClick();
        TextView tip = a.findViewById(R.id.tv_haoma_tip);
        TestSupport.waitUntil(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.sms_has_send_to) + "138****0001", tip.getText().toString());
        String code = server.lastSmsCode("tom");

        ((EditText) a.findViewById(R.id.login_sms_code)).setText("000000".equals(code) ? "111111" : "000000");
        a.findViewById(R.id.next).performClick();
        TestSupport.waitUntil(() -> app.getString(R.string.sms_cuowu_guoqi).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog() instanceof EditPwdDialog);

        ((EditText) a.findViewById(R.id.login_sms_code)).setText(code);
        a.findViewById(R.id.next).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EditPwdDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_new_pwd)).setText("Tom2024new");
        ((EditText) dialog.findViewById(R.id.ev_again_new_pwd)).setText("Tom2024new");
        dialog.findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("Tom2024new", server.passwordOf("tom"));

        LoginActivity again = LoginActivityTest.open(app);
        LoginActivityTest.login(again, "tom", "Abc12345");
        TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        LoginActivityTest.login(again, "tom", "Tom2024new");
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
    }
}
