/*
 * Presenter for DemoView, adding nothing to what BasePresenter supplies.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.interfaces.DemoView;

public class DemoPresenter extends BasePresenter<DemoView> {
}
