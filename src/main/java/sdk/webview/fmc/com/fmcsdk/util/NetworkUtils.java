package sdk.webview.fmc.com.fmcsdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.SocketTimeoutException;

import retrofit2.HttpException;
import sdk.webview.fmc.com.fmcsdk.R;

/**
 * Network state and the toast for a failed request.
 */
public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** True when some network is connected. */
    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** True when the connected network is Wi-Fi. */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Tells the user why a request failed: the server answered with an HTTP error, the request
     * timed out, or another network problem.
     */
    public static void exceptionToast(Context context, Throwable e) {
        if (context == null) {
            return;
        }
        int message;
        if (e instanceof HttpException) {
            message = R.string.network_server_error;
        } else if (e instanceof SocketTimeoutException) {
            message = R.string.network_timeout;
        } else {
            message = R.string.network_other;
        }
        ToastUtils.showShort(context, context.getString(message));
    }
}
