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

/** J2: the server address, entered from the login screen's connection dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSettingActivityTest {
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

    private ConnectSettingActivity openFromLogin() throws Exception {
        LoginActivity login = LoginActivityTest.open(app);
        login.findViewById(R.id.login_changeconnect).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> rows = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(rows, app.getString(R.string.login_dialog_input), View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ConnectSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ConnectSettingActivity.class, next).setup().get();
    }

    private void enter(ConnectSettingActivity a, String address) {
        ((EditText) a.findViewById(R.id.address)).setText(address);
        a.findViewById(R.id.connect_ok).performClick();
    }

    @Test
    public void enteredAddressIsSavedWithoutTrailingSlash() throws Exception {
        ConnectSettingActivity a = openFromLogin();
        assertEquals(server.url(), ((EditText) a.findViewById(R.id.address)).getText().toString());
        enter(a, "http://10.20.30.40:8080/");
        assertEquals("http://10.20.30.40:8080", prefs.getString("base_address_url", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void invalidAddressesAreRefused() throws Exception {
        ConnectSettingActivity a = openFromLogin();
        enter(a, "");
        assertEquals(app.getString(R.string.address_not_null), LoginActivityTest.toast());
        for (String bad : new String[]{"http://a.cn", "ftp://10.20.30.40:21"}) {
            enter(a, bad);
            assertEquals(app.getString(R.string.input_ok_adderss), LoginActivityTest.toast());
        }
        assertEquals(server.url(), prefs.getString("base_address_url", ""));
        assertFalse(a.isFinishing());
    }
}
