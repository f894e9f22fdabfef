// Stand-in for the JPush client's JPushInterface: keeps the registration id, alias, badge number
// and the stopped flag in the app's SharedPreferences file "jpush_standin" (keys "rid", "alias",
// "badge", "stopped") and reports registration and alias operations to the app's
// JPushMessageService subclass, as the push service would (see JPushDelivery).
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public class JPushInterface {

    /** Error code: the alias is empty or has characters other than letters, digits and _-!@#$&*+=.| */
    private static final int ERROR_ALIAS_INVALID = 6003;
    /** Error code: the alias is longer than 40 bytes (UTF-8). */
    private static final int ERROR_ALIAS_TOO_LONG = 6004;

    static final String PREFS = "jpush_standin";
    private static final String KEY_RID = "rid";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_BADGE = "badge";
    private static final String KEY_STOPPED = "stopped";
    private static final int MAX_NAME_BYTES = 40;

    private JPushInterface() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Starts the push client. The first call registers the device: a registration id is made and
     * reported through onRegister; every call then reports onConnected(true). Nothing is reported
     * while push is stopped.
     */
    public static void init(Context context) {
        SharedPreferences sp = prefs(context);
        String rid = sp.getString(KEY_RID, null);
        boolean fresh = false;
        if (TextUtils.isEmpty(rid)) {
            rid = newRegistrationId();
            sp.edit().putString(KEY_RID, rid).apply();
            fresh = true;
        }
        if (isPushStopped(context)) {
            return;
        }
        if (fresh) {
            JPushDelivery.registered(context, rid);
        }
        JPushDelivery.connected(context, true);
    }

    /** The registration id made by init, or "" before the first init. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_RID, "");
    }

    /** Stops push: messages are no longer delivered until resumePush. */
    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    /** Resumes push after stopPush and reports onConnected(true) when registered. */
    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
        if (!TextUtils.isEmpty(getRegistrationID(context))) {
            JPushDelivery.connected(context, true);
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    /**
     * Binds the alias; the outcome goes to onAliasOperatorResult with the same sequence.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        int error = checkName(alias, ERROR_ALIAS_INVALID, ERROR_ALIAS_TOO_LONG);
        if (error == 0) {
            prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        }
        JPushDelivery.aliasResult(context, new JPushMessage(sequence, error, error == 0 ? alias : null, null));
    }

    /** Keeps the number to show on the launcher icon (0 clears it). */
    public static void setBadgeNumber(Context context, int number) {
        prefs(context).edit().putInt(KEY_BADGE, Math.max(0, number)).apply();
    }

    private static int checkName(String name, int invalid, int tooLong) {
        if (TextUtils.isEmpty(name)) {
            return invalid;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && "_-!@#$&*+=.|".indexOf(c) < 0) {
                return invalid;
            }
        }
        if (name.getBytes(Charset.forName("UTF-8")).length > MAX_NAME_BYTES) {
            return tooLong;
        }
        return 0;
    }

    private static String newRegistrationId() {
        byte[] bytes = new byte[9];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
