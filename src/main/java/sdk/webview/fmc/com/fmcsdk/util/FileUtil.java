package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogStringListener;

/**
 * File helpers: H5 thumbnails as base64, sizes, deletion.
 */
public class FileUtil {

    private static final String TAG = "FileUtil";
    /** Longest side of an H5 thumbnail, in pixels. */
    private static final int THUMB_MAX_SIDE = 480;
    private static final int THUMB_QUALITY = 80;
    /** Log files older than this are removed by deleteLogFiles. */
    private static final long LOG_KEEP_MS = 7L * 24 * 60 * 60 * 1000;

    /**
     * Makes the thumbnail of the H5 photo imageName (longest side at most 480 px, EXIF rotation
     * applied, JPEG) at ImageUtils.getH5ImageThumPath and returns it as base64 (no line breaks).
     * Returns "" when the photo is missing or is not a picture.
     */
    public static String encodeBase64FileToThumToH5(String imageName, Context context) {
        String source = ImageUtils.getH5ImagePath(imageName, context);
        String thumbPath = ImageUtils.getH5ImageThumPath(imageName, context);
        byte[] thumb = makeThumbnail(source);
        if (thumb == null) {
            return "";
        }
        try {
            ImageUtils.writeBytes(thumb, new File(thumbPath));
        } catch (IOException e) {
            Log.e(TAG, "thumbnail " + thumbPath + ": " + e.getMessage());
        }
        return Base64.encodeToString(thumb, Base64.NO_WRAP);
    }

    /**
     * Same as encodeBase64FileToThumToH5, the result handed to the listener on the calling thread.
     */
    public static void encodeBase64FileToThumToH5Listener(String imageName, Context context, OnDialogStringListener listener) {
        String result = encodeBase64FileToThumToH5(imageName, context);
        if (listener != null) {
            listener.onDialogSureListener(result);
        }
    }

    private static byte[] makeThumbnail(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longest = Math.max(bounds.outWidth, bounds.outHeight);
        while (longest / (sample * 2) >= THUMB_MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int side = Math.max(width, height);
        if (side > THUMB_MAX_SIDE) {
            float scale = THUMB_MAX_SIDE / (float) side;
            int w = Math.max(1, Math.round(width * scale));
            int h = Math.max(1, Math.round(height * scale));
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            bitmap = scaled;
        }
        bitmap = ImageUtils.rotaingImageView(ImageUtils.readPictureDegree(path), bitmap);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, THUMB_QUALITY, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * The whole file as base64 (no line breaks). A "file://" prefix is accepted. Returns "" when
     * the file is missing or unreadable.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            Log.e(TAG, "imageToBase64 " + path + ": " + e.getMessage());
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Length of the file in bytes; 0 when it does not exist. */
    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0;
    }

    /** Deletes one file. True when it was there and is gone. */
    public static boolean deleteOneFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        if (!file.delete()) {
            Log.w(TAG, "could not delete " + file);
        }
    }

    /**
     * Removes run-log files (the per-app "log" folder that FMCLog writes and the upload-log
     * screen lists) last written more than seven days ago.
     */
    public static void deleteLogFiles(Context context) {
        File dir = new File(ImageUtils.getFmcDir(context) + Constant.LOGPATH);
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        long limit = System.currentTimeMillis() - LOG_KEEP_MS;
        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(".log") && file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    /** Human-readable size: "0B", "512B", "1.50KB", "2.00MB", "1.20GB". */
    public static String formatFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (size <= 0) {
            return "0B";
        } else if (size < 1024) {
            return size + "B";
        } else if (size < 1024L * 1024) {
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        } else {
            return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
        }
    }
}
