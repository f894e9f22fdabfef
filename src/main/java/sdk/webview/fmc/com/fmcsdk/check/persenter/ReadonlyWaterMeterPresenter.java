/*
 * Declares a presenter for ReadonlyWaterMeterView that adds nothing beyond BasePresenter.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ReadonlyWaterMeterView;

public class ReadonlyWaterMeterPresenter extends BasePresenter<ReadonlyWaterMeterView> {
}
