/*
 * Sends user feedback text to the server and reports the result on the attached view. submit
 * rejects blank input with a toast. Otherwise it shows loading and posts the text with the current
 * token to the feedback endpoint. On success it toasts and tells the view the submission
 * succeeded.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import android.text.TextUtils;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.CommonApi;
import sdk.webview.fmc.com.fmcsdk.interfaces.FeedBackView;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class FeedBackPresenter extends BasePresenter<FeedBackView> {
    public void submit(final String message){
        // TextUtils.isEmpty treats both null and "" as blank, so neither reaches the server.
        if(TextUtils.isEmpty(message)){
            ToastUtils.showShort(view.getViewContext(),view.getViewContext().getString(R.string.input_feed_back));
            return;
        }
        view.showLoading();
        getApi(CommonApi.class).submitFeedBack(getDefaultAddress()+"/uc/mobile/feedback", UserHelper.getToken(),message)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>(view) {
                    @Override
                    public void success(BaseData data) {
                        ToastUtils.showShort(view.getViewContext(),view.getViewContext().getString(R.string.submit_ok));
                        view.submitSuccess();
                    }
                    @Override
                    public void onRequestAgain() {
                        // A retry re-enters submit with the same text, so loading is shown again
                        // and a new request goes out.
                        submit(message);
                    }
                });
    }
}
