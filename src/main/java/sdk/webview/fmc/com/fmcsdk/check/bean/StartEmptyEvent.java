/*
 * Declares an empty class whose instances carry no data beyond their type.
 */
package sdk.webview.fmc.com.fmcsdk.check.bean;

public class StartEmptyEvent {
}
