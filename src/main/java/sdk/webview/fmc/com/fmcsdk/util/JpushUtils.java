package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.JPushInterface;

/**
 * Starts push for the signed-in user: the push client is allowed to run, started (or resumed
 * after the login screen stopped it), and bound to the user's alias. The alias is the
 * environment flag the server gave (saved as JPUSH_ALIAS) joined to the user id by "_", or the
 * user id alone when there is no flag. The outcome of the alias binding arrives at the app's
 * push message service (onAliasOperatorResult).
 */
public class JpushUtils {

    private static final String TAG = "JpushUtils";
    private static final AtomicInteger SEQUENCE = new AtomicInteger(1);

    public void startPush(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        JCollectionAuth.setAuth(app, true);
        JPushInterface.init(app);
        if (JPushInterface.isPushStopped(app)) {
            JPushInterface.resumePush(app);
        }
        String alias = buildAlias(PreferencesHelper.getData(Constant.JPUSH_ALIAS), UserHelper.getUserId());
        if (TextUtils.isEmpty(alias)) {
            Log.w(TAG, "no signed-in user, push started without alias");
            return;
        }
        JPushInterface.setAlias(app, SEQUENCE.getAndIncrement(), alias);
    }

    static String buildAlias(String flag, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        if (TextUtils.isEmpty(flag)) {
            return userId;
        }
        return flag + "_" + userId;
    }
}
