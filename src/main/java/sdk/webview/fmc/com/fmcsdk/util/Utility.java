/*
 * Static Android helpers for device identity, dp/sp/px conversion, package and manifest lookups,
 * launching system screens (dialer, camera, installer, scanner), and clearing per-user data on
 * logout. Device identity runs getIMEI → getTelId or getUniqueID → getUUID, each step falling back
 * to the next when it yields nothing usable. The camera launchers and the clear methods build the
 * same base directory: the app's external Pictures directory on Android 11 and up, otherwise the
 * internal files directory, followed by "/fmc/" and the APP_NAME preference (default "fmsdk"). The
 * logout helpers share the default SharedPreferences keys "base_address_url", "firstOpen" and
 * "fmc_islogin" with the rest of the SDK.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import sdk.webview.fmc.com.fmcsdk.activity.CaptureActivity;
import sdk.webview.fmc.com.fmcsdk.activity.H5Activity;
import sdk.webview.fmc.com.fmcsdk.activity.LoginActivity;
import sdk.webview.fmc.com.fmcsdk.bean.Auth;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.db.DBManager;
import sdk.webview.fmc.com.fmcsdk.db.Record;

public class Utility {
    private static Intent gpsIntent;
    private static Intent uploadImageIntent;
    public static int width = -1;

    /**
     * Keeps the text between the first "id=" and the first "&", so "a?id=42&b=1" gives "42". With
     * no "&", or an "&" before "id=", substring throws, the trace is printed and the input is
     * returned unchanged.
     */
    public static String getScanCode(String code) {
        try {
            if (code.contains("id=")) {
                code = code.substring(code.indexOf("id=") + 3, code.indexOf("&"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!TextUtils.isEmpty("")) {
                code = "";
            }
        }
        return code;
    }

    /**
     * Hands the file to the system with the package-archive MIME type via ACTION_VIEW, then
     * finishes the calling activity right after starting the intent.
     */
    public static void install(File file, Activity activity) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Checks every running service reported by ActivityManager against ServiceName by full class
     * name; the loop does not stop at a match, and the result is true if any entry matched.
     */
    public static boolean isServiceRunning(Context context, String ServiceName) {
        ActivityManager myManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        boolean isWork = false;
        for (int i = 0; i < runningService.size(); i++) {
            if (ServiceName.equals(runningService.get(i).service.getClassName().toString())) {
                isWork = true;
            }
        }
        return isWork;
    }

    public static SharedPreferences getMutiProcessSharedPrefs(Context context) {
        // MODE_MULTI_PROCESS makes the "mutipro" file reload from disk when another process of the
        // app opens it, so values written in one process can be read in another.
        SharedPreferences preferences = context.getSharedPreferences("mutipro", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        return preferences;
    }


    /**
     * Matches process names exactly, so a secondary process named like "pkg:remote" does not count
     * as packageName being alive.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    public static String getIMEI(Context context) {
        // Both the app's target SDK and the device must be above 26 to take the derived-ID path;
        // for example targetSdk 28 on an API 26 device still queries the telephony device ID.
        if (context.getApplicationInfo().targetSdkVersion > 26 && Build.VERSION.SDK_INT > 26) {
            return getUniqueID(context);
        } else {
            return getTelId(context);
        }
    }

    private static String getTelId(Context context) {
        String telId;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            telId = tm.getDeviceId();
        } catch (Exception e) {
            telId = getUniqueID(context);
        }
        return telId;
    }


    /**
     * A name-based UUID from the UTF-8 bytes of ANDROID_ID gives the same result on every call for
     * the same ID; when that is unavailable getUUID is tried, and a random UUID, which differs on
     * every call, is the last resort.
     */
    private static String getUniqueID(Context context) {
        String id;
        String androidId = getAndroidId(context);
        // An empty ANDROID_ID and this one specific value are both treated as unusable.
        if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId)) {
            try {
                id = UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                id = null;
                e.printStackTrace();
            }
        } else {
            id = null;
        }
        if (TextUtils.isEmpty(id)) {
            id = getUUID();
        }
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    private static String getUUID() {
        // Builds a digit string of "35" plus each Build field's length mod 10, so a BRAND of
        // length 7 adds "7" and one of length 12 adds "2"; its int hash, widened to long, becomes
        // the high half of the UUID.
        String buildInfo = new StringBuilder().append("35").append(Build.BOARD.length() % 10)
                .append(Build.BRAND.length() % 10)
                .append(Build.CPU_ABI != null ? Build.CPU_ABI.length() % 10 : 0)
                .append(Build.DEVICE.length() % 10)
                .append(Build.DISPLAY.length() % 10)
                .append(Build.HOST.length() % 10)
                .append(Build.ID.length() % 10)
                .append(Build.MANUFACTURER.length() % 10)
                .append(Build.MODEL.length() % 10)
                .append(Build.PRODUCT.length() % 10)
                .append(Build.TAGS.length() % 10)
                .append(Build.TYPE.length() % 10)
                .append(Build.USER.length() % 10).toString();
        String serialId = null;
        try {
            if (Build.VERSION.SDK_INT >= 26) {
                // Build.getSerial needs the phone-state permission on API 26 and up and throws
                // without it; that, or a null serial in hashCode, lands in the catch.
                serialId = Build.getSerial();
            } else {
                serialId = Build.SERIAL;
            }
            return new UUID(buildInfo.hashCode(), serialId.hashCode()).toString();
        } catch (Exception e) {
            // A random serial string means this branch yields a different UUID on every call,
            // unlike the normal branch.
            serialId = "serial" + UUID.randomUUID().toString();
            return new UUID(buildInfo.hashCode(), serialId.hashCode()).toString();
        }
    }

    /**
     * Returns the raw Settings.Secure value with no fallback; callers needing a non-empty ID go
     * through getUniqueID.
     */
    public static String getAndroidId(Context context) {
        String androidId = null;
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    public static String getSerialNumber() {
        String serialNumber = null;
        serialNumber = Build.SERIAL;
        return serialNumber;
    }

    /**
     * Uses Build.SERIAL and only falls back to getIMEI when it is null or empty.
     */
    public static String getSerialNumber(Context context) {
        String sn = getSerialNumber();
        if (TextUtils.isEmpty(sn)) {
            sn = getIMEI(context);
        }
        return sn;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        Resources resources = context.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm;
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 10dp at density 2.75 gives 27.5
     * + 0.5 = 28.
     */
    public static final int dp2px(Context context, float dpValue) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int pxValue = (int) (dpValue * dm.density + 0.5f);
        return pxValue;
    }

    /**
     * Inverse of dp2px with the same rounding: 28px at density 2.75 gives 10.18 + 0.5, truncated
     * to 10.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * scaledDensity includes the user's font-size setting, so the same sp value yields more pixels
     * when system fonts are enlarged.
     */
    public static final int sp2px(Context context, float spValue) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int pxValue = (int) (spValue * dm.scaledDensity + 0.5f);
        return pxValue;
    }

    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Reads a <meta-data> entry from this app's manifest by name; an absent name returns null from
     * the Bundle.
     */
    public static Object getMetaData(Context context, String name) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.get(name);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still has to place the
     * call.
     */
    public static void dail(Context context, String phoneNumber) {
        Uri uri = Uri.parse("tel:" + phoneNumber);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(intent);
    }

    public static boolean isExitsSdcard() {
        // Only MEDIA_MOUNTED counts; storage mounted read-only reports false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Reads the top activity class of the single most recent task.
     */
    public static String getTopActivity(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(1);
        if (null != taskInfos) {
            return taskInfos.get(0).topActivity.getClassName();
        }
        return "";
    }


    public static Locale getLocale(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = config.locale;
        return locale;
    }

    /**
     * Opens H5Activity on the "/h5/mytask/" page under the saved base address, with the current
     * token as accessToken; base address B and token T give B/h5/mytask/?accessToken=T. Log files
     * are deleted after the activity is started.
     */
    public static void startLoginActivityForH5Home(Context context) {
        XLog.i("startLoginActivityForH5Home");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Intent intent = new Intent();
        // CLEAR_TASK together with NEW_TASK removes the activities already in the task, so back
        // does not return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("h5_title", "");
        intent.putExtra("hideH5Header", false);
        intent.putExtra("h5_url", prefs.getString("base_address_url", "") + "/h5/mytask/?accessToken=" + UserHelper.getToken());
        intent.setClass(context, H5Activity.class);
        context.startActivity(intent);
        // 删除日志文件
        FileUtil.deleteLogFiles(context);
    }

    /**
     * Full logout: remembers the last login name and server address, marks the user logged out,
     * removes stored Auth and User, deletes cached images and the avatar, and opens LoginActivity.
     */
    public static void startLoginActivityOrClearData(Context context) {
        XLog.i("startLoginActivityOrClearData");
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        //保存用户名
        if (UserHelper.getSavedUser() != null) {
            // The login name is read from the saved User here, before User is removed further
            // down, so the login screen can still prefill it.
            pref.edit().putString("last_login_name", UserHelper.getSavedUser().getRecord().getLoginId()).apply();
        }
        // Copies the current base address into "last_address", storing "" when none was saved.
        pref.edit()
                .putString("last_address",
                        pref.getString("base_address_url", ""))
                .apply();
        pref.edit().putBoolean("fmc_islogin", false).apply();
        PreferencesHelper.remove(Auth.class);
        PreferencesHelper.remove(User.class);
        // 删除图片缓存目录
        clearImageData(context);
        // Clearing "firstOpen" and "h5_test" returns those flags to their defaults for the next
        // session.
        pref.edit().remove("firstOpen").apply();
        pref.edit().remove("h5_test").apply();
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
        // The cached avatar "srcavatar.jpg" is deleted after the login screen has been started.
        String mImagePath = ImageUtils.getImagePath("srcavatar.jpg", context);
        FileUtil.deleteOneFile(mImagePath);
    }

    /**
     * Lighter variant of the logout above: it removes only the stored User, "firstOpen" and the
     * avatar, leaving Auth, "fmc_islogin" and the saved address untouched.
     */
    public static void startLoginActivity(Context context) {
        XLog.i("startLoginActivity");
        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(context);
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        // CLEAR_TOP reuses an existing LoginActivity in the task and drops the activities above
        // it, while NEW_TASK allows a non-Activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // 删除用户数据信息
        PreferencesHelper.remove(User.class);
        pref.edit().remove("firstOpen").apply();
        String mImagePath = ImageUtils.getImagePath("srcavatar.jpg", context);
        FileUtil.deleteOneFile(mImagePath);
    }


    /**
     * 删除H5中的图片
     *
     * @param context
     */
    public static void deleteH5Image(Context context, Record record) {
        // The database row is deleted first; the full-size and thumbnail files are then found from
        // the record's "imageUrl" field, and either one is skipped if it does not exist.
        DBManager.getDBManager(context).delete(record);
        File file = new File(ImageUtils.getH5ImagePath(record.getString("imageUrl"), context));
        if (file.exists()) {
            file.delete();
        }
        File thumfile = new File(ImageUtils.getH5ImageThumPath(record.getString("imageUrl"), context));
        if (thumfile.exists()) {
            thumfile.delete();
        }

    }

    /**
     * Same file cleanup as deleteH5Image for an image that has no database record, keyed by
     * imageUrl alone.
     */
    public static void deleteH5ImageNotUpload(String imageUrl, Context context) {
        File file = new File(ImageUtils.getH5ImagePath(imageUrl, context));
        if (file.exists()) {
            file.delete();
        }
        File thumfile = new File(ImageUtils.getH5ImageThumPath(imageUrl, context));
        if (thumfile.exists()) {
            thumfile.delete();
        }

    }


    /**
     * The result comes back to the caller's onActivityResult with request_code; the "bletooth"
     * extra is always "0" here.
     */
    public static void startScanActivity(Activity context, int request_code) {
        Intent intent = new Intent(context, CaptureActivity.class);
        intent.putExtra("bletooth", "0");
        context.startActivityForResult(intent, request_code);
    }

    public static void startPhotoAcitivity(Activity context, int request_code, String imageName, int cameraFacing) {
        Intent intent1 = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        // cameraFacing is passed as a plain extra that the camera app may read; the overloads
        // below pass 0.
        intent1.putExtra("android.intent.extras.CAMERA_FACING", cameraFacing);
        String path = "";
        if (SdkVersionUtils.checkedAndroid_R()) {  //android 11 访问照相机
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/fmc/"
                    + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        }
        File path1 = new File(path);
        // The base directory is created before the camera writes the photo into the image path
        // under it.
        if (!path1.exists()) {
            path1.mkdir();
        }
        // From API 23 the output location is a content URI from FileProvider with authority
        // "<package>.fileprovider", which must be declared in the manifest with a path covering
        // the image, otherwise getUriForFile throws IllegalArgumentException; older versions pass
        // a plain file URI.
        if (Build.VERSION.SDK_INT >= 23) {
            XLog.i("package:" + context.getApplication().getPackageName());
            Uri imageUri = FileProvider.getUriForFile(context, context.getApplication().getPackageName() + ".fileprovider", new File(ImageUtils.getImagePath(imageName, context)));
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(ImageUtils.getImagePath(imageName, context))));
        }
        context.startActivityForResult(intent1, request_code);
    }

    /**
     * Same as startPhotoAcitivity, but the caller supplies the full output path instead of a name
     * resolved through ImageUtils.
     */
    public static void startPhotoActivityForH5(Activity context, int request_code, String imagePath, int cameraFacing) {
        Intent intent1 = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        intent1.putExtra("android.intent.extras.CAMERA_FACING", cameraFacing);
        String path = "";
        if (SdkVersionUtils.checkedAndroid_R()) {  //android 11 访问照相机
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/fmc/"
                    + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        }
        File path1 = new File(path);
        if (!path1.exists()) {
            path1.mkdir();
        }
        if (Build.VERSION.SDK_INT >= 23) {
            XLog.i("package:" + context.getApplication().getPackageName());
            Uri imageUri = FileProvider.getUriForFile(context, context.getApplication().getPackageName() + ".fileprovider", new File(imagePath));
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        } else {
            intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
        }
        context.startActivityForResult(intent1, request_code);
    }

    /**
     * Deletes the "image" subdirectory under the base directory and everything in it; nothing
     * happens when it is absent.
     */
    public static void clearImageData(Context context) {
        // 删除图片缓存目录 image 及目录下文件
        String path = "";
        if (SdkVersionUtils.checkedAndroid_R()) { //android 11 访问文件
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/fmc/"
                    + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        }
        File imageFile = new File(path + "/image");
        if (imageFile.exists()) {
            FileUtil.deleteFile(imageFile);
        }
    }

    /**
     * Same as clearImageData for the "h5image" subdirectory.
     */
    public static void clearH5ImageData(Context context) {
        // 删除H5图片缓存目录 h5image 及目录下文件
        String path = "";
        if (SdkVersionUtils.checkedAndroid_R()) { //android 11 访问文件
            path = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/fmc/"
                    + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        } else {
            path = context.getFilesDir().getAbsolutePath() + "/fmc/" + PreferenceManager.getDefaultSharedPreferences(context).getString("APP_NAME", "fmsdk");
        }
        File imageFile = new File(path + "/h5image");
        if (imageFile.exists()) {
            FileUtil.deleteFile(imageFile);
        }
    }

    /**
     * Defaults cameraFacing to 0.
     */
    public static void startPhotoActivity(Activity context, int request_code, String imageName) {
        startPhotoAcitivity(context, request_code, imageName, 0);
    }

    /**
     * Defaults cameraFacing to 0.
     */
    public static void startPhotoActivityForH5(Activity context, int request_code, String imagePath) {
        startPhotoActivityForH5(context, request_code, imagePath, 0);
    }


    /**
     * Checks only the GPS provider, so network-based location being on still returns false.
     */
    public static boolean gpsIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 获取应用程序名称
     */
    public  static synchronized String getAppName(Context context) {
        // Resolves the application label through its resource id; a label set as a literal string
        // has labelRes 0, getString then throws, and the catch returns null.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
