/*
 * Robolectric tests that drive the inspection screens the way the H5 home opens them, and then
 * check each outcome through the server's getdetail answer instead of through the screens. Each
 * test logs in, starts the launcher activity, and opens a task through the bridge; view helpers
 * then measure, click and idle the main looper step by step. Every activity and the home screen
 * are kept in started, and the server lives in server, so tearDown can close all of them. tearDown
 * also clears the static caches, so no test depends on another's order.
 */
package sdk.webview.fmc.com.fmcsdk.check;

import static com.telvator.client.app.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;
import com.telvator.client.app.activity.FirstActivity;

import fmcstub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.CaptureActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.H5ForNfcActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Home;
import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.ReadonlyWorkDetailActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.StartWorkActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.WaterMeterActivity;
import sdk.webview.fmc.com.fmcsdk.check.listener.StartH5Event;
import sdk.webview.fmc.com.fmcsdk.db.DatabaseManager;
import sdk.webview.fmc.com.fmcsdk.dialog.CenterTipDialog;
import sdk.webview.fmc.com.fmcsdk.service.NetworkListenerService;
import sdk.webview.fmc.com.fmcsdk.util.FastClickHelperClick;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/**
 * The native inspection screens, opened as the H5 home opens them (bridge call
 * showNativeInspectionDetial, handler 139), against the server stand-in; each change is read back
 * from its getdetail.
 */
@RunWith(RobolectricTestRunner.class)
public class InspectionTest {
    /**
     * Every controller built by start or home is added here, so that tearDown can take each one
     * through pause, stop and destroy in the order it was started.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Application app;
    private StubServer server;
    /**
     * Only the offline test sets this; in every other test it stays null, which is why tearDown
     * checks it.
     */
    private ServiceController<NetworkListenerService> service;
    /**
     * Built lazily by home() and then reused, so each open() in a test talks to the same H5
     * activity and bridge.
     */
    private H5Activity home;

    /** Tom logged in, the app started from the launcher and the SDK set up as a consented start does. */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server must be up before loginAs and get, because both reach it through its url and
        // the token it issues.
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        // The settings come from /uc/mobile/sett, fetched with the logged-in user's token, so this
        // line has to follow loginAs.
        PreferencesHelper.saveData(new Gson().fromJson(get("/uc/mobile/sett"), SystemSetting.class));
        // The launch intent is looked up from the package manager, so the activity starts as a
        // launcher tap would start it.
        start(FirstActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // SDK setup runs after the first activity exists, matching the order of a consented start.
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        // The permissions are granted up front, so the camera, location and storage flows below
        // run with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Each screen is paused, stopped and destroyed, in the order it was started.
        started.forEach(c -> c.pause().stop().destroy());
        if (service != null) {
            service.destroy();
        }
        // The next test starts as a new process would: its own cache (scan marks, queued offline
        // work) in its own files dir, and no click noted on the clock it starts again.
        ReflectionHelpers.setStaticField(CacheHelper.class, "cacheHelper", null);
        // The fast-click flag is cleared so that the first click in the next test is not taken as
        // a repeat.
        ReflectionHelpers.setStaticField(FastClickHelperClick.class, "ran", false);
        // The server is stopped last, after every screen and the service are gone.
        server.stop();
    }

    @Test
    public void startPauseContinueSkipAndFinishWithARemark() throws Exception {
        // Task 5001 has three points, so the total reads 3, and its time label shows a countdown
        // in days.
        CheckDetailsActivity screen = open("{\"id\":\"5001\",\"taskId\":\"9001\"}");
        assertEquals("3", text(screen, R.id.tv_all_number));
        assertTrue("countdown", text(screen, R.id.tv_time).contains(app.getString(R.string.days)));
        startTask(screen);

        click(screen, R.id.tv_pause);
        // The pause popup is found by its result row; clicking that row opens a second popup whose
        // list row 1 supplies the remark checked below.
        View pause = popup(R.id.ll_result);
        click(pause, R.id.ll_result);
        clickRow(popup(R.id.rv_result), R.id.rv_result, 1);
        click(pause, R.id.tv_sure);
        // A pause is shown on the server as status SUSPEND, and the button then offers to
        // continue; startTask checks that the task goes back to ING.
        waitUntil(() -> "SUSPEND".equals(task("5001").get("status").getAsString()));
        assertEquals("天气原因", task("5001").get("remark").getAsString());
        waitUntil(() -> text(screen, R.id.tv_start).equals(app.getString(R.string.ContinueWork)));
        startTask(screen);

        // Row 2 asks for a check first; cancelling that check leads to the skip popup, which holds
        // a reason field.
        clickRow(screen.getWindow().getDecorView(), R.id.rv_check, 2);
        click(popup(R.id.iv_close), R.id.tv_cancel);
        View skip = popup(R.id.et_reason);
        // Confirming with an empty reason only shows the remarks toast, and the popup stays open
        // for the second try.
        click(skip, R.id.tv_sure);
        assertEquals(app.getString(R.string.Please_enter_remarks), ShadowToast.getTextOfLatestToast());
        type(skip, R.id.et_reason, "门锁坏了");
        click(skip, R.id.tv_sure);
        // After the skip, the unchecked count becomes 1, and the server marks point 2 with isSkip
        // 1.
        waitUntil(() -> text(screen, R.id.tv_uncheck_number).equals("1"));
        assertEquals(1, point(task("5001"), 2).get("isSkip").getAsInt());

        click(screen, R.id.tv_finish);
        // Finishing with points left first shows a CenterTipDialog; cancelling it opens the finish
        // popup that has the leave-out count.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CenterTipDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        View finish = popup(R.id.tv_leave_out);
        // With points missed, finishing without a remark is refused with the omissions toast; once
        // a remark is typed, the task ends as COMP.
        click(finish, R.id.tv_sure);
        assertEquals(app.getString(R.string.If_the_number_of_omissions_is_greater), ShadowToast.getTextOfLatestToast());
        type(finish, R.id.et_remake, "两处未到");
        click(finish, R.id.tv_sure);
        waitUntil(screen::isFinishing);
        assertEquals("COMP", task("5001").get("status").getAsString());
        assertEquals("两处未到", task("5001").get("compRemark").getAsString());
    }

    @Test
    public void findPointsByNfcAndScanThenFinishOnTheMinimumWithoutRemark() throws Exception {
        // The NFC feature has to be declared on the package manager, or the NFC path is not
        // offered.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        CheckDetailsActivity screen = open("{\"id\":\"5002\",\"taskId\":\"9002\"}");
        // Task 5002 shows the leak-detection block, which holds the minimum-share tip.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_leak_detection).getVisibility());

        clickRow(screen.getWindow().getDecorView(), R.id.rv_check, 0);
        click(popup(R.id.iv_close), R.id.tv_sure);
        // Confirming the check popup starts an NFC reader intent; it is replayed below as an
        // NDEF_DISCOVERED intent carrying a text record.
        Intent nfc = shadowOf(screen).getNextStartedActivity();
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", "A3"));
        start(H5ForNfcActivity.class, nfc.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        // Tag A3 resolves to point P5002-2, whose page is then started from the details screen.
        assertEquals("P5002-2", shadowOf(screen).getNextStartedActivity().getStringExtra("pointId"));

        click(screen, R.id.ll_all);
        click(screen, R.id.tv_scan_qr);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // Scan code A9 matches no point, so only the not-found toast appears; A4 then opens
        // P5002-1.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "A9"));
        assertEquals(app.getString(R.string.not_found_inspection_point), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.tv_scan_qr);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "A4"));
        assertEquals("P5002-1", shadowOf(screen).getNextStartedActivity().getStringExtra("pointId"));

        click(screen, R.id.tv_finish);
        // On this task the finish popup accepts an empty remark, and the task still ends as COMP.
        click(popup(R.id.tv_leave_out), R.id.tv_sure);
        waitUntil(screen::isFinishing);
        assertEquals("COMP", task("5002").get("status").getAsString());
    }

    @Test
    public void minimumShareOfPointsIsNotRaisedByRounding() throws Exception {
        // The task is changed inside the server's store before the screen loads it, so getdetail
        // already returns the new share and point count.
        JsonArray tasks = ReflectionHelpers.getField(ReflectionHelpers.getField(server, "store"), "tasks");
        for (JsonElement task : tasks) {
            if ("5002".equals(task.getAsJsonObject().get("id").getAsString())) {
                task.getAsJsonObject().addProperty("checkPercent", 28);
                JsonArray points = task.getAsJsonObject().getAsJsonArray("points");
                // The point list is padded to 25 with deep copies of the first point, so the
                // copies do not share one JSON object.
                while (points.size() < 25) {
                    points.add(points.get(0).deepCopy());
                }
            }
        }
        CheckDetailsActivity screen = open("{\"id\":\"5002\",\"taskId\":\"9002\"}");
        // 25 points at 28 percent is exactly 7. In double arithmetic 25 * 0.28 comes out just
        // above 7, so rounding that product upward would show 8 instead.
        assertEquals(app.getString(R.string.It_is_not_missed, 7L), text(screen, R.id.tv_leak_detection_tip));
    }

    @Test
    public void nextPointThatMustBeScannedIsMatchedByItsOwnTag() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        CheckDetailsActivity details = open("{\"id\":\"5002\",\"taskId\":\"9002\"}");
        // The all-points toggle is clicked first, so that row 0 opens StartWorkActivity directly
        // without the check popup.
        click(details, R.id.ll_all);
        clickRow(details.getWindow().getDecorView(), R.id.rv_check, 0);
        StartWorkActivity work = start(StartWorkActivity.class, shadowOf(details).getNextStartedActivity());
        // The right-hand action moves to the next point. The test waits for the latest dialog to
        // close and then lets 500 ms of main-looper time pass, so delayed posts run before the
        // popup is looked for.
        click(work, R.id.fl_right);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        click(popup(R.id.iv_close), R.id.tv_sure);
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", "A3"));
        // The NFC intent comes from the work screen this time, and tag A3 must load point 1 into
        // that same screen, as its title shows.
        start(H5ForNfcActivity.class, shadowOf(work).getNextStartedActivity().setAction(NfcAdapter.ACTION_NDEF_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag}));
        assertEquals(point(task("5002"), 1).get("assetDesc").getAsString(), text(work, R.id.tv_title));
    }

    @Test
    public void acceptanceNeedsAConclusion() throws Exception {
        // isShowCheck 1 asks for the acceptance button, which only becomes visible once the detail
        // has loaded.
        CheckDetailsActivity screen = open("{\"id\":\"5003\",\"taskId\":\"9003\",\"isShowCheck\":1}");
        waitUntil(() -> screen.findViewById(R.id.tv_check).isShown());
        click(screen, R.id.tv_check);
        View accept = popup(R.id.cb_acceptance);
        // Without the conclusion checked, the popup refuses with a toast. Once it is checked, the
        // task closes with qaResult PASS.
        click(accept, R.id.tv_sure);
        assertEquals(app.getString(R.string.Please_select_acceptance_conclusion), ShadowToast.getTextOfLatestToast());
        click(accept, R.id.cb_acceptance);
        click(accept, R.id.tv_sure);
        waitUntil(screen::isFinishing);
        assertEquals("CLOSED", task("5003").get("status").getAsString());
        assertEquals("PASS", task("5003").get("qaResult").getAsString());
    }

    @Test
    public void pointsOfAClosedTaskOpenReadOnly() throws Exception {
        get("/insp/mobtask/submitAcceptance?orderId=5003&taskId=9003&qaResult=PASS");
        CheckDetailsActivity screen = open("{\"id\":\"5003\",\"taskId\":\"9003\"}");
        click(screen, R.id.ll_all);
        clickRow(screen.getWindow().getDecorView(), R.id.rv_check, 0);
        assertEquals(ReadonlyWorkDetailActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void markItemsWithPhotoAndTicketStopAndStartTheMachineAndSubmit() throws Exception {
        StartWorkActivity work = openPoint(0);
        View screen = work.getWindow().getDecorView();
        // tapOption clicks the first child of the option column, which gives item 0 the result Y1
        // that is checked below.
        tapOption(row(screen, R.id.rv_start, 0), R.id.ll_111);

        click(row(screen, R.id.rv_start, 1), R.id.ll_cam);
        click(row(row(screen, R.id.rv_start, 1), R.id.rv_img, 0), R.id.ll_add_pic);
        click(popup(R.id.rl_take_photo), R.id.rl_take_photo);
        // The first result answers the camera intent with an empty intent. Handling it starts
        // another activity, which is answered with result code 10 and the written file's path and
        // uri.
        shadowOf(work).receiveResult(shadowOf(work).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        File photo = new File(app.getFilesDir(), "edited.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(work).receiveResult(shadowOf(work).getNextStartedActivity(), 10,
                new Intent().putExtra("path", photo.getPath()).putExtra("pathuri", "file://" + photo.getPath()));
        // The photo counts as uploaded once the point detail on the server holds a thumburl.
        waitUntil(() -> get("/insp/mobtask/getdetail?id=5001").contains("thumburl"));

        tapOption(row(screen, R.id.rv_start, 1), R.id.ll_333);
        // Picking option ll_333 on item 1 opens a sheet; its text becomes that item's remark, and
        // its work-ticket button leads on to the H5 ticket page.
        View sheet = popup(R.id.ll_work_tick);
        type(sheet, R.id.et_content, "异响");
        click(sheet, R.id.ll_work_tick);
        // 700 ms of main-looper time is let pass, so the delayed start of the ticket page has
        // happened before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent ticket = shadowOf(work).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), ticket.getComponent().getClassName());
        assertTrue(ticket.getStringExtra("h5_url").contains("#/srtask/apply?assetId=A1"));
        // This event stands for the ticket page reporting back; it links check I5001-1-2 to work
        // order WO7.
        EventBus.getDefault().post(new StartH5Event("{\"checkId\":\"I5001-1-2\",\"orderId\":\"WO7\"}"));

        click(screen, R.id.tv_stop);
        // Row 1 of the shut-down list sets assetStatus 3, and pressing stop again sets it back to
        // 1.
        clickRow(popup(R.id.rv_shut_down), R.id.rv_shut_down, 1);
        waitUntil(() -> "3".equals(point(task("5001"), 0).get("assetStatus").getAsString()));
        click(screen, R.id.tv_stop);
        waitUntil(() -> "1".equals(point(task("5001"), 0).get("assetStatus").getAsString()));

        click(screen, R.id.tv_submit_check);
        waitUntil(work::isFinishing);
        JsonObject p = point(task("5001"), 0);
        // Status 3 on the point marks it as submitted; the offline test expects the same value.
        assertEquals("3", p.get("status").getAsString());
        assertEquals("WO7", p.get("workorderId").getAsString());
        assertEquals("Y1", item(p, 0).get("checkResult").getAsString());
        assertEquals(0, item(p, 0).get("abnormal").getAsInt());
        assertEquals("N1", item(p, 1).get("checkResult").getAsString());
        assertEquals(1, item(p, 1).get("abnormal").getAsInt());
        assertEquals("异响", item(p, 1).get("remark").getAsString());
        assertEquals(1, item(p, 1).getAsJsonArray("pictureUrls").size());
    }

    @Test
    public void meterValueOutsideTheAlertRangeIsFlagged() throws Exception {
        StartWorkActivity work = openPoint(2);
        View screen = work.getWindow().getDecorView();
        // The third point's first item is a meter reading; entering it opens WaterMeterActivity
        // with that item's range.
        click(row(screen, R.id.rv_start, 0), R.id.rl_enter);
        Intent meterIntent = shadowOf(work).getNextStartedActivity();
        WaterMeterActivity meter = start(WaterMeterActivity.class, meterIntent);
        assertEquals("0~100", text(meter, R.id.tv_normal_range_value));
        EditText value = meter.findViewById(R.id.et_value);
        // The value is set between gaining and losing focus, as a user leaving the field would do
        // it; 150 is above the 0~100 range, so a save sheet asks for a remark.
        value.requestFocus();
        value.setText("150");
        value.clearFocus();
        View sheet = popup(R.id.tv_save_no_declaration);
        type(sheet, R.id.et_content, "读数偏高");
        click(sheet, R.id.tv_save_no_declaration);
        click(meter, R.id.iv_back);
        assertTrue(meter.isFinishing());
        // The meter's own result code and intent are passed back to the work screen, since
        // Robolectric does not deliver them between activities by itself.
        shadowOf(work).receiveResult(meterIntent, shadowOf(meter).getResultCode(), shadowOf(meter).getResultIntent());

        click(screen, R.id.tv_submit_check);
        waitUntil(work::isFinishing);
        JsonObject p = point(task("5001"), 2);
        assertEquals("3", p.get("status").getAsString());
        assertEquals("150", item(p, 0).get("meterRead").getAsString());
        assertEquals(1, item(p, 0).get("abnormal").getAsInt());
        assertEquals("读数偏高", item(p, 0).get("remark").getAsString());
    }

    @Test
    public void backLeavesTheMeterWithNoReadingOrOnlyADot() throws Exception {
        StartWorkActivity work = openPoint(2);
        // Each pass opens a fresh meter screen, and Back must close it both for an empty reading
        // and for a lone dot.
        for (String reading : new String[]{"", "."}) {
            click(row(work.getWindow().getDecorView(), R.id.rv_start, 0), R.id.rl_enter);
            WaterMeterActivity meter = start(WaterMeterActivity.class, shadowOf(work).getNextStartedActivity());
            type(meter.getWindow().getDecorView(), R.id.et_value, reading);
            meter.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue("reading '" + reading + "'", meter.isFinishing());
        }
    }

    @Test
    public void workDoneOfflineIsKeptAndSentWhenTheServerAnswersAgain() throws Exception {
        home();
        // The service is built from the intent that the home screen started, so it runs as the app
        // started it.
        service = Robolectric.buildService(NetworkListenerService.class, shadowOf(app).getNextStartedService()).create();
        H5Home.bridge().downLoadInspection("{\"id\":\"5001\",\"taskId\":\"9001\",\"backFunc\":\"downloaded\"}");
        DatabaseManager cache = new DatabaseManager(app);
        // The download is done once both cache keys exist: the task's details and its first
        // point's history.
        waitUntil(() -> cache.getUserByName("CheckDetailsActivity5001") != null
                && cache.getUserByName("OperationHistoryActivity5001P1") != null);

        server.stop();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network and network mode 1, the screens run only from the cache.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        H5Home.bridge().setNetworkMode("1");
        CheckDetailsActivity details = open("{\"id\":\"5001\",\"taskId\":\"9001\"}");
        click(details, R.id.tv_start);
        clickRow(details.getWindow().getDecorView(), R.id.rv_check, 0);
        StartWorkActivity work = start(StartWorkActivity.class, shadowOf(details).getNextStartedActivity());
        View screen = work.getWindow().getDecorView();
        click(screen, R.id.ll_all_normal);
        EditText remark = row(screen, R.id.rv_start, 1).findViewById(R.id.et_remake);
        remark.requestFocus();
        remark.setText("声音正常");
        remark.clearFocus();
        click(screen, R.id.tv_submit_check);
        // Submitting point 0 offline still updates the missed count on the details screen.
        waitUntil(() -> text(details, R.id.tv_missed_number).equals("1"));
        click(details, R.id.tv_finish);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        View finish = popup(R.id.tv_leave_out);
        type(finish, R.id.et_remake, "离线完成");
        click(finish, R.id.tv_sure);
        // Offline, finishing closes the screen at once, with no server round trip to wait for.
        assertTrue(details.isFinishing());

        // Right after the restart the task is still ALLOCATED, which shows that nothing reached
        // the server while it was offline.
        server = server.restart();
        assertEquals("ALLOCATED", task("5001").get("status").getAsString());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Restoring the network and setting mode 0 is enough to send the queued start, point and
        // finish; the checks below wait for COMP and then read each queued value.
        H5Home.bridge().setNetworkMode("0");
        waitUntil(() -> "COMP".equals(task("5001").get("status").getAsString()));
        JsonObject done = task("5001");
        assertEquals("离线完成", done.get("compRemark").getAsString());
        assertEquals("3", point(done, 0).get("status").getAsString());
        assertEquals("声音正常", item(point(done, 0), 1).get("remark").getAsString());
    }

    /** The H5 home after the login, its page opening the task: bridge call, then handler 139 starts the screen. */
    private CheckDetailsActivity open(String json) throws Exception {
        home();
        H5Home.bridge().showNativeInspectionDetial(json);
        // Idling runs the handler message that the bridge call posted, so the activity start is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is taken from the application's list of started activities and built into a
        // real activity.
        CheckDetailsActivity screen = start(CheckDetailsActivity.class, shadowOf(app).getNextStartedActivity());
        // An empty name means the detail has not loaded yet, so the checks that follow wait for
        // it.
        waitUntil(() -> text(screen, R.id.tv_name).length() > 0);
        return screen;
    }

    private H5Activity home() {
        // A single home screen is kept per test; it is registered in started so tearDown closes
        // it.
        if (home == null) {
            ActivityController<H5Activity> controller = H5Home.start(app);
            started.add(controller);
            home = controller.get();
        }
        return home;
    }

    private void startTask(CheckDetailsActivity screen) throws Exception {
        click(screen, R.id.tv_start);
        // The finish bar appears only once the start is accepted. The status check reads task
        // 5001, so every caller passes that task.
        waitUntil(() -> screen.findViewById(R.id.ll_finish).getVisibility() == View.VISIBLE);
        assertEquals("ING", task("5001").get("status").getAsString());
    }

    /** Task 5001 started, then point n opened from its list (the third one by its code scan). */
    private StartWorkActivity openPoint(int n) throws Exception {
        CheckDetailsActivity details = open("{\"id\":\"5001\",\"taskId\":\"9001\"}");
        startTask(details);
        clickRow(details.getWindow().getDecorView(), R.id.rv_check, n);
        // Point 2 asks for a scan; code A5 answers it, and StartWorkActivity is then started from
        // the scan result.
        if (n == 2) {
            click(popup(R.id.iv_close), R.id.tv_sure);
            shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().putExtra("scan_result", "A5"));
        }
        return start(StartWorkActivity.class, shadowOf(details).getNextStartedActivity());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be clicked right away.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private String get(String path) {
        // Each request carries the token that the server issued for the logged-in user.
        Request request = new Request.Builder().url(server.url() + path).header("accessToken", server.tokenFor("tom")).build();
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (java.io.IOException e) {
            // A failed call fails the test with its cause kept; the body is read only once.
            throw new AssertionError(e);
        }
    }

    private JsonObject task(String id) {
        // getdetail wraps the task in record; the points and checkList arrays inside it are read
        // by point and item.
        return new Gson().fromJson(get("/insp/mobtask/getdetail?id=" + id), JsonObject.class).getAsJsonObject("record");
    }

    private static JsonObject point(JsonObject task, int n) {
        // point and item index the arrays directly, so an index out of range throws instead of
        // returning null.
        return task.getAsJsonArray("points").get(n).getAsJsonObject();
    }

    private static JsonObject item(JsonObject point, int n) {
        return point.getAsJsonArray("checkList").get(n).getAsJsonObject();
    }

    /** The newest window on screen (popup or dialog) that holds a view with this id. */
    private static View popup(int id) throws InterruptedException {
        // WindowManagerGlobal keeps the root view of every attached window, including popups and
        // dialogs that belong to no activity.
        Object global = ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(
                InspectionTest.class.getClassLoader(), "android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        // A one-slot array holds the match, since the lambda cannot assign a local variable.
        View[] found = new View[1];
        waitUntil(() -> {
            // The search goes from the newest window backwards and stops at the first one holding
            // the id; if none holds it, the check fails and waitUntil is given the chance to
            // retry.
            for (int k = views.size() - 1; k >= 0 && found[0] == null; k--) {
                found[0] = views.get(k).findViewById(id) != null ? views.get(k) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Row n of a list, laid out as the screen would draw it. */
    private static View row(View root, int listId, int n) {
        RecyclerView list = root.findViewById(listId);
        // A RecyclerView only creates holders during layout, so it is measured at 1080x1920 first;
        // a row that does not fit in that size has no holder, and the lookup then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    private static void clickRow(View root, int listId, int n) {
        row(root, listId, n).performClick();
        // Idling after each click runs whatever the click posted to the main looper before the
        // next step reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapOption(View row, int column) {
        ((ViewGroup) row.findViewById(column)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
