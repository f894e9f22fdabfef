/*
 * Declares an empty class with no fields or methods.
 */
package sdk.webview.fmc.com.fmcsdk.util;

public class UpLoadEvent {
}
