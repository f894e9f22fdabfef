/*
 * Callback with no arguments fired on a dialog's confirm action.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

/**
 * dialog 确定点击监听
 */

public interface OnDialogSureListener {

    void onDialogSureListener();
}
