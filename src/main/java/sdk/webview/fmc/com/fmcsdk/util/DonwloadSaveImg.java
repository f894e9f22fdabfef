/*
 * Saves pictures and videos into the device gallery from base64 text, a Bitmap, an http URL or a
 * local path. Each entry point turns its source into an InputStream and hands it to saveToGallery.
 * From Android 10 that method inserts a MediaStore entry under Pictures or Movies plus the album
 * name and copies the stream into it; before that it writes a file in the public folder and asks
 * the media scanner to index it. The album name comes from the APP_NAME preference. donwloadImg
 * runs on its own thread and posts a toast back to the main thread; the other methods run on the
 * caller's thread.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import sdk.webview.fmc.com.fmcsdk.R;

/**
 * Saves pictures and videos to the phone's gallery: from base64 (QR codes, page pictures and
 * videos), from a Bitmap, or downloaded from a URL. From Android 10 they go through MediaStore
 * into Pictures/&lt;app&gt; or Movies/&lt;app&gt;; before that into the public Pictures or Movies
 * folder, announced to the media scanner.
 */
public class DonwloadSaveImg {

    private static final String TAG = "DonwloadSaveImg";
    /**
     * Created lazily by httpClient and shared by both download paths.
     */
    private static OkHttpClient client;

    /**
     * Synchronized so two threads starting downloads at once still create only one client.
     */
    private static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /** The picture in a base64 text (a "data:...;base64," prefix is allowed); null if none. */
    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = ImageUtils.decodeBase64(base64);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        // decodeByteArray returns null for bytes that are not a picture, so undecodable data also
        // gives null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** Saves bitmap to the gallery as a JPEG. False for a null bitmap or a failed write. */
    public static boolean saveFile(Bitmap bitmap, Context context) {
        if (bitmap == null) {
            return false;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 100 whatever the source was; JPEG has no alpha, so
        // transparent areas are not kept.
        if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
            return false;
        }
        try {
            // The whole JPEG is built in memory first, so a failed compress writes nothing to the
            // gallery; the name is the current time in milliseconds plus ".jpg".
            saveToGallery(context, new ByteArrayInputStream(out.toByteArray()),
                    System.currentTimeMillis() + ".jpg", "image/jpeg", false);
            return true;
        } catch (IOException e) {
            Log.e(TAG, "saveFile: " + e.getMessage());
            return false;
        }
    }

    /** Saves the video in the base64 text to the gallery under fileName. */
    public static void saveBase64VideoToGallery(Context context, String base64, String fileName) throws IOException {
        byte[] bytes = ImageUtils.decodeBase64(base64);
        if (bytes == null || bytes.length == 0) {
            // Empty data is turned into an exception, so the caller always learns that nothing was
            // saved.
            throw new IOException("no video data");
        }
        saveToGallery(context, new ByteArrayInputStream(bytes), fileName, "video/mp4", true);
    }

    /**
     * Downloads the video at url (or copies a local path) to the gallery. Runs on the calling
     * thread, so call it off the main thread.
     */
    public static void downloadAndSaveVideo(String url, Context context) throws IOException {
        // Name is the current milliseconds followed by "video.mp4".
        String name = System.currentTimeMillis() + "video.mp4";
        if (!url.startsWith("http")) {
            InputStream in = new FileInputStream(localPath(url));
            try {
                saveToGallery(context, in, name, "video/mp4", true);
            } finally {
                in.close();
            }
            return;
        }
        // The response is closed in finally on every path, including the status error below.
        Response response = httpClient().newCall(new Request.Builder().url(url).build()).execute();
        try {
            if (!response.isSuccessful() || response.body() == null) {
                // A non-2xx status ends here, before any gallery entry is created.
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            saveToGallery(context, response.body().byteStream(), name, "video/mp4", true);
        } finally {
            response.close();
        }
    }

    /**
     * Saves the picture at url (http, or a local path / file:// URI) to the gallery in the
     * background and tells the user whether it worked.
     */
    public static void donwloadImg(final Context context, final String url) {
        // An empty URL reports failure at once without starting a thread.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showShort(context, context.getString(R.string.tupiansji));
            return;
        }
        // The application context keeps the worker thread from holding the activity and still
        // works for the toast after the activity is gone.
        final Context app = context.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    // Always saved as image/jpeg with a .jpg name, whatever the server or file
                    // actually holds.
                    String name = System.currentTimeMillis() + ".jpg";
                    if (url.startsWith("http")) {
                        Response response = httpClient().newCall(new Request.Builder().url(url).build()).execute();
                        try {
                            if (!response.isSuccessful() || response.body() == null) {
                                throw new IOException("HTTP " + response.code() + " for " + url);
                            }
                            saveToGallery(app, response.body().byteStream(), name, "image/jpeg", false);
                        } finally {
                            response.close();
                        }
                    } else {
                        InputStream in = new FileInputStream(localPath(url));
                        try {
                            saveToGallery(app, in, name, "image/jpeg", false);
                        } finally {
                            in.close();
                        }
                    }
                    ok = true;
                } catch (IOException e) {
                    Log.e(TAG, "donwloadImg " + url + ": " + e.getMessage());
                    ok = false;
                }
                final boolean saved = ok;
                // Toasts must be shown on the main thread, hence the post.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShort(app, app.getString(saved ? R.string.tupianok : R.string.tupiansji));
                    }
                });
            }
        }, "donwloadImg").start();
    }

    private static String localPath(String url) {
        return url.startsWith("file://") ? Uri.parse(url).getPath() : url;
    }

    private static String albumName(Context context) {
        // Falls back to "fmsdk" when the app name was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
    }

    /** Writes the stream into a new gallery entry named fileName. */
    static void saveToGallery(Context context, InputStream in, String fileName, String mime, boolean video) throws IOException {
        String album = albumName(context);
        // Android 10 (API 29) and later write only through MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            // For example "Pictures/fmsdk" for a picture or "Movies/fmsdk" for a video.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    (video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES) + "/" + album);
            Uri collection = video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // insert may return null, which is reported as a failure.
            Uri item = resolver.insert(collection, values);
            if (item == null) {
                throw new IOException("the gallery refused " + fileName);
            }
            OutputStream out = resolver.openOutputStream(item);
            if (out == null) {
                // The entry is removed so the gallery is not left with an empty item.
                resolver.delete(item, null, null);
                throw new IOException("cannot write " + item);
            }
            try {
                copy(in, out);
            } catch (IOException e) {
                // Closed before the delete; the error is rethrown so the caller still reports
                // failure.
                out.close();
                resolver.delete(item, null, null);
                throw e;
            }
            out.close();
            return;
        }
        // Legacy path: the public Pictures or Movies folder plus the album; on these versions
        // writing there needs the storage write permission.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), album);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        // An existing file with the same name is overwritten; since names are time based, that
        // only happens within the same millisecond.
        File file = new File(dir, fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            copy(in, out);
        } finally {
            out.close();
        }
        // Broadcast after the stream is closed, so the scanner sees the complete file.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Does not close either stream; callers close them.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
