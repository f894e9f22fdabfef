package sdk.webview.fmc.com.fmcsdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.click;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.clickRow;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.open;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.point;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.popup;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.row;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.task;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.type;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.telvator.client.app.TestSupport;

import fmcstub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.StartWorkActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.WaterMeterActivity;
import sdk.webview.fmc.com.fmcsdk.check.listener.StartH5Event;

/** J33 and J34: working through a point of a started task, opened from the task detail screen. */
@RunWith(RobolectricTestRunner.class)
public class StartWorkActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        InspectionTestSupport.login(app, server);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        InspectionTestSupport.closeAll();
        server.stop();
    }

    /** Starts task 5001 and taps the point in row n of the detail screen. */
    private CheckDetailsActivity startTask() throws Exception {
        CheckDetailsActivity details = open(app, "{\"id\":\"5001\",\"taskId\":\"9001\"}");
        click(details, R.id.tv_start);
        TestSupport.waitUntil(() -> details.findViewById(R.id.ll_finish).getVisibility() == View.VISIBLE);
        return details;
    }

    private static void tapOption(View row, int column) {
        ((ViewGroup) row.findViewById(column)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void markItemsWithPhotoAndTicketStopAndStartTheMachineAndSubmit() throws Exception {
        CheckDetailsActivity details = startTask();
        clickRow(details.getWindow().getDecorView(), R.id.rv_check, 0);
        StartWorkActivity work = InspectionTestSupport.start(StartWorkActivity.class,
                shadowOf(details).getNextStartedActivity());
        View screen = work.getWindow().getDecorView();

        tapOption(row(screen, R.id.rv_start, 0), R.id.ll_111);

        click(row(screen, R.id.rv_start, 1), R.id.ll_cam);
        click(row(row(screen, R.id.rv_start, 1), R.id.rv_img, 0), R.id.ll_add_pic);
        click(popup(R.id.rl_take_photo), R.id.rl_take_photo);
        Intent camera = shadowOf(work).getNextStartedActivity();
        shadowOf(work).receiveResult(camera, Activity.RESULT_OK, new Intent());
        File photo = new File(app.getFilesDir(), "edited.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(work).receiveResult(shadowOf(work).getNextStartedActivity(), 10,
                new Intent().putExtra("path", photo.getPath()).putExtra("pathuri", "file://" + photo.getPath()));
        TestSupport.waitUntil(() -> InspectionTestSupport.get(server, "/insp/mobtask/getdetail?id=5001").contains("thumburl"));

        tapOption(row(screen, R.id.rv_start, 1), R.id.ll_333);
        View sheet = popup(R.id.ll_work_tick);
        type(sheet, R.id.et_content, "异响");
        click(sheet, R.id.ll_work_tick);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        Intent ticket = shadowOf(work).getNextStartedActivity();
        assertEquals(H5Activity.class.getName(), ticket.getComponent().getClassName());
        assertTrue(ticket.getStringExtra("h5_url").contains("#/srtask/apply?assetId=A1"));
        EventBus.getDefault().post(new StartH5Event("{\"checkId\":\"I5001-1-2\",\"orderId\":\"WO7\"}"));

        click(screen, R.id.tv_stop);
        clickRow(popup(R.id.rv_shut_down), R.id.rv_shut_down, 1);
        TestSupport.waitUntil(() -> "3".equals(point(task(server, "5001"), 0).get("assetStatus").getAsString()));
        click(screen, R.id.tv_stop);
        TestSupport.waitUntil(() -> "1".equals(point(task(server, "5001"), 0).get("assetStatus").getAsString()));

        click(screen, R.id.tv_submit_check);
        TestSupport.waitUntil(work::isFinishing);
        JsonObject p = point(task(server, "5001"), 0);
        assertEquals("3", p.get("status").getAsString());
        assertEquals("WO7", p.get("workorderId").getAsString());
        JsonObject normal = p.getAsJsonArray("checkList").get(0).getAsJsonObject();
        JsonObject abnormal = p.getAsJsonArray("checkList").get(1).getAsJsonObject();
        assertEquals("Y1", normal.get("checkResult").getAsString());
        assertEquals(0, normal.get("abnormal").getAsInt());
        assertEquals("N1", abnormal.get("checkResult").getAsString());
        assertEquals(1, abnormal.get("abnormal").getAsInt());
        assertEquals("异响", abnormal.get("remark").getAsString());
        assertEquals(1, abnormal.getAsJsonArray("pictureUrls").size());
    }

    @Test
    public void meterValueOutsideTheAlertRangeIsFlagged() throws Exception {
        CheckDetailsActivity details = startTask();
        clickRow(details.getWindow().getDecorView(), R.id.rv_check, 2);
        click(popup(R.id.iv_close), R.id.tv_sure);
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "A5"));
        StartWorkActivity work = InspectionTestSupport.start(StartWorkActivity.class,
                shadowOf(details).getNextStartedActivity());
        View screen = work.getWindow().getDecorView();

        click(row(screen, R.id.rv_start, 0), R.id.rl_enter);
        Intent meterIntent = shadowOf(work).getNextStartedActivity();
        WaterMeterActivity meter = InspectionTestSupport.start(WaterMeterActivity.class, meterIntent);
        assertEquals("0~100", InspectionTestSupport.text(meter, R.id.tv_normal_range_value));
        EditText value = meter.findViewById(R.id.et_value);
        value.requestFocus();
        value.setText("150");
        value.clearFocus();
        View sheet = popup(R.id.tv_save_no_declaration);
        type(sheet, R.id.et_content, "读数偏高");
        click(sheet, R.id.tv_save_no_declaration);
        click(meter, R.id.iv_back);
        assertTrue(meter.isFinishing());
        shadowOf(work).receiveResult(meterIntent, shadowOf(meter).getResultCode(), shadowOf(meter).getResultIntent());

        click(screen, R.id.tv_submit_check);
        TestSupport.waitUntil(work::isFinishing);
        JsonObject item = point(task(server, "5001"), 2).getAsJsonArray("checkList").get(0).getAsJsonObject();
        assertEquals("150", item.get("meterRead").getAsString());
        assertEquals(1, item.get("abnormal").getAsInt());
        assertEquals("读数偏高", item.get("remark").getAsString());
        assertEquals("3", point(task(server, "5001"), 2).get("status").getAsString());
    }
}
