/*
 * Single callback delivering a page of run history, flagged as refresh or not.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;

public interface HealthHistoryView extends BaseView {
    void getHistory(RunListPagerBean runListPagerBean,boolean isRefresh);
}
