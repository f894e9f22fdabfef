/*
 * Callback fired when a dialog's confirm action yields a string.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

/**
 * dialog 字符串监听
 */

public interface OnDialogStringListener {
    void onDialogSureListener(String s);
}
