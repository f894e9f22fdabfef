/*
 * Tests PresionInfoActivity, reached the way the H5 home reaches it, against a fresh stub server
 * with tom logged in. setUp saves the login state through login(); each test then opens the screen
 * with open(), drives its views and dialogs, and checks the saved user, the preferences, the next
 * started activity and what the server now returns. get() reads server JSON directly with a token
 * header, so tests can confirm server-side changes. pendingImage() and writeImage() create images
 * that are queued in the h5_image table, so tests can cover logout and cancellation while uploads
 * are still waiting.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Scanner;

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
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;

/** The personal info screen as the H5 home's openPresionInfoActivity opens it. */
@RunWith(RobolectricTestRunner.class)
public class PresionInfoActivityTest {
    private Application app;
    private SharedPreferences prefs;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        server = TestSupport.startServer(app);
        login(app, server);
    }

    /**
     * tom logged in as the login leaves him: the token, then the user's details and the mobile
     * settings the login saves from the server; then the process start of a consented user.
     */
    static void login(Application app, StubServer server) throws Exception {
        TestSupport.loginAs(app, server, "tom", "10001");
        // Fetches tom's details from the server and then saves them as the current user.
        User user = JSON.parseObject(get(server, "/uc/user/getUserInfo"), User.class);
        // The fetched record gets the accessToken of the user saved by loginAs, so the saved user
        // keeps the token in the form the app stores it.
        user.getRecord().setAccessToken(UserHelper.getSavedUser().getRecord().getAccessToken());
        PreferencesHelper.saveData(user);
        // The mobile settings are saved as well, since the login saves both before the app reaches
        // the H5 home.
        PreferencesHelper.saveData(JSON.parseObject(get(server, "/uc/mobile/sett"), SystemSetting.class));
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Opens the screen as the H5 home's page does: the bridge call openPresionInfoActivity. The
     * home's own start-up request (location permission) is left unanswered and dropped first.
     */
    static PresionInfoActivity open(Application app) {
        H5Activity home = H5Home.start(app).get();
        // The empty loop drains every intent the home has started so far, because each call
        // removes one; the next intent read is then the one from the bridge call.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        H5Home.bridge().openPresionInfoActivity();
        // Idling runs the work posted by the bridge call, which starts the personal info activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PresionInfoActivity.class.getName(), intent.getComponent().getClassName());
        PresionInfoActivity activity = Robolectric.buildActivity(PresionInfoActivity.class, intent).setup().get();
        // Idles once more so the work posted during setup has run before the test looks at the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static String get(StubServer server, String path) {
        return get(server, path, UserHelper.getToken());
    }

    static String get(StubServer server, String path, String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
            // The server identifies the session by the accessToken header, so passing an old token
            // shows whether that session still works.
            c.setRequestProperty("accessToken", token);
            try (InputStream in = c.getInputStream()) {
                // With the "\A" delimiter the Scanner returns the whole body as one token; an
                // empty body makes next() throw NoSuchElementException.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            // The checked exception is wrapped so get() can be used inside the lambdas passed to
            // waitUntil.
            throw new UncheckedIOException(e);
        }
    }

    static File writeImage(File file, int width) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes a PNG with the given width and a fixed height of 20, whatever extension the
            // file name carries.
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private void enterInDialog(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText(text);
        dialog.findViewById(R.id.confirm).performClick();
    }

    @Test
    public void showsUserAndSavesEditedEmailAtServer() throws Exception {
        PresionInfoActivity activity = open(app);
        assertEquals("tom", ((TextView) activity.findViewById(R.id.tv_account)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_zhuxiao).getVisibility());

        activity.findViewById(R.id.rl_email).performClick();
        // tom@mail fails the email check and shows the wrongful_email toast; the next call fills
        // in and confirms whichever dialog is latest.
        enterInDialog("tom@mail");
        assertEquals(app.getString(R.string.wrongful_email), ShadowToast.getTextOfLatestToast());
        enterInDialog("tom.new@example.com");
        // The saved user's email changes only after the server accepts the update, so it is
        // polled.
        TestSupport.waitUntil(() -> "tom.new@example.com".equals(UserHelper.getSavedUser().getRecord().getEmail()));
        assertTrue(get(server, "/uc/user/getUserInfo").contains("\"email\":\"tom.new@example.com\""));
        assertEquals("tom.new@example.com", ((TextView) activity.findViewById(R.id.tv_email)).getText().toString());
    }

    private Intent confirmLogout(PresionInfoActivity activity) {
        activity.findViewById(R.id.tv_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null if no activity has been started yet, which is what the pending-upload test
        // relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void logoutEndsSessionClearsUserAndOpensLogin() throws Exception {
        String token = UserHelper.getToken();
        Intent next = confirmLogout(open(app));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertNull(PreferencesHelper.getData(User.class));
        assertFalse(prefs.getBoolean("fmc_islogin", true));
        // The old token must stop working at the server; a request made with it gets a body
        // containing status 401.
        TestSupport.waitUntil(() -> get(server, "/uc/user/getUserInfo", token).contains("\"status\":\"401\""));
    }

    @Test
    public void logoutUploadsPendingImagesFirst() throws Exception {
        PresionInfoActivity activity = open(app);
        File image = pendingImage("1700000000001");

        // With an image waiting, confirming logout starts nothing at once.
        assertNull("logout waits for the upload", confirmLogout(activity));
        // The logout goes ahead only after the queued row is gone from h5_image, then starts
        // LoginActivity; the image file is deleted as well.
        TestSupport.waitUntil(() -> DBManager.getDBManager(app).getRecords("h5_image", null).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(image.exists());
    }

    @Test
    public void cancellingWithPendingImagesMarksTheAccountCancelled() throws Exception {
        PresionInfoActivity activity = open(app);
        pendingImage("1700000000002");

        activity.findViewById(R.id.tv_zhuxiao).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.waitUntil(() -> DBManager.getDBManager(app).getRecords("h5_image", null).isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Cancelling the account with an image waiting also uploads it first, then sets the
        // zhuxiao preference flag.
        assertTrue("the login screen will refuse the cancelled account", prefs.getBoolean("zhuxiao", false));
    }

    @Test
    public void changedPasswordIsSetAtServerAndLeadsToLogin() throws Exception {
        PresionInfoActivity activity = open(app);
        activity.findViewById(R.id.rl_modify_password).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EditPwdDialog);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_yuan_pwd)).setText("Abc12345");
        ((EditText) dialog.findViewById(R.id.ev_new_pwd)).setText("Xyz98765");
        ((EditText) dialog.findViewById(R.id.ev_again_new_pwd)).setText("Xyz98765");
        dialog.findViewById(R.id.confirm).performClick();
        // Two waits: first the server holds the new password, then the saved user is cleared; only
        // after that is LoginActivity expected.
        TestSupport.waitUntil(() -> "Xyz98765".equals(server.passwordOf("tom")));
        TestSupport.waitUntil(() -> PreferencesHelper.getData(User.class) == null);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickedAvatarIsStoredAsProfilePhoto() throws Exception {
        // The preference is set, and the permissions granted, before the screen is opened.
        prefs.edit().putString("ISSHOWAVATAR", "1").apply();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PresionInfoActivity activity = open(app);
        activity.findViewById(R.id.rl_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;

        File photo = writeImage(new File(app.getCacheDir(), "face.jpg"), 40);
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList(photo.getPath()));
        // Answers the picker with its result list under select_result, holding the one written
        // image.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        // The profile photo record is an empty string until the upload reaches the server, so the
        // test polls until it is not.
        TestSupport.waitUntil(() -> !get(server, "/uc/user/profilePhoto?id=10001").contains("\"record\":\"\""));
    }

    /** A picture the page took offline, still waiting in h5_image for its upload. */
    private File pendingImage(String timeStamp) throws Exception {
        // Writes a 10-pixel-wide image into the H5 image folder, named after the time stamp; the
        // queued row refers to it by file name only.
        File image = writeImage(new File(ImageUtils.getH5ImagePath(timeStamp + ".jpg", app)), 10);
        Record row = new Record("h5_image");
        row.setValue("ownerId", "5001");
        row.setValue("ownerObject", "INSP_TASK");
        row.setValue("ownerType", "IMAGE");
        row.setValue("imageUrl", image.getName());
        row.setValue("timeStamp", timeStamp);
        DBManager.getDBManager(app).insert(row);
        return image;
    }
}
