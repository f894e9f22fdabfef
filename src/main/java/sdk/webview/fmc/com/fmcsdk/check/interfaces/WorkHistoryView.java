/*
 * Single callback delivering the work history bean to the screen.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;

public interface WorkHistoryView extends BaseView {
    void getHistory(WorkHistoryBean workHistoryBean);
}
