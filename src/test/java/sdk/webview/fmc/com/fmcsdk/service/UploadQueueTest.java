/*
 * Checks the offline upload queue kept in the h5_image table, on the H5 home of MediaH5Home, which
 * supplies app, server, bridge() and helpers such as awaitCall. Photos or pictures handed over
 * while the server cannot be reached stay as rows; startUploadFile or the upload service sends
 * them later, after which the row is gone and the server holds the file. awaitCall waits for a
 * javascript: url with the given start and returns it, so assertions follow the page callbacks in
 * order.
 */
package sdk.webview.fmc.com.fmcsdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import sdk.webview.fmc.com.fmcsdk.activity.MediaH5Home;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;

/** Uploads that fail wait in h5_image and are sent once the server answers again. */
@RunWith(RobolectricTestRunner.class)
public class UploadQueueTest extends MediaH5Home {
    private List<Record> queued() {
        return DBManager.getDBManager(app).getRecords("h5_image", null);
    }

    @Test
    public void photoTakenWhileTheServerIsDownIsSentWhenItIsBack() throws Exception {
        // With the server stopped, the upload after the photo fails and the photo stays queued.
        server.stop();
        // W1 and WORK_ORDER are the owner id and type, as the server's record at the end shows.
        bridge().takePhoto("2", "1", "order", "WORK_ORDER", "W1", "photoDone", "true", "photoShown");
        String name = shootAndEdit();
        awaitCall("javascript:fileUploadFailed('W1')");
        assertEquals(name, queued().get(0).getString("imageUrl"));

        // A retry while the server is still down: the page is told to wait, then that offline
        // files are uploading, then W1 fails again.
        bridge().startUploadFile("uploaded");
        awaitCall("javascript:waitingForNotification()");
        awaitCall("javascript:uploadingOffLineFile()");
        awaitCall("javascript:fileUploadFailed('W1')");
        bridge().getNoUploadFileNum("pending");
        assertEquals("javascript:pending('{\"W1\":\"1\"}')", awaitCall("javascript:pending("));

        server = server.restart();
        bridge().startUploadFile("uploaded");
        // The page gets the owner and name being sent, then uploaded('W1'), then the all-done call
        // once the queue is empty.
        assertEquals("javascript:startUploadFile('{\"ownerId\":\"W1\",\"imgName\":\"" + name + "\"}')", awaitCall("javascript:startUploadFile("));
        assertEquals("javascript:uploaded('W1')", awaitCall("javascript:uploaded("));
        awaitCall("javascript:uploadedAllImageSuccess()");
        assertTrue(queued().isEmpty());
        // Uploaded files are keyed by the image name without its extension, so abc.jpg is looked
        // up as abc.
        JsonObject file = JsonParser.parseString(server.uploadedFiles()).getAsJsonObject().getAsJsonObject(name.substring(0, name.indexOf('.')));
        assertTrue(file.get("committed").getAsBoolean());
        assertEquals("W1", file.get("ownerId").getAsString());
        assertEquals("WORK_ORDER", file.get("ownerType").getAsString());
    }

    @Test
    public void pictureThePageHandsOverIsQueuedAndSent() throws Exception {
        String picture = Base64.encodeToString(jpeg(20, 10), Base64.NO_WRAP);
        bridge().getBasePicture("order", "W2", "WORK_ORDER", picture);
        // The row's timeStamp is the id the server stores the bytes under.
        String id = queued().get(0).getString("timeStamp");
        bridge().startUploadFile("uploaded");
        assertEquals("javascript:uploaded('W2')", awaitCall("javascript:uploaded("));
        assertTrue(queued().isEmpty());
        assertEquals(picture, Base64.encodeToString(server.uploadedBytes(id), Base64.NO_WRAP));
    }

    @Test
    public void uploadServiceTheBatchCallStartsSendsTheQueueOnceItsPingIsAnswered() throws Exception {
        bridge().getBasePicture("order", "W3", "WORK_ORDER", Base64.encodeToString(jpeg(20, 10), Base64.NO_WRAP));
        Robolectric.buildService(NetworkListenerService.class).create(); // the H5 home starts it too
        while (shadowOf(app).getNextStartedService() != null) ; // those the home started on opening
        // The main looper is idled before the started intent is read; with the home's intents
        // drained above, the upload service's intent is next.
        bridge().startBatchUploadFile();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(UploadImageService.class.getName(), started.getComponent().getClassName());
        UploadImageService service = Robolectric.buildService(UploadImageService.class, started).create().startCommand(0, 1).get();
        // A connectivity broadcast carrying the active network info, as the system sends it; the
        // looper is then idled so receivers run.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo()));
        shadowOf(Looper.getMainLooper()).idle();
        service.startImg(); // what its ping loop calls once the server answers
        awaitCall("javascript:uploadedAllImageSuccess()");
        assertTrue(queued().isEmpty());
    }

    @Test
    public void databaseKeptFromTheFirstVersionQueuesVideosOnceUpgraded() {
        // Clears DBManager's cached instance so the next getDBManager opens the file written here,
        // not one already open.
        ReflectionHelpers.setStaticField(DBManager.class, "instance", null);
        app.deleteDatabase("fmc.db");
        SQLiteDatabase first = app.openOrCreateDatabase("fmc.db", 0, null);
        first.execSQL("create table h5_image(_id INTEGER PRIMARY KEY autoincrement,ownerId TEXT,sync TEXT not null,ownerObject TEXT,imageUrl TEXT,isUpload TEXT,ownerType TEXT)");
        first.setVersion(1);
        first.close();
        Record video = new Record("h5_videos");
        video.setValue("ownerId", "W4");
        video.setValue("videoLocalUrl", "/sdcard/v.mp4");
        // An insert into h5_videos, a table absent from the file above, must work and read back by
        // owner id.
        DBManager.getDBManager(app).insert(video);
        assertEquals("W4", DBManager.getDBManager(app).getRecords("h5_videos", null).get(0).getString("ownerId"));
    }
}
