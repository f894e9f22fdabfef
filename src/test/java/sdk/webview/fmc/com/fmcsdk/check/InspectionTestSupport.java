package sdk.webview.fmc.com.fmcsdk.check;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.AppAutoInitializer;
import com.telvator.client.app.activity.FirstActivity;

import fmcstub.StubServer;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import sdk.webview.fmc.com.fmcsdk.bean.SystemSetting;
import sdk.webview.fmc.com.fmcsdk.check.activity.CheckDetailsActivity;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/** Shared steps of the inspection tests: tom logged in, the task opened as the H5 page opens it. */
final class InspectionTestSupport {
    private InspectionTestSupport() {
    }

    /**
     * Tom logged in (with the system settings the login stores), the app started from the launcher
     * (which writes the default settings) and the SDK set up as a consented start does.
     */
    static void login(Application app, StubServer server) throws Exception {
        TestSupport.loginAs(app, server, "tom", "10001");
        PreferencesHelper.saveData(new Gson().fromJson(get(server, "/uc/mobile/sett"), SystemSetting.class));
        start(FirstActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        AppAutoInitializer.getInstance().initNeedPermissionsSDK(app);
    }

    /** A follow-up request to the server stand-in as tom; the answer's JSON. */
    static String get(StubServer server, String path) {
        Request request = new Request.Builder().url(server.url() + path)
                .header("accessToken", server.tokenFor("tom")).build();
        try {
            return new OkHttpClient().newCall(request).execute().body().string();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The task as /insp/mobtask/getdetail shows it. */
    static JsonObject task(StubServer server, String id) {
        return new Gson().fromJson(get(server, "/insp/mobtask/getdetail?id=" + id), JsonObject.class)
                .getAsJsonObject("record");
    }

    static JsonObject point(JsonObject task, int index) {
        return task.getAsJsonArray("points").get(index).getAsJsonObject();
    }

    /** What H5 handler 139 does for showNativeInspectionDetial(json); returns the started screen. */
    static CheckDetailsActivity open(Application app, String json) throws Exception {
        JsonObject o = new Gson().fromJson(json, JsonObject.class);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("id", o.get("id").getAsString())
                .putString("taskId", o.get("taskId").getAsString()).putInt("curPage", -1)
                .putString("curWorkid", "").apply();
        Activity host = Robolectric.setupActivity(Activity.class);
        CheckDetailsActivity.startActivity(host, json);
        Intent intent = shadowOf(host).getNextStartedActivity();
        CheckDetailsActivity screen = start(CheckDetailsActivity.class, intent);
        TestSupport.waitUntil(() -> screen.findViewById(sdk.webview.fmc.com.fmcsdk.R.id.tv_name) != null
                && ((android.widget.TextView) screen.findViewById(sdk.webview.fmc.com.fmcsdk.R.id.tv_name)).length() > 0);
        return screen;
    }

    private static final List<ActivityController<?>> STARTED = new ArrayList<>();

    /** Starts a screen for an intent the app built; closeAll() ends it after the test. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        STARTED.add(controller);
        return controller.get();
    }

    /** Ends the screens the test started, so none of them hears the next test's events. */
    static void closeAll() {
        for (ActivityController<?> c : STARTED) {
            c.pause().stop().destroy();
        }
        STARTED.clear();
    }

    /** The newest window on screen (popup or dialog) that holds a view with this id. */
    static View popup(int id) {
        Object global = ReflectionHelpers.callStaticMethod(
                ReflectionHelpers.loadClass(InspectionTestSupport.class.getClassLoader(), "android.view.WindowManagerGlobal"),
                "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        View[] found = new View[1];
        try {
            TestSupport.waitUntil(() -> {
                for (int k = views.size() - 1; k >= 0 && found[0] == null; k--) {
                    found[0] = views.get(k).findViewById(id) != null ? views.get(k) : null;
                }
                return found[0] != null;
            });
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return found[0];
    }

    /** Row n of a list, laid out as the screen would draw it. */
    static View row(View root, int listId, int n) {
        android.support.v7.widget.RecyclerView list = root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(n).itemView;
    }

    static void clickRow(View root, int listId, int n) {
        row(root, listId, n).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id) {
        return ((android.widget.TextView) screen.findViewById(id)).getText().toString();
    }

    static void type(View root, int id, String text) {
        ((android.widget.TextView) root.findViewById(id)).setText(text);
    }

    static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
