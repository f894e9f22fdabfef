package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;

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

/** J24: the settings screen, opened from the personal info screen's title-bar icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        PresionInfoActivityTest.login(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static SettingActivity open(Application app) {
        PresionInfoActivity info = PresionInfoActivityTest.open(app);
        info.findViewById(R.id.iv_right).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private String next(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesAreSavedAndRowsOpenTheirScreens() {
        prefs.edit().putBoolean("sound", true).putBoolean("wifi_up", false).apply();
        SettingActivity activity = open(app);
        activity.findViewById(R.id.more_sound).performClick();
        activity.findViewById(R.id.more_wifi_up).performClick();
        activity.findViewById(R.id.open_uplaod_log).performClick();
        assertFalse(prefs.getBoolean("sound", true));
        assertTrue(prefs.getBoolean("wifi_up", false));
        assertTrue(prefs.getBoolean("open_start_mode", false));

        assertEquals(FeedBackActivity.class.getName(), next(activity, R.id.rl_feedback));
        assertEquals(NFCActivity.class.getName(), next(activity, R.id.rl_nfc));
        assertEquals(AboutActivity.class.getName(), next(activity, R.id.rl_about));
        assertEquals(CommonWebActivity.class.getName(), next(activity, R.id.rl_yinsi_xiyi));
        assertEquals(UploadLogActivity.class.getName(), next(activity, R.id.upload_log));
        assertEquals(SoundSettingAcitivity.class.getName(), next(activity, R.id.rl_grab_task_sound));
    }

    @Test
    public void clearCacheRestartsTheHome() throws Exception {
        SettingActivity activity = open(app);
        activity.findViewById(R.id.rl_clear).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        TestSupport.waitUntil(() -> app.getString(R.string.clean_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(H5Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("clearLocalStorage", false));
    }

    @Test
    public void chosenLanguageIsSavedHereAndAtServer() throws Exception {
        SettingActivity activity = open(app);
        activity.findViewById(R.id.setting_switch_language_ll).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "English");
        TestSupport.waitUntil(() -> prefs.getInt("lang", 0) == 1);
        assertEquals("EN-US", prefs.getString("lang_code", ""));
        assertTrue(PresionInfoActivityTest.get(server, "/uc/user/getUserInfo").contains("\"defaultLang\":\"EN-US\""));
        assertEquals(H5Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
