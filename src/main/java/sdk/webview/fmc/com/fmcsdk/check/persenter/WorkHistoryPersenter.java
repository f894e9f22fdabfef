/*
 * Requests the history of one check option within an inspection order and passes the parsed
 * WorkHistoryBean to a WorkHistoryView. Errors only get the base subscriber handling, and
 * onRequestAgain does nothing.
 */
package sdk.webview.fmc.com.fmcsdk.check.persenter;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.check.bean.WorkHistoryBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.WorkHistoryView;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class WorkHistoryPersenter extends BasePresenter<WorkHistoryView> {

    public void getDetails(String orderId, String optionId) {

        getApi(UserApi.class).apiGetHistory(getDefaultAddress() + "/insp/mobtask/getoptionhist",
                UserHelper.getToken(),
                Long.valueOf(orderId),
                optionId).compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<WorkHistoryBean>(view) {
                    @Override
                    public void success(WorkHistoryBean workHistoryBean) {
                        view.getHistory(workHistoryBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }
}
