/*
 * Callback that receives the outcome of a network reachability check as a single boolean.
 */
package sdk.webview.fmc.com.fmcsdk.util;

public interface NetCheckCallback {
    void onResult(boolean isNetOnline);
}
