/*
 * queryMedia runs one content resolver query with a fixed projection, sorted by DATE_TAKEN
 * descending. It turns each row into a MediaFile through the string and number helpers, which give
 * null or 0 for a column the provider does not have. ImagePickerActivity uses it to look up a
 * single picked video.
 */
package sdk.webview.fmc.com.fmcsdk.imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;

import sdk.webview.fmc.com.fmcsdk.imagepicker.bean.MediaFile;

/**
 * Reads videos from the media store: every row under the given URI (the whole collection, or a
 * single video's URI), newest first, skipping rows whose file is gone or empty.
 */
public class VideoScanner {

    /**
     * Columns read for each row. DATA is the file path, and a row must have one to be kept.
     */
    private static final String[] PROJECTION = {
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.Video.Media.SIZE
    };

    private final Context context;

    public VideoScanner(Context context) {
        this.context = context;
    }

    public ArrayList<MediaFile> queryMedia(Uri uri) {
        ArrayList<MediaFile> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, PROJECTION, null, null,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC");
            // A null cursor, returned when the provider cannot run the query, gives an empty list.
            if (cursor == null) {
                return result;
            }
            while (cursor.moveToNext()) {
                String path = string(cursor, MediaStore.Video.Media.DATA);
                // Stale rows are skipped before any other column is read.
                if (path == null || !new File(path).exists()) {
                    continue;
                }
                MediaFile file = new MediaFile();
                file.setPath(path);
                file.setMime(string(cursor, MediaStore.Video.Media.MIME_TYPE));
                file.setFolderId(string(cursor, MediaStore.Video.Media.BUCKET_ID));
                file.setFolderName(string(cursor, MediaStore.Video.Media.BUCKET_DISPLAY_NAME));
                file.setDuration(number(cursor, MediaStore.Video.Media.DURATION));
                file.setDateToken(number(cursor, MediaStore.Video.Media.DATE_TAKEN));
                long size = number(cursor, MediaStore.Video.Media.SIZE);
                // A SIZE of 0 or a missing one falls back to the file's length on disk; for
                // example, 0 in the store but 5 MB on disk keeps 5 MB. If both are 0, the row is
                // dropped just below.
                file.setSize(size > 0 ? size : new File(path).length());
                if (file.getSize() <= 0) {
                    continue;
                }
                result.add(file);
            }
        } catch (RuntimeException e) {
            // a provider that does not know a column or refuses the query: no videos from it
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a column the cursor lacks, and that is returned here as
        // null.
        return index >= 0 ? cursor.getString(index) : null;
    }

    private static long number(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A NULL value reads as 0 rather than going through getLong, whose behaviour on NULL the
        // Cursor contract leaves to the implementation.
        return index >= 0 && !cursor.isNull(index) ? cursor.getLong(index) : 0;
    }
}
