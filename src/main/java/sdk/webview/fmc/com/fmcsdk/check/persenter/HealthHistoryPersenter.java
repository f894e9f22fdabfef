package sdk.webview.fmc.com.fmcsdk.check.persenter;

import java.util.HashMap;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.check.bean.RunListPagerBean;
import sdk.webview.fmc.com.fmcsdk.check.interfaces.HealthHistoryView;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class HealthHistoryPersenter extends BasePresenter<HealthHistoryView> {
    private int pageNum = 1;
    private int pageSize = 20;

    /**
     * Refresh resets to page 1, and every other call advances the page before requesting. For
     * example, a refresh followed by two more calls asks for pages 1, 2 and 3. A failed load-more
     * call steps pageNum back, so the next call asks for that page again.
     */
    public void getDetails(boolean isRefresh, String assetId, String type, String staffId, String des) {
        if (isRefresh) {
            pageNum = 1;
        } else {
            pageNum++;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("assetId", assetId);
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("type", type);
        if (!StringUtils.isEmpty(des)) {
            params.put("description", des);
        }

        // isRefresh is captured per call, so the view knows whether to replace or append this
        // page.
        getApi(UserApi.class).apiGetHistory(getDefaultAddress() + "/asset/h5/run/listpage", UserHelper.getToken(), staffId, params).compose(new ResponseTransformer<>(bindToLifeCycle())).subscribe(new ResponseSubscriber<RunListPagerBean>(view) {
            @Override
            public void success(RunListPagerBean data) {
                view.getHistory(data, isRefresh);
            }

            @Override
            public void onError(Throwable e) {
                if (!isRefresh && pageNum > 1) {
                    pageNum--;
                }
                super.onError(e);
            }

            @Override
            public void onRequestAgain() {
            }
        });
    }
}
