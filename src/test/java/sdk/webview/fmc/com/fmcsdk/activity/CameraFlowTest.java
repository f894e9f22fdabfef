/*
 * Drives the page's camera and picker bridge calls end to end against the stub server and host set
 * up by the MediaH5Home base class. The cases are a shot and edited photo, a recorded video, a
 * recorder that fails to start, two picked pictures, pictures the page hands over, and a form's
 * file chooser. Each test starts with a bridge call and walks the dialog and screen it opens. It
 * hands the screen's result back to the host with answer(), then waits for the javascript
 * callbacks the host loads and compares them with the bytes the server received.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.telvator.client.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.imagepicker.activity.ImagePickerActivity;

/** Photos, videos and picked pictures, from the page's bridge calls to the server. */
@RunWith(RobolectricTestRunner.class)
public class CameraFlowTest extends MediaH5Home {
    /**
     * Decodes the bytes the server stored under id and returns the pixel width, which lets a test
     * tell an edited or picked upload apart. If the stored bytes are not a decodable image,
     * decodeByteArray returns null and this throws.
     */
    private int uploadedWidth(String id) {
        byte[] bytes = server.uploadedBytes(id);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth();
    }

    @Test
    public void photoIsEditedUploadedAndThePageGetsItsServerId() throws Exception {
        // The eight-argument call asks for a photo; photoDone and photoShown are the callback
        // names the host later loads, and W1 is the owner id that must come back in the done
        // payload.
        bridge().takePhoto("2", "1", "order", "WORK_ORDER", "W1", "photoDone", "true", "photoShown");
        String name = shootAndEdit();
        // The saved file name without its extension is the id that the host reports to the page
        // and uploads under.
        String id = name.substring(0, name.indexOf('.'));
        // The shown callback must carry that same id together with the picture content inline.
        assertTrue(awaitCall("javascript:photoShown(").contains("\"ids\":\"" + id + "\",\"content\":\"/9j/"));
        String done = awaitCall("javascript:photoDone(");
        // According to the assertion message, the host reads the edited picture at half size, so
        // 32 is the expected stored width.
        assertEquals("the edited picture (read at half size)", 32, uploadedWidth(id));
        assertTrue(done, done.contains("\"ownerId\":\"W1\"") && done.contains("\"id\":\"" + id + "\""));
    }

    /** The page asks for a video, the dialog's record-video row opens the recording screen and its button is held. */
    private RecordVideoActivity holdRecordButton(Duration held) {
        // The twelve-argument form also names mediaShown and videoDone as callbacks, and the
        // dialog it opens offers the record-video row clicked next.
        bridge().takePhoto("2", "1", "order", "WORK_ORDER", "W1", "photoDone", "true", "mediaShown", "0", "videoDone", "1", "0");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_record_video).performClick();
        // Registers camera 0 before next() builds the recording screen, so the screen finds a
        // camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        RecordVideoActivity recorder = next(RecordVideoActivity.class);
        touchRecordButton(recorder, MotionEvent.ACTION_DOWN);
        // Advancing the main looper by held lets the button's timed work run as if the finger
        // stayed down.
        shadowOf(Looper.getMainLooper()).idleFor(held);
        return recorder;
    }

    private static void touchRecordButton(RecordVideoActivity recorder, int action) {
        // The record button is taken as the second child of the camera view, so a change in that
        // layout's child order breaks this lookup.
        View button = ((ViewGroup) recorder.findViewById(R.id.jcameraview)).getChildAt(1);
        // Creates a single-pointer event at 0,0 stamped with the current uptime; only the action
        // differs between press and release.
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 0, 0, 0));
    }

    @Test
    public void recordedVideoIsUploadedAndThePageGetsItsUrl() throws Exception {
        // The button is held for three seconds and then released, after which the screen's result
        // intent names the output path under RECORD_VIDEO_OK.
        RecordVideoActivity recorder = holdRecordButton(Duration.ofSeconds(3));
        touchRecordButton(recorder, MotionEvent.ACTION_UP);
        byte[] video = "a recorded mp4".getBytes("UTF-8");
        // The bytes are written to the path the result names before the result reaches the host,
        // so the upload reads this content.
        Files.write(new File(shadowOf(recorder).getResultIntent().getStringExtra("RECORD_VIDEO_OK")).toPath(), video); // the recorder's part
        answer(recorder);
        // Keeps only the digits after "ids" in the shown callback. If nothing matches, replaceAll
        // returns the whole string, and the byte comparison below then fails.
        String id = awaitCall("javascript:mediaShown(").replaceAll(".*\"ids\":\"(\\d+)\".*", "$1");
        String done = awaitCall("javascript:videoDone(");
        assertArrayEquals(video, server.uploadedBytes(id));
        // The done payload must carry the success message and a /filestorage/ URL ending in the id
        // plus .mp4.
        assertTrue(done, done.contains("\"msg\":\"视频上传成功\"") && done.contains("\"url\":\"/filestorage/") && done.contains(id + ".mp4"));
    }

    /** A device whose recorder refuses to start. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingMediaRecorder extends ShadowMediaRecorder {
        /**
         * Replaces MediaRecorder.start, so the recording screen meets the exception at the moment
         * it begins recording.
         */
        @Implementation
        @Override
        protected void start() {
            throw new IllegalStateException("the recorder does not start");
        }
    }

    @Test
    @Config(shadows = ShadowFailingMediaRecorder.class)
    public void recorderThatFailsToStartClosesTheRecordingScreenWithAToast() throws Exception {
        // One second of holding is enough for the screen to try to start the recorder and react to
        // the failure.
        RecordVideoActivity recorder = holdRecordButton(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.record_error), ShadowToast.getTextOfLatestToast());
        assertTrue(recorder.isFinishing());
    }

    @Test
    public void pickedPicturesAreCompressedAndEachUploaded() throws Exception {
        bridge().takePhoto("2", "3", "order", "WORK_ORDER", "W1", "photoDone", "true", "photoShown", "1", "videoDone", "0", "0", "1");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_photo).performClick();
        ImagePickerActivity picker = next(ImagePickerActivity.class);
        // Two JPEGs of 40x30 and 50x20 are written to the cache; their distinct widths let each
        // upload be matched to its source.
        File a = new File(app.getCacheDir(), "a.jpg");
        File b = new File(app.getCacheDir(), "b.jpg");
        Files.write(a.toPath(), jpeg(40, 30));
        Files.write(b.toPath(), jpeg(50, 20));
        Intent picked = new Intent();
        // newRawUri takes a label, here empty, and the first Uri; the second file is added as
        // another item, which is the multi-select form of a picker result.
        picked.setClipData(ClipData.newRawUri("", Uri.fromFile(a)));
        picked.getClipData().addItem(new ClipData.Item(Uri.fromFile(b)));
        // Delivers the picked files as the answer to whatever the picker started for a result.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        // The picker finishes after its own work, so the test waits for that before forwarding the
        // picker's result to the host.
        TestSupport.waitUntil(picker::isFinishing);
        answer(picker);
        Set<Integer> widths = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            // Each photoDone call carries one record; the regex pulls out the first record id so
            // the width of that upload can be read.
            widths.add(uploadedWidth(awaitCall("javascript:photoDone(").replaceAll(".*\"record\":\\[\\{\"id\":\"([^\"]+)\".*", "$1")));
        }
        for (int i = 0; i < 2; i++) {
            awaitCall("javascript:photoShown(");
        }
        // A set is used because the two uploads may arrive in either order; widths 40 and 50 show
        // that each picture reached the server at its own width.
        assertEquals(new HashSet<>(Arrays.asList(40, 50)), widths);
    }

    @Test
    public void picturesThePageHandsOverAreReadDeletedAndSaved() throws Exception {
        File shown = new File(app.getCacheDir(), "shown.jpg");
        Files.write(shown.toPath(), new byte[]{1, 2, 3});
        // The JSON names the file path and got as the callback.
        bridge().getNativeFileData("{\"url\":\"" + shown + "\",\"backFunc\":\"got\"}");
        // The callback receives the file's three bytes as the encoded string AQID.
        assertEquals("javascript:got('AQID')", awaitCall("javascript:got("));

        String picture = Base64.encodeToString(jpeg(20, 10), Base64.NO_WRAP);
        bridge().getBasePicture("order", "W2", "WORK_ORDER", picture);
        DBManager db = DBManager.getDBManager(app);
        // getBasePicture saved exactly one h5_image row; delPhoto removes it by that row's
        // timeStamp value.
        bridge().delPhoto(db.getRecords("h5_image", null).get(0).getString("timeStamp"));
        assertTrue(db.getRecords("h5_image", null).isEmpty());

        bridge().saveQRCodeImage("qrCode", picture);
        // The toast is posted to the main looper, so the looper is idled before the toast text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.baocuncheng), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileChosenForThePageFormGoesToThePageNotToThePicker() throws Exception {
        WebView page = (WebView) H5Activity.webView.getView();
        List<Uri[]> answers = new ArrayList<>();
        // Calls the page's chrome client directly, as the WebView would for a file input. answers
        // collects each Uri array delivered to the callback, and the parameters argument is null.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, answers::add, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling after the dialog's negative button lets the host start its activity for a result.
        shadowOf(Looper.getMainLooper()).idle();
        Uri file = Uri.fromFile(new File(app.getCacheDir(), "form.jpg"));
        // The result goes to home, the host activity; exactly one array holding the chosen Uri
        // must reach the page's callback.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{file}, answers.get(0));
    }
}
