package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/** J7: the UI language, from the settings' language dialog and at the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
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
    public void settingsDialogChangesUserLanguage() throws Exception {
        TestSupport.loginAs(app, server, "tom", "10001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TestSupport.waitUntil(() -> PreferencesHelper.getData(DDTypeBean.class) != null);
        settings.findViewById(R.id.setting_switch_language_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(rows, "English", View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        TestSupport.waitUntil(() -> prefs.getInt("lang", 0) == 1);
        assertEquals("EN-US", server.languageOf("tom"));
        assertEquals("EN-US", prefs.getString("lang_code", ""));
        assertEquals("Settings", app.getString(R.string.system_setting));
        assertEquals(H5Activity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginLanguageButtonsAndUserLanguage() throws Exception {
        // The language row is shown for the "link", "eam" and "fms" builds; this build hides it.
        LoginActivity login = LoginActivityTest.open(app);
        assertEquals(View.GONE, login.findViewById(R.id.ll_login_lang).getVisibility());
        login.findViewById(R.id.tv_zh_cht).performClick();
        assertEquals(2, prefs.getInt("lang", 0));
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        assertEquals("獲取驗證碼", ((TextView) again.findViewById(R.id.tv_send_sms)).getText().toString());
        LoginActivityTest.login(again, "tom", "Abc12345");
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
        assertEquals("zh-CHT", server.languageOf("tom"));

        // lily's language on the server is English: her login takes it.
        LoginActivityTest.login(LoginActivityTest.open(app), "lily", "Abc12345");
        TestSupport.waitUntil(() -> prefs.getInt("lang", 0) == 1);
        assertEquals("EN-US", prefs.getString("lang_code", ""));
    }
}
