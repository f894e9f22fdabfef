/*
 * Callback contract for the inspection check detail screen, adding to BaseView success and failure
 * hooks for status, details, point history, point updates, manager lookup, result types, unchecked
 * points and check completion.
 */
package sdk.webview.fmc.com.fmcsdk.check.interfaces;

import java.util.HashMap;
import java.util.List;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.GetManagerBean;
import sdk.webview.fmc.com.fmcsdk.bean.UnCheckPointBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.GetDetailsBean;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;

public interface CheckDetailsView extends BaseView {
    void getSpStatus(String spStatus,long timestamp);
    /**
     * Unlike getSpStatus, which takes the timestamp as a long, this failure hook receives it as a
     * String.
     */
    void getSpStatusFail(String timestamp);
    void getDetails(GetDetailsBean getDetailsBean);

    void getHistory(WorkHistoryBean workHistoryBean, String pointId, String checkId);

    void updatePointSuccess();

    void updatePointFail(HashMap<String, Object> paramsMap);

    void getManagerSuccess(GetManagerBean.RecordBean recordBean);
    void getResult(DDTypeBean ddTypeBean);
    void getUnCheckPointSuccess(List<UnCheckPointBean.RecordBean> recordBeans);
    void getCheckCompleteSuccess();
}
