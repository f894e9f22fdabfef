/*
 * Covers the settings screen reached from the personal info title-bar icon and the screens its
 * rows start. Each test logs in through PresionInfoActivityTest.login, and open reaches settings
 * by clicking through the personal info screen. Rows are checked by the intent each click started
 * and, where needed, that activity is built with openFromRow. Choices in dialogs are made by
 * clickText walking the dialog's views. Results are read from default shared preferences, from the
 * started intents and from what the stub server received.
 */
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.telvator.client.app.TestSupport;

import fmcstub.StubServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;

/** The settings screen (from the personal info title-bar icon) and the screens its rows open. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The same default preferences store the settings screen writes to; tests seed and read it
        // directly.
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        PresionInfoActivityTest.login(app, server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the personal info screen, taps its right title-bar icon and builds settings from the
     * intent that tap started.
     */
    static SettingActivity open(Application app) {
        PresionInfoActivity info = PresionInfoActivityTest.open(app);
        info.findViewById(R.id.iv_right).performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Runs work the screens posted to the main looper, so settings is filled in before the
        // caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Depth-first over the view tree: it clicks every TextView whose text equals text, not only
     * the first; if none matches, nothing is clicked and no error is raised.
     */
    static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so successive calls each see
     * only their own row's screen; a row that starts nothing yields null.
     */
    private String next(SettingActivity activity, int row) {
        activity.findViewById(row).performClick();
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void switchesAreSavedAndRowsOpenTheirScreens() {
        // Seeded so each toggle has a known result: sound true becomes false, wifi_up false
        // becomes true, and the absent open_start_mode (read as false) becomes true.
        prefs.edit().putBoolean("sound", true).putBoolean("wifi_up", false).apply();
        SettingActivity activity = open(app);
        activity.findViewById(R.id.more_sound).performClick();
        activity.findViewById(R.id.more_wifi_up).performClick();
        activity.findViewById(R.id.open_uplaod_log).performClick();
        assertFalse(prefs.getBoolean("sound", true));
        assertTrue(prefs.getBoolean("wifi_up", false));
        assertTrue(prefs.getBoolean("open_start_mode", false));

        // Each row must start the named screen class.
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
        // The clear row opens a confirmation dialog; its OK button is found by text.
        activity.findViewById(R.id.rl_clear).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.ok));
        // Clearing finishes later, and the success toast is polled for.
        TestSupport.waitUntil(() -> app.getString(R.string.clean_success).equals(ShadowToast.getTextOfLatestToast()));
        // After clearing, the home screen is started again and clearLocalStorage is left set in
        // preferences.
        assertEquals(H5Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(prefs.getBoolean("clearLocalStorage", false));
    }

    @Test
    public void chosenLanguageIsSavedHereAndAtServer() throws Exception {
        SettingActivity activity = open(app);
        activity.findViewById(R.id.setting_switch_language_ll).performClick();
        // Picking English must store lang 1 and lang_code EN-US, send the choice to the server and
        // restart the home screen.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "English");
        TestSupport.waitUntil(() -> prefs.getInt("lang", 0) == 1);
        assertEquals("EN-US", prefs.getString("lang_code", ""));
        // The server's user info must now report EN-US as the default language.
        assertTrue(PresionInfoActivityTest.get(server, "/uc/user/getUserInfo").contains("\"defaultLang\":\"EN-US\""));
        assertEquals(H5Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the screen a settings row starts, with the intent the row built. */
    private <T extends android.app.Activity> T openFromRow(SettingActivity settings, int row, Class<T> type) {
        settings.findViewById(row).performClick();
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // The class is checked before building, so a row that opens the wrong screen fails here
        // with both names.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Lets posted work of the new screen run before the caller reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aboutShowsTheImageTheLoginSaved() throws Exception {
        // The image is written where the about screen looks for "about_AboutBG", and its width of
        // 30 is checked back as the drawable's intrinsic width.
        PresionInfoActivityTest.writeImage(new File(ImageUtils.getBackgroundImagePath("about_AboutBG", app)), 30);
        prefs.edit().putString("AboutBG", "about_AboutBG").apply();
        AboutActivity about = openFromRow(open(app), R.id.rl_about, AboutActivity.class);
        assertEquals(30, ((ImageView) about.findViewById(R.id.iv_about_bg)).getDrawable().getIntrinsicWidth());
    }

    @Test
    public void bundledSoundIsSavedForItsMessageType() {
        // Every data source gets empty media info, so the shadow player accepts the sound preview.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        SettingActivity settings = open(app);
        SoundSettingAcitivity sound = openFromRow(settings, R.id.rl_new_task_sound, SoundSettingAcitivity.class);
        // The first item is the bundled sound; confirming saves it for new-task messages.
        sound.findViewById(R.id.sound_item_rl).performClick();
        sound.findViewById(R.id.sound_sure_button).performClick();
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.newtask, prefs.getString("sound_new_url", ""));
        assertEquals(app.getString(R.string.sound_default), prefs.getString("sound_new_name", ""));
        assertTrue(sound.isFinishing());
        // The two screens were built separately, so the sound screen's result code and intent are
        // handed to settings by hand.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, shadowOf(sound).getResultCode(), shadowOf(sound).getResultIntent());
        // Settings shows the chosen sound's name once it receives that result.
        assertEquals(app.getString(R.string.sound_default), ((TextView) settings.findViewById(R.id.tv_new_sound)).getText().toString());
    }

    @Test
    public void guideRowLoadsTheServersGuidePage() {
        SettingGuideActivity guide = openFromRow(open(app), R.id.notify_setting, SettingGuideActivity.class);
        WebView web = guide.findViewById(R.id.webview);
        // getView() yields the platform WebView inside the wrapper, whose shadow records the last
        // loaded URL.
        assertEquals(server.url() + "/h5/guide/", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void feedbackReachesServerButEmptyTextIsRefused() throws Exception {
        FeedBackActivity feedback = openFromRow(open(app), R.id.rl_feedback, FeedBackActivity.class);
        // With the text empty, submitting only shows the input_feed_back toast and the screen
        // stays open.
        feedback.findViewById(R.id.submit).performClick();
        assertEquals(app.getString(R.string.input_feed_back), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.text)).setText("扫码太慢");
        feedback.findViewById(R.id.submit).performClick();
        TestSupport.waitUntil(feedback::isFinishing);
        // The server must hold exactly one feedback entry for the test user, with the typed text.
        assertEquals(Collections.singletonList("扫码太慢"), server.feedbackOf("tom"));
    }

    @Test
    public void tickedLogFilesAreUploadedAndDeleted() throws Exception {
        // Log files live under the app's files dir in fmc/<APP_NAME>/log, with fmsdk when no
        // APP_NAME is stored.
        File dir = new File(app.getFilesDir(), "fmc/" + prefs.getString("APP_NAME", "fmsdk") + "/log");
        dir.mkdirs();
        for (String name : new String[]{"20240501app.log", "20240502app.log", "20240503app.log"}) {
            Files.write(new File(dir, name).toPath(), "started".getBytes(StandardCharsets.UTF_8));
        }
        UploadLogActivity upload = openFromRow(open(app), R.id.upload_log, UploadLogActivity.class);
        ListView list = upload.findViewById(R.id.listview);
        assertEquals(3, list.getCount());
        // The third row's file name is read from the adapter, not assumed from the file names,
        // because the list order is the screen's own.
        Object kept = ((java.util.Map<?, ?>) list.getItemAtPosition(2)).get("filename");
        // Rows 0 and 1 are ticked; the floating button uploads the ticked files.
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        list.getChildAt(1).findViewById(R.id.cb).performClick();
        upload.findViewById(R.id.floating).performClick();
        // Uploaded files leave the list: three rows become one.
        TestSupport.waitUntil(() -> list.getCount() == 1);
        assertEquals(2, server.logsOf("tom").size());
        assertEquals("the unticked file stays listed", kept, ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("filename"));
        // The unticked file must still be on disk.
        assertTrue(new File(dir, (String) kept).exists());
    }

    @Test
    public void afterAnUploadOnlyTickedLogsAreSent() throws Exception {
        File dir = new File(app.getFilesDir(), "fmc/" + prefs.getString("APP_NAME", "fmsdk") + "/log");
        dir.mkdirs();
        // Twelve files, 20240501app.log to 20240512app.log, so the list is long enough to scroll.
        for (int day = 1; day <= 12; day++) {
            Files.write(new File(dir, String.format("202405%02dapp.log", day)).toPath(), "started".getBytes(StandardCharsets.UTF_8));
        }
        UploadLogActivity upload = openFromRow(open(app), R.id.upload_log, UploadLogActivity.class);
        ListView list = upload.findViewById(R.id.listview);
        // Ticking row 0 and uploading takes the list from 12 rows to 11.
        list.getChildAt(0).findViewById(R.id.cb).performClick();
        upload.findViewById(R.id.floating).performClick();
        TestSupport.waitUntil(() -> list.getCount() == 11);
        // moved is the file now in the first row (it was unticked); next is the one now in the
        // second row.
        String moved = (String) ((java.util.Map<?, ?>) list.getItemAtPosition(0)).get("filename");
        String next = (String) ((java.util.Map<?, ?>) list.getItemAtPosition(1)).get("filename");
        // The user scrolls down the list and back (its rows are recycled), then taps upload again.
        list.scrollListBy(300);
        list.scrollListBy(-300);
        // This tap comes with no row ticked since the last upload.
        upload.findViewById(R.id.floating).performClick();
        // One more ticked file sent after that tap; once it is gone, the tap's uploads are back too.
        list.getChildAt(1).findViewById(R.id.cb).performClick();
        upload.findViewById(R.id.floating).performClick();
        // Deleting next shows the last upload is done.
        TestSupport.waitUntil(() -> !new File(dir, next).exists());
        // Two files in all means the tap with nothing ticked sent nothing, and the row that moved
        // into the first slot was not taken as ticked.
        assertEquals("only the two ticked files reach the server", 2, server.logsOf("tom").size());
        assertTrue("the unticked file that moved up is kept", new File(dir, moved).exists());
    }
}
