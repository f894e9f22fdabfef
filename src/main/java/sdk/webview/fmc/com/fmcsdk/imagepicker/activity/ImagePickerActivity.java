/*
 * Control runs from onCreate to launchPicker and then to onActivityResult. There the picked URIs
 * are collected once, without repeats, and turned into MediaFile entries on a background thread;
 * the result is set and the activity finished back on the main thread. Each URI is resolved in a
 * fixed order: a media store video row, then a directly readable path, then a copy into the app's
 * folder. An item that fails all three is dropped. The launched and copying fields are the only
 * state kept across calls, and they decide whether a recreated activity opens the picker again.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.imagepicker.ImagePicker;
import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;
import sdk.webview.fmc.com.fmcsdk.imagepicker.loader.VideoScanner;
import sdk.webview.fmc.com.fmcsdk.imagepicker.manager.ConfigManager;
import sdk.webview.fmc.com.fmcsdk.util.ImageUtils;

/**
 * The picking screen of ImagePicker, without a UI of its own: it opens the system's picker for
 * pictures or videos (several at once where the picker allows it), turns what was picked into
 * MediaFile entries with readable file paths (a content the app cannot read as a file is copied
 * into the app's own folder first), keeps at most the configured number and returns them under
 * ImagePicker.EXTRA_SELECT_IMAGES.
 */
public class ImagePickerActivity extends Activity {

    private static final String TAG = "ImagePickerActivity";
    /**
     * Request code of both picker intents. onActivityResult ignores results that carry any other
     * code.
     */
    private static final int REQUEST_PICK = 1001;
    /**
     * Saved-state key. When true, a picker is already open for this activity, so onCreate must not
     * open another one.
     */
    private static final String STATE_LAUNCHED = "launched";

    /**
     * Set only after a picker intent was started successfully. It stays false when no picker could
     * be found.
     */
    private boolean launched;
    /**
     * Set when the conversion of the picked items begins. It is not cleared, because the activity
     * finishes when the conversion ends.
     */
    private boolean copying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the activity is recreated while the picker is open, the picker's result still
        // arrives in onActivityResult. For that reason the picker is not launched a second time.
        launched = savedInstanceState != null && savedInstanceState.getBoolean(STATE_LAUNCHED, false);
        if (launched) {
            return;
        }
        // A max count of zero or less could never return anything, so the caller gets
        // RESULT_CANCELED right away.
        if (ConfigManager.getInstance().getMaxCount() <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        launchPicker();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved as false while copying. The background thread reports to the old instance, so a
        // new instance recreated mid-copy opens the picker again instead of waiting for a result
        // that will not come to it.
        outState.putBoolean(STATE_LAUNCHED, launched && !copying);
    }

    private void launchPicker() {
        boolean video = ConfigManager.isVideo();
        // Multiple selection is requested only when more than one file may be returned; for
        // example, a max of 1 asks for a single-pick picker.
        boolean multiple = ConfigManager.getInstance().getMaxCount() > 1;
        String title = ConfigManager.getInstance().getTitle();

        // CATEGORY_OPENABLE asks for content that can be opened as a stream. copyToAppFolder
        // depends on this when no file path is readable.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(video ? "video/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        try {
            startActivityForResult(intent, REQUEST_PICK);
            // Set only after the start succeeded. If no picker is found, it stays false and the
            // gallery fallback below is tried.
            launched = true;
            return;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no GET_CONTENT picker, trying the gallery");
        }
        // Fallback for devices without a GET_CONTENT handler: the gallery's ACTION_PICK on the
        // media store collection. The title extra is not passed to it.
        Intent pick = new Intent(Intent.ACTION_PICK,
                video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        try {
            startActivityForResult(pick, REQUEST_PICK);
            launched = true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no picker on this device");
            // With neither picker available, the caller gets RESULT_CANCELED.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK) {
            return;
        }
        // The URIs are read before the result code is checked, so a canceled pick and an OK with
        // nothing in it end the same way, as RESULT_CANCELED.
        final List<Uri> uris = pickedUris(data);
        if (resultCode != RESULT_OK || uris.isEmpty()) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final boolean video = ConfigManager.isVideo();
        // Read on the main thread before the worker starts, and the loop stops at it. With a max
        // of 3 and five items picked, the first three items that convert are returned and the rest
        // are never touched.
        final int max = ConfigManager.getInstance().getMaxCount();
        // copying may take a while (videos): off the main thread
        copying = true;
        // Conversion may copy whole files, so it runs on its own thread. The captured lists are
        // final and the main thread does not touch them meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<MediaFile> files = new ArrayList<>();
                for (Uri uri : uris) {
                    if (files.size() >= max) {
                        break;
                    }
                    // files.size() is the index the next kept item will get, so picture names
                    // carry suffixes 0, 1, 2 without gaps even when an earlier item was dropped.
                    MediaFile file = toMediaFile(uri, video, files.size());
                    if (file != null) {
                        files.add(file);
                    }
                }
                // setResult and finish run on the main thread. An empty list, meaning every item
                // was unreadable, is reported as RESULT_CANCELED rather than as an empty OK.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (files.isEmpty()) {
                            setResult(RESULT_CANCELED);
                        } else {
                            Intent result = new Intent();
                            // The ArrayList travels as a Serializable extra; MediaFile implements
                            // Serializable.
                            result.putExtra(ImagePicker.EXTRA_SELECT_IMAGES, files);
                            setResult(RESULT_OK, result);
                        }
                        finish();
                    }
                });
            }
        }, "image-picker").start();
    }

    /**
     * Several picks arrive in ClipData and a single pick in getData. getData is used only when the
     * clip gave no URI, so an item present in both is not counted twice. Repeated URIs within the
     * clip are kept once.
     */
    private static List<Uri> pickedUris(Intent data) {
        List<Uri> uris = new ArrayList<>();
        // A null intent, for example from a canceled picker, gives an empty list.
        if (data == null) {
            return uris;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                Uri uri = clip.getItemAt(i).getUri();
                if (uri != null && !uris.contains(uri)) {
                    uris.add(uri);
                }
            }
        }
        if (uris.isEmpty() && data.getData() != null) {
            uris.add(data.getData());
        }
        return uris;
    }

    /**
     * The picked item as a MediaFile with a readable path, or null when it cannot be read.
     */
    private MediaFile toMediaFile(Uri uri, boolean video, int index) {
        MediaFile file = null;
        // A video from the media store is looked up through VideoScanner, which brings its
        // duration, size and folder from the store. The row is used only if its file can be read;
        // otherwise the generic path below takes over.
        if (video && MediaStore.AUTHORITY.equals(uri.getAuthority())) {
            List<MediaFile> rows = new VideoScanner(this).queryMedia(uri);
            if (!rows.isEmpty() && new File(rows.get(0).getPath()).canRead()) {
                file = rows.get(0);
            }
        }
        if (file == null) {
            // Order matters: a readable original path avoids a copy, and copying is the last
            // resort for content that is only available as a stream.
            String path = readablePath(uri);
            if (path == null) {
                path = copyToAppFolder(uri, video);
            }
            if (path == null) {
                return null;
            }
            file = new MediaFile();
            file.setPath(path);
            file.setMime(mimeOf(uri, path, video));
            // Size is taken from the file actually returned, which is the copy when there is one,
            // and the date is the current time.
            file.setSize(new File(path).length());
            file.setDateToken(System.currentTimeMillis());
            if (video) {
                file.setDuration(videoDuration(path));
            }
        }
        if (video) {
            // Video id: current milliseconds followed by a six-digit random number from 100000 to
            // 999999; for example, a random value of 0.5 gives (0.5*9+1)*100000 = 550000 appended
            // to the milliseconds.
            file.setVideoId("" + System.currentTimeMillis() + ((int) ((Math.random() * 9 + 1) * 100000)));
        } else {
            // Picture name: the base name from ImageUtils plus the item's index, so a base X gives
            // X_0.jpg, X_1.jpg, and the pictures of one pick get distinct names.
            file.setImageName(ImageUtils.getImageName(this) + "_" + index + ".jpg");
        }
        return file;
    }

    /**
     * The file behind the URI when the app can read it directly (a file URI, or a media store
     * row whose file is readable), else null.
     */
    private String readablePath(Uri uri) {
        // A file URI counts only when the app can read the file it points to.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            String path = uri.getPath();
            return path != null && new File(path).canRead() ? path : null;
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return null;
        }
        Cursor cursor = null;
        try {
            // The DATA column holds the file path of media store rows. A null result here makes
            // the caller copy the content instead.
            cursor = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                String path = index >= 0 ? cursor.getString(index) : null;
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException e) {
            // providers that have no DATA column (documents, cloud pickers)
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private String copyToAppFolder(Uri uri, boolean video) {
        // App-specific external pictures folder, or the internal files folder when external
        // storage is unavailable and this returns null.
        File base = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (base == null) {
            base = getFilesDir();
        }
        File dir = new File(base, "imagepicker");
        // If the folder is missing and mkdirs fails, there is nowhere to copy to, so the item is
        // dropped.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        String name = displayName(uri);
        String extension = extensionOf(uri, name, video);
        // Name from current milliseconds, the absolute URI hash and the extension. The time part
        // keeps a repeated pick of the same URI from overwriting an earlier copy.
        File target = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + extension);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            // openInputStream can return null, and then there is nothing to copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(target);
            // Copied in 64 KB chunks, writing only the bytes actually read each time.
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "cannot copy " + uri, e);
            // A failed copy deletes the partial file so no broken file is handed on.
            target.delete();
            return null;
        } finally {
            close(in);
            close(out);
        }
        // An empty copy of 0 bytes gives null, just like a failed one.
        return target.length() > 0 ? target.getAbsolutePath() : null;
    }

    /**
     * The provider's display name usually carries the original extension. When the provider has
     * none or the query fails, the URI's last path segment is used.
     */
    private String displayName(Uri uri) {
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (RuntimeException ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return uri.getLastPathSegment();
    }

    private String extensionOf(Uri uri, String name, boolean video) {
        if (name != null) {
            int dot = name.lastIndexOf('.');
            // Only a real extension is taken: the dot must not be last and at most five characters
            // may follow it. For example, clip.mp4 gives .mp4, while x.backup (.backup is 7
            // characters) and photo. are rejected.
            if (dot >= 0 && dot < name.length() - 1 && name.length() - dot <= 6) {
                return name.substring(dot);
            }
        }
        // Otherwise the extension comes from the provider's MIME type, so image/png gives .png.
        // Last of all comes a default by kind.
        String type = getContentResolver().getType(uri);
        String extension = type == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
        if (!TextUtils.isEmpty(extension)) {
            return "." + extension;
        }
        return video ? ".mp4" : ".jpg";
    }

    private String mimeOf(Uri uri, String path, boolean video) {
        String type = null;
        // Only content URIs have a type reported by a provider; file paths are judged by their
        // extension.
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            type = getContentResolver().getType(uri);
        }
        if (type == null) {
            // Uri.fromFile makes the path URL-shaped for getFileExtensionFromUrl. The extension is
            // lowercased before lookup, so IMG.JPG still maps to image/jpeg.
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return type != null ? type : (video ? "video/mp4" : "image/jpeg");
    }

    private static long videoDuration(String path) {
        // Duration in ms from the file's metadata. It is 0 when the value is missing or
        // unreadable; a non-numeric value throws NumberFormatException, which the RuntimeException
        // catch also covers.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // release frees the retriever's native resources. A failure here is ignored
                // because the duration is already decided.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Closes quietly, so in copyToAppFolder's finally a failing close of the input does not skip
     * closing the output.
     */
    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
