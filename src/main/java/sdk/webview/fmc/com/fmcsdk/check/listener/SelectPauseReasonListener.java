/*
 * Callback handing the chosen pause-reason record to the listener.
 */
package sdk.webview.fmc.com.fmcsdk.check.listener;

import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;

public interface SelectPauseReasonListener {
    void selectReasonClick(DDTypeBean.RecordsBean recordsBean);
}
