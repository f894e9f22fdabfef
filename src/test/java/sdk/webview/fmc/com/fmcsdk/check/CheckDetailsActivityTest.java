package sdk.webview.fmc.com.fmcsdk.check;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.clickRow;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.point;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.type;
import static org.robolectric.Shadows.shadowOf;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.click;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.open;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.popup;
import static sdk.webview.fmc.com.fmcsdk.check.InspectionTestSupport.task;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.view.View;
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
import sdk.webview.fmc.com.fmcsdk.activity.CaptureActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5ForNfcActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.check.activity.StartWorkActivity;
import sdk.webview.fmc.com.fmcsdk.dialog.CenterTipDialog;

/** J32: the task detail screen as the H5 page opens it (showNativeInspectionDetial). */
@RunWith(RobolectricTestRunner.class)
public class CheckDetailsActivityTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        InspectionTestSupport.login(app, server);
    }

    @After
    public void tearDown() {
        InspectionTestSupport.closeAll();
        server.stop();
    }

    @Test
    public void startPauseContinueSkipAndFinish() throws Exception {
        CheckDetailsActivity screen = open(app, "{\"id\":\"5001\",\"taskId\":\"9001\"}");
        assertEquals("3", text(screen, R.id.tv_all_number));
        assertTrue("countdown", text(screen, R.id.tv_time).contains(app.getString(R.string.days)));

        click(screen, R.id.tv_start);
        TestSupport.waitUntil(() -> "ING".equals(field("5001", "status")));

        click(screen, R.id.tv_pause);
        View pause = popup(R.id.ll_result);
        click(pause, R.id.ll_result);
        clickRow(popup(R.id.rv_result), R.id.rv_result, 1);
        click(pause, R.id.tv_sure);
        TestSupport.waitUntil(() -> "SUSPEND".equals(field("5001", "status")));
        assertEquals("天气原因", field("5001", "remark"));

        TestSupport.waitUntil(() -> text(screen, R.id.tv_start).equals(app.getString(R.string.ContinueWork)));
        click(screen, R.id.tv_start);
        TestSupport.waitUntil(() -> "ING".equals(field("5001", "status")));
        TestSupport.waitUntil(() -> screen.findViewById(R.id.ll_finish).getVisibility() == View.VISIBLE);

        clickRow(screen.getWindow().getDecorView(), R.id.rv_check, 2);
        click(popup(R.id.iv_close), R.id.tv_cancel);
        View skip = popup(R.id.et_reason);
        click(skip, R.id.tv_sure);
        assertEquals(app.getString(R.string.Please_enter_remarks), ShadowToast.getTextOfLatestToast());
        type(skip, R.id.et_reason, "门锁坏了");
        click(skip, R.id.tv_sure);
        TestSupport.waitUntil(() -> point(task(server, "5001"), 2).get("isSkip").getAsInt() == 1);

        TestSupport.waitUntil(() -> text(screen, R.id.tv_uncheck_number).equals("1"));
        click(screen, R.id.tv_finish);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CenterTipDialog);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        View finish = popup(R.id.tv_leave_out);
        click(finish, R.id.tv_sure);
        assertEquals(app.getString(R.string.If_the_number_of_omissions_is_greater), ShadowToast.getTextOfLatestToast());
        type(finish, R.id.et_remake, "两处未到");
        click(finish, R.id.tv_sure);
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("COMP", field("5001", "status"));
        assertEquals("两处未到", field("5001", "compRemark"));
    }

    @Test
    public void findPointsByNfcAndScanThenFinishOnTheMinimum() throws Exception {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CheckDetailsActivity screen = open(app, "{\"id\":\"5002\",\"taskId\":\"9002\"}");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_leak_detection).getVisibility());

        clickRow(screen.getWindow().getDecorView(), R.id.rv_check, 0);
        click(popup(R.id.iv_close), R.id.tv_sure);
        Intent nfc = shadowOf(screen).getNextStartedActivity();
        NdefMessage tag = new NdefMessage(NdefRecord.createTextRecord("en", "A3"));
        nfc.setAction(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{tag});
        InspectionTestSupport.start(H5ForNfcActivity.class, nfc);
        assertEquals("P5002-2", shadowOf(screen).getNextStartedActivity().getStringExtra("pointId"));

        click(screen, R.id.ll_all);
        click(screen, R.id.tv_scan_qr);
        Intent scan = shadowOf(screen).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scan_result", "A9"));
        assertEquals(app.getString(R.string.not_found_inspection_point), ShadowToast.getTextOfLatestToast());
        click(screen, R.id.tv_scan_qr);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("scan_result", "A4"));
        Intent work = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartWorkActivity.class.getName(), work.getComponent().getClassName());
        assertEquals("P5002-1", work.getStringExtra("pointId"));

        click(screen, R.id.tv_finish);
        View finish = popup(R.id.tv_leave_out);
        click(finish, R.id.tv_sure);
        TestSupport.waitUntil(() -> "COMP".equals(field("5002", "status")));
    }

    @Test
    public void acceptanceNeedsAConclusion() throws Exception {
        CheckDetailsActivity screen = open(app, "{\"id\":\"5003\",\"taskId\":\"9003\",\"isShowCheck\":1}");
        TestSupport.waitUntil(() -> screen.findViewById(R.id.tv_check).isShown());
        click(screen, R.id.tv_check);
        View accept = popup(R.id.cb_acceptance);
        click(accept, R.id.tv_sure);
        assertEquals(app.getString(R.string.Please_select_acceptance_conclusion), ShadowToast.getTextOfLatestToast());
        click(accept, R.id.cb_acceptance);
        click(accept, R.id.tv_sure);
        TestSupport.waitUntil(screen::isFinishing);
        assertEquals("CLOSED", field("5003", "status"));
        assertEquals("PASS", field("5003", "qaResult"));
    }

    private static String text(CheckDetailsActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private String field(String id, String name) {
        return task(server, id).get(name).getAsString();
    }
}
