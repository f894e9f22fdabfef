/*
 * Wraps one private SharedPreferences file, app_prefs, for strings, ints and Gson-serialised
 * objects. getInstance lazily creates a single instance from the application context, so later
 * Context arguments are ignored. Every write goes through one shared Editor followed by apply(),
 * which saves asynchronously. Reads go straight to SharedPreferences.
 */
package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

public class SharedPrefUtils {
    private static final String PREF_NAME = "app_prefs";
    private static SharedPrefUtils instance;
    private SharedPreferences sharedPreferences;
    /**
     * One Editor is reused for all writes; each put applies at once, so separate calls are never
     * batched together.
     */
    private SharedPreferences.Editor editor;
    private Gson gson;

    private SharedPrefUtils(Context context) {
        // 使用应用的上下文获取 SharedPreferences 实例
        sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        gson = new Gson();
    }

    public static synchronized SharedPrefUtils getInstance(Context context) {
        if (instance == null) {
            // 使用应用的上下文创建单例对象
            instance = new SharedPrefUtils(context.getApplicationContext());
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getString(String key, String e) {
        return sharedPreferences.getString(key,e);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void putObject(String key, Object value) {
        String jsonValue = gson.toJson(value);
        putString(key, jsonValue);
    }

    public <T> T getObject(String key, Class<T> classOfT) {
        String jsonValue = getString(key, "");
        // An absent key reads as an empty string, so a missing key, an empty stored value and a
        // Gson parse failure all return null.
        if (jsonValue.isEmpty()) {
            return null;
        }
        try {
            return gson.fromJson(jsonValue, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    public void clear() {
        editor.clear().apply();
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }
}
