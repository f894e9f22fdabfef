/*
 * One no-argument callback for after an acceptance submission.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

public interface OnSubmitAcceptanceListener {
    void submitAcceptanceCallback();
}
