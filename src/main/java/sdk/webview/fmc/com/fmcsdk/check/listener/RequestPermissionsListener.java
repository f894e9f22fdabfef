/*
 * One no-argument callback run when a permission request succeeds.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

public interface RequestPermissionsListener {
    void requestSuccessCallback();
}
