/*
 * Handles the settings screen's language actions. getLang loads the "PA_DEFAULT_LANG" dictionary
 * list for the view to offer, and setLangList sends the chosen language code for the current user.
 * Both requests carry the "XMLHttpRequest" value and the UserHelper token, and both failures go to
 * setLangListError.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.interfaces.SettingView;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

/**
 * desc   : 设置
 */

public class SettingPresenter extends BasePresenter<SettingView> {
    //切换用户语言
    public void setLangList(final int which, final String code){

        // Posts the user id and the chosen code to /uc/user/changeUserLang. which is not sent; it
        // is only carried so the view gets the selected position back with the code on success.
        // Retry repeats the call with the same pair.
        getApi(UserApi.class).setLangList(getDefaultAddress() + "/uc/user/changeUserLang",
                "XMLHttpRequest",UserHelper.getToken(),
                UserHelper.getUserId(),code)
                .compose(new ResponseTransformer<BaseData>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData baseData) {
                        view.setLangListSuccess(which,code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.setLangListError();
                    }

                    @Override
                    public void onRequestAgain() {
                        setLangList(which,code);
                    }
                });
    }

    //获取多语言接口
    public void getLang() {

        // Fetches the dictionary entries of type "PA_DEFAULT_LANG" from /sys/common/dd/list and
        // hands the whole DDTypeBean to the view. Errors share setLangListError with the change
        // call, and retries do nothing.
        getApi(UserApi.class).getLangList(getDefaultAddress() + "/sys/common/dd/list",
                "XMLHttpRequest",
                UserHelper.getToken(),
                "PA_DEFAULT_LANG")
                .compose(new ResponseTransformer<DDTypeBean>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<DDTypeBean>() {
                    @Override
                    public void success(DDTypeBean baseData) {
                        view.getLangSuccess(baseData);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.setLangListError();
                    }

                    @Override
                    public void onRequestAgain() {

                    }
                });
    }
}
