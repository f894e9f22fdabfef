package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Where the SDK keeps its pictures, and small picture helpers.
 * <p>
 * Every folder hangs off the per-app folder that Utility and the screens build the same way:
 * files dir (external Pictures dir on Android 11+) + "/fmc/" + the APP_NAME preference ("fmsdk"
 * when unset). Below it: "/image" (avatar and other shown pictures), "/h5image" (photos handed to
 * H5 and uploaded; thumbnails in "/h5image/thum"), "/bg" (start and about backgrounds downloaded
 * from the system settings; kept when the image cache is cleared).
 */
public class ImageUtils {

    private static final String TAG = "ImageUtils";
    private static final String THUM_DIR = "/thum";
    private static final String BG_DIR = "/bg";
    private static final AtomicInteger NAME_COUNTER = new AtomicInteger();
    private static OkHttpClient client;

    /**
     * The per-app folder, e.g. .../files/fmc/gmy. Not created here.
     */
    static String getFmcDir(Context context) {
        String appName = PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        File root;
        if (SdkVersionUtils.checkedAndroid_R()) {
            root = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            root = context.getFilesDir();
        }
        return root.getAbsolutePath() + "/fmc/" + appName;
    }

    /**
     * dir + "/" + name, with dir created when missing so the caller can write the file.
     */
    private static String inDir(String dir, String name) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return dir + "/" + (name == null ? "" : name);
    }

    /** Path of a shown picture (avatar, scans): .../image/name. */
    public static String getImagePath(String imageName, Context context) {
        return inDir(getFmcDir(context) + Constant.IMAGEPATH, imageName);
    }

    /** Path of a downloaded background (StartBG / AboutBG preference value): .../bg/name. */
    public static String getBackgroundImagePath(String imageName, Context context) {
        return inDir(getFmcDir(context) + BG_DIR, imageName);
    }

    /** Path of a photo handed to H5 or uploaded: .../h5image/name. */
    public static String getH5ImagePath(String imageName, Context context) {
        return inDir(getFmcDir(context) + Constant.H5IMAGEPATH, imageName);
    }

    /** Path of the thumbnail of an H5 photo: .../h5image/thum/name. */
    public static String getH5ImageThumPath(String imageName, Context context) {
        return inDir(getFmcDir(context) + Constant.H5IMAGEPATH + THUM_DIR, imageName);
    }

    /**
     * A new picture name without extension: the current time in milliseconds followed by a
     * three-digit sequence, so two names made in the same millisecond differ. Contains no dot,
     * because callers cut names at the first dot to get the id.
     */
    public static String getImageName(Context context) {
        int seq = NAME_COUNTER.getAndIncrement() % 1000;
        return System.currentTimeMillis() + String.format(java.util.Locale.US, "%03d", seq);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return Utility.getDisplayMetrics(context);
    }

    /**
     * Removes a "data:...;base64," prefix, if any, and decodes.
     */
    static byte[] decodeBase64(String base64) {
        if (base64 == null) {
            return null;
        }
        String data = base64.trim();
        int comma = data.indexOf("base64,");
        if (data.startsWith("data:") && comma >= 0) {
            data = data.substring(comma + "base64,".length());
        }
        try {
            return Base64.decode(data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad base64: " + e.getMessage());
            return null;
        }
    }

    /**
     * Writes the decoded bytes to path. Returns false when the text does not decode or the file
     * cannot be written.
     */
    public static boolean base64ToImage(String base64, String path) {
        byte[] bytes = decodeBase64(base64);
        if (bytes == null || bytes.length == 0 || TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            writeBytes(bytes, new File(path));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "base64ToImage " + path + ": " + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the decoded picture to path and returns it as a Bitmap; null when the text is not
     * a picture (nothing is written then).
     */
    public static Bitmap base64ToBitmap(String base64, String path) {
        byte[] bytes = decodeBase64(base64);
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return null;
        }
        try {
            writeBytes(bytes, new File(path));
        } catch (IOException e) {
            Log.e(TAG, "base64ToBitmap " + path + ": " + e.getMessage());
        }
        return bitmap;
    }

    static void writeBytes(byte[] bytes, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * Rotation, in degrees (0, 90, 180 or 270), recorded in the picture's EXIF orientation.
     * 0 when the file has none or cannot be read.
     */
    public static int readPictureDegree(String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return 0;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            Log.e(TAG, "readPictureDegree " + path + ": " + e.getMessage());
            return 0;
        }
    }

    /**
     * The bitmap turned clockwise by angle degrees. Returns the input when it is null or the
     * angle is 0.
     */
    public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "rotaingImageView: out of memory");
            return bitmap;
        }
    }

    private static synchronized OkHttpClient httpClient() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    /**
     * Downloads a background picture in the background into getBackgroundImagePath(name). name ends with
     * "_" + the preference key ("..._StartBG", "..._AboutBG"); once the file is there, that key
     * is set to name, which WelcomeActivity and the about screen read back. A file already
     * downloaded under this name is not fetched again.
     */
    public static void downloadImage(final Context context, final String url, final String name, final SharedPreferences prefs) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return;
        }
        final String key = name.substring(name.lastIndexOf('_') + 1);
        final File target = new File(getBackgroundImagePath(name, context.getApplicationContext()));
        if (target.isFile() && target.length() > 0) {
            prefs.edit().putString(key, name).apply();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File temp = new File(target.getPath() + ".part");
                try {
                    Request request = new Request.Builder().url(url).build();
                    Response response = httpClient().newCall(request).execute();
                    try {
                        if (!response.isSuccessful() || response.body() == null) {
                            Log.e(TAG, "downloadImage " + url + ": HTTP " + response.code());
                            return;
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                    } finally {
                        response.close();
                    }
                    if (temp.length() > 0 && temp.renameTo(target)) {
                        prefs.edit().putString(key, name).apply();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "downloadImage " + url + ": " + e.getMessage());
                } finally {
                    if (temp.exists()) {
                        temp.delete();
                    }
                }
            }
        }, "downloadImage").start();
    }
}
