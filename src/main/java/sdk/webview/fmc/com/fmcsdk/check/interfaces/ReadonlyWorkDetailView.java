/*
 * Adds no methods of its own, so only BaseView's contract applies.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

public interface ReadonlyWorkDetailView extends BaseView {
}
