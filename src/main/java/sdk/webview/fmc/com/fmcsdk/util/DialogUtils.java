package sdk.webview.fmc.com.fmcsdk.util;

import android.app.Activity;
import android.content.Context;

import sdk.webview.fmc.com.fmcsdk.dialog.CenterCommDialog;
import sdk.webview.fmc.com.fmcsdk.interfaces.OnDialogSureListener;

/**
 * Shows the one-button notice dialog, and keeps whether the user has accepted the warning about
 * the server's certificate (dialogSSL): once true, RetrofitFactory builds clients that no longer
 * check it.
 */
public class DialogUtils {

    /** Set by the callers when the user confirms the certificate warning. */
    public static boolean dialogSSL = false;

    private static final DialogUtils INSTANCE = new DialogUtils();
    private CenterCommDialog showing;

    public static DialogUtils insertDialog() {
        return INSTANCE;
    }

    /**
     * Shows a CenterCommDialog with these arguments (isLogin false: confirming also goes back to
     * the login screen). While one is still showing no second one is opened, so a burst of failed
     * requests gives one dialog. Nothing is shown for a finishing activity.
     */
    public void dialogCenterComm(Context context, String tips, String msg, boolean isLogin, OnDialogSureListener listener) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (showing != null && showing.isShowing()) {
            return;
        }
        showing = new CenterCommDialog(context, tips, msg, isLogin, listener);
        showing.show();
    }
}
