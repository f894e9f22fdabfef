package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.text.TextUtils;

import sdk.webview.fmc.com.fmcsdk.bean.User;

/**
 * Whether the signed-in user still has the initial password.
 */
public class PasswordUtils {

    /**
     * True when the password the user signed in with differs from the system's initial password
     * (setting PWD_INIT, "123456" when unset), i.e. it has been changed. With no saved user or no
     * saved password there is nothing to compare and true is returned.
     */
    public static boolean isModfiyPassword(Context context) {
        User user = UserHelper.getSavedUser();
        if (user == null || user.getRecord() == null || TextUtils.isEmpty(user.getRecord().getPassword())) {
            return true;
        }
        String initial = UserHelper.getSysSettingsValueBycode("PWD_INIT");
        return !TextUtils.equals(user.getRecord().getPassword(), TextUtils.isEmpty(initial) ? "123456" : initial);
    }
}
