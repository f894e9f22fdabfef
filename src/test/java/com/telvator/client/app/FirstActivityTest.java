/*
 * Launches FirstActivity from the launcher intent the manifest declares and checks where the start
 * leads for each stored state. Each test first writes the default SharedPreferences (consent,
 * first-open and login flags, base address) and sometimes a saved user, then calls launch, which
 * creates the activity and drains the main looper. The splash cases then build WelcomeActivity
 * from the intent FirstActivity started. They wait in real time and drain the looper again before
 * reading the next started screen.
 */
package com.telvator.client.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.telvator.client.app.activity.FirstActivity;
import com.telvator.client.app.activity.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.view.FirstXiyiDialog;

/**
 * The app's start from the launcher activity, as the manifest starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Fresh for every test, as Robolectric gives each test a new application with empty
        // preferences.
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private FirstActivity launch() {
        // Null when no activity in the manifest carries the launcher category, which the assertion
        // reports.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest names a launcher activity", launcher);
        ActivityController<FirstActivity> controller = Robolectric.buildActivity(FirstActivity.class, launcher);
        // setup drives create, start, post-create, resume and visible. Idling afterwards runs what
        // those steps posted, such as the dialog or the start of the next screen.
        FirstActivity activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private void saveUser() {
        // init has to run before saveData. The token is stored exactly as given, and the home URL
        // expected below carries it unchanged.
        PreferencesHelper.init(app);
        User user = new User();
        User.Record record = new User.Record();
        record.setAccessToken("token-1");
        record.setLoginId("tom");
        user.setRecord(record);
        PreferencesHelper.saveData(user);
    }

    @Test
    public void firstRunShowsConsentAndAgreeOpensLogin() {
        FirstActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue("the consent dialog is shown", dialog instanceof FirstXiyiDialog && dialog.isShowing());
        // The confirm button belongs to the dialog's own view tree, so it is looked up on the
        // dialog, not on the activity.
        dialog.findViewById(R.id.confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("firstOpenAgree", false));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningLoggedInUserPassesSplashToH5Home() throws Exception {
        // These four keys together mark a returning, consenting, logged-in user. The base address
        // only feeds the expected home URL: base address, then the task path, then the saved
        // token.
        prefs.edit().putString("firstOpen", "noFirstOpen").putBoolean("firstOpenAgree", true)
                .putBoolean("fmc_islogin", true).putString("base_address_url", "http://127.0.0.1:1").apply();
        saveUser();
        FirstActivity first = launch();
        Intent welcome = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        // Lets 2.3 s of wall time pass before draining the looper, so the splash has finished its
        // wait before its next screen is read.
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/h5/mytask/?accessToken=token-1", home.getStringExtra("h5_url"));
    }

    @Test
    public void returningUserNotLoggedInGoesToLogin() throws Exception {
        // fmc_islogin is missing here, so the saved user alone does not lead to the home and the
        // splash goes to login.
        prefs.edit().putString("firstOpen", "noFirstOpen").putBoolean("firstOpenAgree", true).apply();
        saveUser();
        Intent welcome = shadowOf(launch()).getNextStartedActivity();
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Thread.sleep(2300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedUserWithoutConsentSeesTheDialogAgain() {
        saveUser();
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstXiyiDialog && dialog.isShowing());
        // Launching with the dialog on screen leaves firstOpenAgree unset.
        assertFalse(prefs.getBoolean("firstOpenAgree", false));
    }

    @Test
    public void defaultPreferencesAreWrittenAndKept() {
        // A value the user chose before launch must survive the defaults written at start.
        prefs.edit().putBoolean("sound", false).apply();
        launch();
        assertFalse("a user's choice stays", prefs.getBoolean("sound", true));
        assertTrue(prefs.getBoolean("vibrate", false));
        // contains proves the default was actually written, rather than getBoolean answering with
        // a fallback. For open_offLine_mode only its presence is checked.
        assertTrue(prefs.contains("wifi_up") && !prefs.getBoolean("wifi_up", true));
        assertTrue(prefs.contains("open_offLine_mode"));
    }
}
