package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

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

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;

/**
 * J6: ChangePasswordDialog, which the H5 home opens when /pa/common/staff/pwdEnforced asks for a
 * change (checked when the login did not get the system settings, so isOkGetSysInfo is not "true").
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Dialog shown() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ChangePasswordDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void initialPasswordIsChangedOnTheServer() throws Exception {
        TestSupport.loginAs(app, server, "mike", "10004");
        User user = PreferencesHelper.getData(User.class);
        user.getRecord().setPassword("123456");
        PreferencesHelper.saveData(user);
        Intent home = new Intent(app, H5Activity.class).putExtra("h5_url", server.url() + "/h5/mytask/?accessToken=" + UserHelper.getToken());
        Robolectric.buildActivity(H5Activity.class, home).setup();
        TestSupport.waitUntil(() -> shown() != null);
        Dialog dialog = shown();
        assertEquals("123456", ((EditText) dialog.findViewById(R.id.et_initial_password)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("Mike2024x");
        ((EditText) dialog.findViewById(R.id.et_again_new_password)).setText("Mike2024x");
        dialog.findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(() -> "Mike2024x".equals(server.passwordOf("mike")));
        TestSupport.waitUntil(() -> !dialog.isShowing());
    }
}
