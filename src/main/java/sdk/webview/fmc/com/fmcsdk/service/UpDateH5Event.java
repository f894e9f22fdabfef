/*
 * Empty class; an instance carries no data beyond its type.
 */
package sdk.webview.fmc.com.fmcsdk.service;

public class UpDateH5Event {
}
