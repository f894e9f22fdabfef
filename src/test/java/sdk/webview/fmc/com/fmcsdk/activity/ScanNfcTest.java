/*
 * Drives the scan and NFC flows under Robolectric against a stub server, with a test user logged
 * in by setUp. The static scan helper stands in for the camera: it writes a QR picture into the
 * file the capture intent names, then returns the scan screen's result intent, which each test
 * hands back to the activity that asked for it. writableTag builds a tag whose service is a
 * dynamic proxy, so an NDEF write lands in an AtomicReference the test can read. The camera
 * permission and NFC hardware are set in setUp, before any activity is built.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;

import fmcstub.StubServer;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;
import sdk.webview.fmc.com.fmcsdk.util.nfc.ParsedNFCRecord;

/** Scan and NFC read from the page (openScan, openNfc), and NFC tag writing from the settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanNfcTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestSupport.startServer(app);
        TestSupport.loginAs(app, server, "tom", "10001");
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
        // Granted before any screen starts, because scan expects the scan screen's first started
        // activity to be the camera intent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Makes the shadow report NFC hardware, so the NFC screens get an adapter.
        ShadowNfcAdapter.setNfcHardwareExists(true);
    }

    @After
    public void tearDown() {
        // Each setUp starts its own server, so the one from this test is stopped here.
        server.stop();
    }

    /** Runs the scan screen for the intent a caller built, answering its camera with a QR code of text. */
    static Intent scan(Intent captureIntent, String text) throws Exception {
        // FileProvider keeps its roots across tests, each of which has its own data dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so it must be made accessible and read with a null
        // receiver; clearing it makes FileProvider rebuild its roots from this test's directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() runs the scan screen through resume, and by then it has asked for the camera
        // with a result request.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        Intent camera = shadowOf(capture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The 240 by 240 matrix marks each module pixel as true or false.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        // The matrix is not a Bitmap, so each of the 57,600 pixels is copied: true becomes black,
        // false white.
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        // The scan screen puts its output Uri in EXTRA_OUTPUT; only its last path segment is used,
        // resolved through ImageUtils.getImagePath to a file in the scan folder.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes into the file the Uri names (a file of the app's scan folder).
        try (OutputStream out = new FileOutputStream(ImageUtils.getImagePath(output.getLastPathSegment(), capture))) {
            // PNG is lossless, so the decoder sees exact black and white modules; the quality
            // value of 100 does not change a PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null, so the scan screen must read the picture from the file it
        // named.
        shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, null);
        // The scan screen finishes once it has decoded the picture; the helper polls for that
        // before reading the result.
        TestSupport.waitUntil(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    /** A tag the phone sees as NDEF-formatted and writable; what is written lands in written. */
    static Tag writableTag(AtomicReference<NdefMessage> written) {
        // Every INfcTag call is answered by this handler instead of a real tag service.
        INfcTag service = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(),
                new Class<?>[]{INfcTag.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "ndefWrite":
                            // The message is the second argument of ndefWrite; it is kept so the
                            // test can decode it later.
                            written.set((NdefMessage) args[1]);
                            // A status of 0 lets the write count as successful, which the toast
                            // assertion below relies on.
                            return 0;
                        case "isNdef":
                        case "isPresent":
                        case "isTagUpToDate":
                            return true;
                        default:
                            Class<?> type = method.getReturnType();
                            // Any other method gets 0, false or null by its return type.
                            return type == int.class ? 0 : type == boolean.class ? false : null;
                    }
                });
        Bundle ndef = new Bundle();
        // These extras are what the Ndef technology object reads: a maximum size of 137, a
        // read-write card state (so the tag counts as writable) and tag type 2.
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_WRITE);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // The single tech entry 6 pairs with the ndef bundle at the same index; the proxy is
        // passed as the tag's service.
        Tag tag = new Tag(new byte[]{1, 2, 3, 4}, new int[]{6}, new Bundle[]{ndef}, 1, 0L, service);
        tag.setConnectedTechnology(6); // Robolectric's Ndef.connect() does not mark the tag
        return tag;
    }

    @Test
    public void nfcSettingWritesTheScannedCodeToATag() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The NFC row starts NFCActivity; its intent is then used to build that screen.
        settings.findViewById(R.id.rl_nfc).performClick();
        ActivityController<NFCActivity> controller =
                Robolectric.buildActivity(NFCActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        NFCActivity nfc = controller.get();

        // The scan icon starts the scan screen for a result, and that same intent is passed to
        // scan.
        nfc.findViewById(R.id.iv_scan).performClick();
        Intent captureIntent = shadowOf(nfc).getNextStartedActivityForResult().intent;
        shadowOf(nfc).receiveResult(captureIntent, Activity.RESULT_OK, scan(captureIntent, "EQ-5001"));

        AtomicReference<NdefMessage> written = new AtomicReference<>();
        // The tag already carries an old text message; the screen still writes the scanned code
        // over it.
        NdefMessage old = new NdefMessage(NdefRecord.createTextRecord("en", "old"));
        // newIntent delivers the tag as if it came near the phone while the NFC screen was open.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, writableTag(written))
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{old}));
        // readTag turns the written message back into text, which must be the scanned code.
        assertEquals("EQ-5001", ParsedNFCRecord.readTag(written.get()));
        assertEquals(app.getString(R.string.write_success), ShadowToast.getTextOfLatestToast());
        // The write text view must end with the written code.
        assertTrue(((android.widget.TextView) nfc.findViewById(R.id.tv_write)).getText().toString().endsWith("EQ-5001"));
    }

    @Test
    public void pageScanGetsTheCodeOfTheQrPicture() throws Exception {
        H5Activity home = H5Home.start(app).get();
        // The argument is the name of the page function that later receives the code.
        H5Home.bridge().openScan("onScan");
        Intent captureIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), captureIntent.getComponent().getClassName());
        // The QR holds a URL; only its id value reaches the page.
        Intent result = scan(captureIntent, "http://fmc.example/qr?id=EQ-5001&t=1");
        shadowOf(home).receiveResult(captureIntent, Activity.RESULT_OK, result);
        // The page is called with the callback name and the id value: for "…qr?id=EQ-5001&t=1" it
        // gets onScan("EQ-5001").
        TestSupport.waitUntil(() -> "javascript:onScan(\"EQ-5001\")".equals(H5Home.page().getLastLoadedUrl()));
    }

    @Test
    public void pageNfcGetsTheTextOfTheTag() throws Exception {
        H5Activity home = H5Home.start(app).get();
        // Unlike openScan, this starts the reader screen without a result request, so its intent
        // is read with getNextStartedActivity.
        H5Home.bridge().openNfc("onNfc");
        ActivityController<H5ForNfcActivity> reader =
                Robolectric.buildActivity(H5ForNfcActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        // An NDEF intent with a single text record is delivered to the open reader screen.
        reader.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", "EQ-5002"))}));
        // The reader closes itself after handing the text over.
        assertTrue(reader.get().isFinishing());
        TestSupport.waitUntil(() -> "javascript:onNfc(\"EQ-5002\")".equals(H5Home.page().getLastLoadedUrl()));
    }
}
