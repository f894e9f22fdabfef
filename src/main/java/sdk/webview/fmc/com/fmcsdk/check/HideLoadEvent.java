/*
 * Stateless empty type, so any instance is interchangeable with another.
 */
package sdk.webview.fmc.com.fmcsdk.check;

public class HideLoadEvent {
}
