/*
 * Declares an empty class with no fields, constructors or methods.
 */
package sdk.webview.fmc.com.fmcsdk.bean;

public class ErrorEvnet {
}
