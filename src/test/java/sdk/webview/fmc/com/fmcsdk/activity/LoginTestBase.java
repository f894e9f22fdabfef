/*
 * Gives each login test the app, its default preferences and a fresh stub server, with consent
 * recorded and the SDK initialized as after the consent dialog. open() builds LoginActivity and
 * returns only once the system settings have been saved. The static helpers fill in and tap the
 * login form, read the latest toast and tap dialog rows by their text. next() consumes and checks
 * the next activity the app started.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.view.HookCheckBox;

/** The server stand-in and the login screen as FirstActivity starts it after the consent. */
abstract class LoginTestBase {
    Application app;
    SharedPreferences prefs;
    StubServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        // Consent is recorded before the SDK is initialized on the next line.
        prefs.edit().putBoolean("firstOpenAgree", true).apply(); // what the consent dialog does
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so each one is stopped here.
        server.stop();
    }

    /** The login screen, started with FirstActivity's plain intent, once the system settings arrived. */
    LoginActivity open() throws Exception {
        return open(new Intent(app, LoginActivity.class));
    }

    LoginActivity open(Intent intent) throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The settings flag is saved as the string "true" once the settings request is answered;
        // tests that act before that would race with it.
        TestSupport.waitUntil(() -> "true".equals(PreferencesHelper.getData("isOkGetSysInfo")));
        return a;
    }

    /** Types name and password, ticks the agreement and taps login. */
    static void login(LoginActivity a, String name, String password) {
        ((EditText) a.findViewById(R.id.login_username)).setText(name);
        ((EditText) a.findViewById(R.id.login_password)).setText(password);
        HookCheckBox agree = a.findViewById(R.id.hook_checkbox_xie);
        // performClick toggles the box, so it is clicked only when unticked; a second login on the
        // same screen would otherwise untick it.
        if (!agree.isCheck()) {
            agree.performClick();
        }
        a.findViewById(R.id.login_btn).performClick();
    }

    static String toast() {
        // Idling the main looper runs the posted toast before it is read; the result is null if no
        // toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the row of a dialog built without ids (LoginBottomDialog, LangDialog) by its text. */
    static void tapRow(Dialog dialog, String text) {
        ArrayList<View> rows = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(rows, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text matches; if none matches, get(0) throws
        // IndexOutOfBoundsException.
        rows.get(0).performClick();
    }

    Intent next(Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // checked only once; if none was started, the next line throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
