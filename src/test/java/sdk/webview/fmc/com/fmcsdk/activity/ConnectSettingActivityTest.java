/*
 * Opens the connection-settings screen the way the login's change-connection dialog does and
 * checks which addresses it accepts. openFromLogin clicks the login link, taps the manual-input
 * row and builds the screen from the intent that row started; enter types an address and presses
 * OK. The address is kept in the default preferences under base_address_url, which starts as the
 * stub server's URL.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.webview.fmc.com.fmcsdk.R;

/** The server address, entered from the login screen's connection dialog. */
@RunWith(RobolectricTestRunner.class)
public class ConnectSettingActivityTest extends LoginTestBase {

    private ConnectSettingActivity openFromLogin() throws Exception {
        open().findViewById(R.id.login_changeconnect).performClick();
        tapRow(ShadowDialog.getLatestDialog(), app.getString(R.string.login_dialog_input));
        return Robolectric.buildActivity(ConnectSettingActivity.class, next(ConnectSettingActivity.class)).setup().get();
    }

    private static void enter(ConnectSettingActivity a, String address) {
        ((EditText) a.findViewById(R.id.address)).setText(address);
        a.findViewById(R.id.connect_ok).performClick();
    }

    @Test
    public void enteredAddressIsSavedWithoutTrailingSlash() throws Exception {
        ConnectSettingActivity a = openFromLogin();
        // The field opens prefilled with the saved address.
        assertEquals(server.url(), ((EditText) a.findViewById(R.id.address)).getText().toString());
        enter(a, "http://127.0.0.1:18080/");
        // The trailing slash is stripped before saving, and the screen then closes.
        assertEquals("http://127.0.0.1:18080", prefs.getString("base_address_url", ""));
        assertTrue(a.isFinishing());
    }

    @Test
    public void invalidAddressesAreRefused() throws Exception {
        ConnectSettingActivity a = openFromLogin();
        enter(a, "");
        assertEquals(app.getString(R.string.address_not_null), toast());
        // A host without a port and a non-http scheme both get the same toast. The saved address
        // stays the server's, and the screen stays open.
        for (String bad : new String[]{"http://a.cn", "ftp://127.0.0.1:21"}) {
            enter(a, bad);
            assertEquals(app.getString(R.string.input_ok_adderss), toast());
        }
        assertEquals(server.url(), prefs.getString("base_address_url", ""));
        assertFalse(a.isFinishing());
    }
}
