package com.telvator.client.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import fmcstub.StubServer;

import java.util.function.BooleanSupplier;

import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.DesUtil;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;

/**
 * What the tests share: the server stand-in at the address the user would set, a logged-in user
 * as the login leaves it, and waiting for answers that arrive through the main looper.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /** Starts the server stand-in on a free port and points base_address_url at it. */
    public static StubServer startServer(Context context) {
        StubServer server = StubServer.start(0);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("base_address_url", server.url()).apply();
        PreferencesHelper.init(context);
        return server;
    }

    /** Saves the user as the login does: a token the server issued, DES-encoded, and fmc_islogin. */
    public static void loginAs(Context context, StubServer server, String loginId, String userId) throws Exception {
        PreferencesHelper.init(context);
        User user = new User();
        User.Record record = new User.Record();
        record.setLoginId(loginId);
        record.setUserId(userId);
        record.setAccessToken(DesUtil.encode(server.tokenFor(loginId)));
        user.setRecord(record);
        PreferencesHelper.saveData(user);
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("fmc_islogin", true).putString("firstOpen", "noFirstOpen")
                .putBoolean("firstOpenAgree", true).apply();
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            Thread.sleep(20);
        }
    }
}
