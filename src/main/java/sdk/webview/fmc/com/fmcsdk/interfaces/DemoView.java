/*
 * Marker view contract that adds nothing beyond what BaseView declares.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

public interface DemoView extends BaseView {
}
