package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.time.Duration;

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
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.DesUtil;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;
import sdk.webview.fmc.com.fmcsdk.view.HookCheckBox;

/** J3, J4, J6 (asked by the server at login): the login screen as FirstActivity starts it after consent. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        // What FirstActivity's consent dialog does before it starts the login screen.
        prefs.edit().putBoolean("firstOpenAgree", true).apply();
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the login screen with the plain intent FirstActivity uses; waits for the system settings. */
    static LoginActivity open(Application app) throws Exception {
        PreferencesHelper.saveData("isOkGetSysInfo", "false");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        TestSupport.waitUntil(() -> "true".equals(PreferencesHelper.getData("isOkGetSysInfo")));
        return a;
    }

    /** Types name and password, ticks the agreement and taps login. */
    static void login(LoginActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.login_username)).setText(name);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        HookCheckBox agree = a.findViewById(R.id.hook_checkbox_xie);
        if (!agree.isCheck()) {
            agree.performClick();
        }
        a.findViewById(R.id.login_btn).performClick();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    private void assertLoggedIn(LoginActivity a, String userId) throws Exception {
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
        User user = PreferencesHelper.getData(User.class);
        assertEquals(userId, user.getRecord().getUserId());
        String token = DesUtil.decode(user.getRecord().getAccessToken());
        assertEquals("noFirstOpen", prefs.getString("firstOpen", ""));
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), home.getComponent().getClassName());
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + token, home.getStringExtra("h5_url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void passwordLoginSavesUserAndOpensH5Home() throws Exception {
        LoginActivity a = open(app);
        login(a, "tom", "Abc12345");
        assertLoggedIn(a, "10001");
        TestSupport.waitUntil(() -> prefs.contains("psd_level"));
        assertEquals("3", prefs.getString("psd_level", ""));
    }

    @Test
    public void fieldChecksAndWrongPasswordSaveNothing() throws Exception {
        LoginActivity a = open(app);
        ((EditText) a.findViewById(R.id.login_password)).setText("Abc12345");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.msg_login_usernameisnull), toast());
        ((EditText) a.findViewById(R.id.login_username)).setText("tom");
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.read_agreement), toast());
        assertEquals(0, server.requests("/pa/common/staff/checkByUnamePwd"));

        login(a, "tom", "wrong123");
        TestSupport.waitUntil(() -> server.requests("/pa/common/staff/checkByUnamePwd") == 1);
        TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PreferencesHelper.getData(User.class));
        assertFalse(prefs.getBoolean("fmc_islogin", false));
        assertEquals(0, server.requests("/uc/login"));
    }

    @Test
    public void smsLoginWithCountdown() throws Exception {
        LoginActivity a = open(app);
        a.findViewById(R.id.ll_login_way).performClick();
        ((EditText) a.findViewById(R.id.login_phone)).setText("13800000001");
        TextView send = a.findViewById(R.id.tv_send_sms);
        send.performClick();
        TestSupport.waitUntil(() -> !send.isEnabled());
        String code = server.lastSmsCode("13800000001");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(send.getText().toString().startsWith(app.getString(R.string.again_get)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(send.isEnabled());
        assertEquals(app.getString(R.string.get_sms), send.getText().toString());

        ((EditText) a.findViewById(R.id.login_sms_code)).setText(code);
        a.findViewById(R.id.hook_checkbox_xie).performClick();
        a.findViewById(R.id.login_btn).performClick();
        assertLoggedIn(a, "10001");
    }

    private static void newPassword(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.ev_new_pwd)).setText(password);
        ((EditText) dialog.findViewById(R.id.ev_again_new_pwd)).setText(password);
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** mike still has the initial password: the server asks for a change, with the rules of /sys/keyDesc/list/api. */
    @Test
    public void initialPasswordMustBeChangedBeforeLogin() throws Exception {
        LoginActivity a = open(app);
        login(a, "mike", "123456");
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EditPwdDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView reason = dialog.findViewById(R.id.tv_zhuyi_content);
        TestSupport.waitUntil(() -> "您正在使用初始密码，请修改密码".equals(reason.getText().toString()));
        TextView rules = dialog.findViewById(R.id.tv_pwd_guize);
        TestSupport.waitUntil(() -> rules.getText().toString().contains("2.密码必须同时包含字母和数字"));
        TextView error = dialog.findViewById(R.id.tv_error_tip);
        newPassword(dialog, "Mk24");
        assertEquals(app.getString(R.string.mimabixushi) + "8,20" + app.getString(R.string.zhijian), error.getText().toString());
        newPassword(dialog, "mikemikemike");
        assertEquals("密码必须同时包含字母和数字", error.getText().toString());
        assertEquals("123456", server.passwordOf("mike"));
        newPassword(dialog, "Mike2024x");
        TestSupport.waitUntil(() -> "Mike2024x".equals(server.passwordOf("mike")));
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertFalse(prefs.getBoolean("fmc_islogin", false));

        login(a, "mike", "Mike2024x");
        assertLoggedIn(a, "10004");
    }
}
