package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Keeps objects and a few plain values in the app's default SharedPreferences (the same file
 * the screens read as sharedPrefs). An object is stored as Gson JSON under its class's full
 * name, so there is one saved object per class (User, SystemSetting, AgreementBean, ...).
 * init(Context) must run first (FirstActivity and the app initializer call it).
 */
public class PreferencesHelper {

    private static final String TAG = "PreferencesHelper";
    private static final Gson GSON = new Gson();
    private static Context appContext;

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    private static SharedPreferences prefs() {
        if (appContext == null) {
            throw new IllegalStateException("PreferencesHelper.init(Context) has not been called");
        }
        return PreferenceManager.getDefaultSharedPreferences(appContext);
    }

    /** Saves the object as JSON under its class's name; null is ignored. */
    public static void saveData(Object object) {
        if (object == null) {
            return;
        }
        prefs().edit().putString(object.getClass().getName(), GSON.toJson(object)).apply();
    }

    /**
     * The object saved for this class, or null when none is saved or the saved JSON no longer
     * fits the class.
     */
    public static <T> T getData(Class<T> clazz) {
        String json = prefs().getString(clazz.getName(), null);
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "saved " + clazz.getName() + " does not parse: " + e.getMessage());
            return null;
        }
    }

    public static void saveData(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** The string saved under key, or "" when there is none (or the key holds another type). */
    public static String getData(String key) {
        try {
            return prefs().getString(key, "");
        } catch (ClassCastException e) {
            return "";
        }
    }

    public static void saveBooleanData(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** The boolean saved under key; false when there is none. */
    public static boolean getBooleanData(String key) {
        try {
            return prefs().getBoolean(key, false);
        } catch (ClassCastException e) {
            return false;
        }
    }

    /** Forgets the object saved for this class. */
    public static void remove(Class<?> clazz) {
        prefs().edit().remove(clazz.getName()).apply();
    }
}
