/*
 * Declares an empty class; it holds no state or behavior.
 */
package sdk.webview.fmc.com.fmcsdk.util;

public class UpdateApkManager{
}
