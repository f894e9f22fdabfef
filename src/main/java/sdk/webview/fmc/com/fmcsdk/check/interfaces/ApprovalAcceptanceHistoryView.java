/*
 * Callbacks a screen implements to receive three approval lookups (task detail, entity detail and
 * full approval log), each called by the presenter after its own request succeeds.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.ApprovalFullLogBean;
import sdk.webview.fmc.com.fmcsdk.bean.UcWfTaskDetailBean;
import sdk.webview.fmc.com.fmcsdk.bean.WfEntityDetailBean;

public interface ApprovalAcceptanceHistoryView extends BaseView {
    void getUcWfTaskDetailSuccess(UcWfTaskDetailBean ucWfTaskDetailBean);
    void getWfEntityDetailSuccess(WfEntityDetailBean wfEntityDetailBean);
    void getApprovalFullLogSuccess(ApprovalFullLogBean approvalFullLogBean);
}
