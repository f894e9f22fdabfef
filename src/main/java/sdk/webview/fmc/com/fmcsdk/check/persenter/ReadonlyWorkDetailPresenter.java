/*
 * Declares a presenter for ReadonlyWorkDetailView that adds nothing beyond BasePresenter.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ReadonlyWorkDetailView;

public class ReadonlyWorkDetailPresenter extends BasePresenter<ReadonlyWorkDetailView> {
}
