/*
 * Loads data for the approval acceptance history screen through three independent requests: task
 * detail, entity detail and full approval log. Each builds its URL from the default address plus a
 * fixed path, sends the user token with two caller arguments, runs the response through
 * ResponseTransformer given the presenter's lifecycle binding, and reports back through the
 * matching view callback. The view must be attached before any call, since each method touches
 * view at once to show loading.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.ApprovalFullLogBean;
import sdk.webview.fmc.com.fmcsdk.bean.UcWfTaskDetailBean;
import sdk.webview.fmc.com.fmcsdk.bean.WfEntityDetailBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.ApprovalAcceptanceHistoryView;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class ApprovalAcceptanceHistoryPresenter extends BasePresenter<ApprovalAcceptanceHistoryView> {
    /**
     * Shows loading first, so each exit path below must hide it: success does so after delivering
     * the bean, onError after the base handling.
     */
    public void getUcWfTaskDetail(String taskId,String type){
        view.showLoading();
        getApi(UserApi.class)
                .getUcWfTaskDetail(getDefaultAddress() + "/uc/wf/task/detail", UserHelper.getToken(),taskId,type)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<UcWfTaskDetailBean>() {
                    // The bean reaches the view before loading is hidden, so the screen can fill
                    // in while the indicator is still up.
                    @Override
                    public void success(UcWfTaskDetailBean ucWfTaskDetailBean) {
                        view.getUcWfTaskDetailSuccess(ucWfTaskDetailBean);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Calling super keeps the base subscriber's error handling before the
                        // loading indicator is cleared.
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    /**
     * Same flow as getUcWfTaskDetail, with the module number sent to the entity-detail path.
     */
    public void getWfEntityDetail(String wofhMoudleNo,String type){
        view.showLoading();
        getApi(UserApi.class)
                .getWfEntityDetail(getDefaultAddress() + "/uc/wf/getWfEntityDetail", UserHelper.getToken(),wofhMoudleNo,type)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<WfEntityDetailBean>() {
                    @Override
                    public void success(WfEntityDetailBean wfEntityDetailBean) {
                        view.getWfEntityDetailSuccess(wfEntityDetailBean);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }

    /**
     * Same flow again for the full approval log, keyed by business id and type.
     */
    public void getApprovalFullLog(String businessId,String type){
        view.showLoading();
        getApi(UserApi.class)
                .getApprovalFullLog(getDefaultAddress() + "/uc/wf/getApprovalFullLog", UserHelper.getToken(),businessId,type)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<ApprovalFullLogBean>() {
                    @Override
                    public void success(ApprovalFullLogBean approvalFullLogBean) {
                        view.getApprovalFullLogSuccess(approvalFullLogBean);
                        view.hideLoading();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideLoading();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }
}
