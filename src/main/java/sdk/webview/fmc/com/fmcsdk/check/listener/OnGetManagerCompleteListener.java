/*
 * One no-argument callback signalling that the manager lookup completed.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

public interface OnGetManagerCompleteListener {
    void completeCallBack();
}
