/*
 * Drives the forgotten-password flow against the user API: asking the server to text a code for a
 * user name, checking the code the user enters, and setting a new password. Each call builds its
 * request URL from getDefaultAddress() and routes the response through a ResponseTransformer given
 * the presenter's bindToLifeCycle(). It then maps the outcomes onto ForgetPwdView callbacks. The
 * three calls share no state in this class.
 */
package sdk.webview.fmc.com.fmcsdk.presenter;

import android.net.Uri;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseData;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.base.UserApi;
import sdk.webview.fmc.com.fmcsdk.bean.CheckPhoneSmsBean;
import sdk.webview.fmc.com.fmcsdk.bean.ResultBean;
import sdk.webview.fmc.com.fmcsdk.interfaces.ForgetPwdView;
import sdk.webview.fmc.com.fmcsdk.util.AESUtil;
import sdk.webview.fmc.com.fmcsdk.util.StringUtils;
import sdk.webview.fmc.com.fmcsdk.util.ToastUtils;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ApiFactory;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.observer.ResponseTransformer;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.ResponseSubscriber;

public class ForgetPwdPresenter extends BasePresenter<ForgetPwdView> {


    /**
     * userName is URL-encoded before it is appended to the query string.
     */
    public void sendUserNameMessage(String userName){
        getApi(UserApi.class).sendUserNameMessage(getDefaultAddress()+"/uc/mobile/sendUserNameMessage?userName="+Uri.encode(userName))
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<ResultBean>(view) {
                    @Override
                    public void success(ResultBean data) {
                        // Status is compared as the string "200"; any other value, including null,
                        // counts as a failed send.
                        if ("200".equals(data.getStatus())) {
                            view.sendSmsSuccess(data.getRecord());
                        } else {
                            view.sendSmsFail();
                        }
                    }
                    @Override
                    public void onError(Throwable e) {
                        // The view is told of failure first, and the base handler then still
                        // receives the error.
                        view.sendSmsFail();
                        super.onError(e);
                    }

                    @Override
                    public void onRequestAgain() {
                        // A retry request is not re-sent here; it is reported to the view as a
                        // failed send.
                        view.sendSmsFail();
                    }
                });

    }


    public void checkForpwdSms(String sms) {
        // The entered code travels as the phoneCode field, which generateRequestBody turns into
        // the parameter map the API call takes.
        Map<String,String> map=new HashMap<>();
        map.put("phoneCode",sms);
        // Only a fixed marker is logged, not the code itself.
        Log.e("ForgetPwdPresenter","checkForpwdSms---phoneCode");
        Map params = StringUtils.generateRequestBody(map);
        getApi(UserApi.class).checkFpwSms(getDefaultAddress()+"/uc/mobile/checkMessage",params)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<CheckPhoneSmsBean>(view) {
                    @Override
                    public void success(CheckPhoneSmsBean data) {
                        if (data.getRecord().isCheck()){
                            view.checkForpwdSmsSuccess();
                        }else {
                            // When the server reports the check as false, only a toast is shown
                            // and checkForpwdSmsSuccess is not called.
                            ToastUtils.showShort(view.getViewContext(), view.getViewContext().getResources().getString(R.string.sms_cuowu_guoqi));
                        }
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
    public void editPwd(String userName, String oldPwd, String newPwd,String type) {
        Map<String, String> map = new HashMap<>();
        map.put("username", userName);
        // Old and new passwords, plus the default from the PWD_INIT setting, are passed through
        // encryptAESExpand before being put in the request.
        map.put("loginOldPwd", AESUtil.encryptAESExpand(oldPwd));
        map.put("loginNewPwd", AESUtil.encryptAESExpand(newPwd));
        map.put("defaultPwd", AESUtil.encryptAESExpand(UserHelper.getSysSettingsValueBycode("PWD_INIT")));
        // Complexity and length settings are sent as plain values alongside the encrypted
        // passwords.
        map.put("pwdComplexity",  UserHelper.getSysSettingsValueBycode("PWD_COMPLEXITY"));
        map.put("pwdLen", UserHelper.getSysSettingsValueBycode("PWD_LEN"));
        map.put("type", type);
        map.put("encrypted", "3");
        Map params = StringUtils.generateRequestBody(map);
        // This request is built through ApiFactory directly, with an empty second argument,
        // instead of through getApi and a token.
        ApiFactory.getFactory().create(UserApi.class).updatePwd(getDefaultAddress() + "/pa/common/staff/updateByUnamePwd", "", params)
                .compose(new ResponseTransformer<>(bindToLifeCycle()))
                .subscribe(new ResponseSubscriber<BaseData>() {
                    @Override
                    public void success(BaseData data) {
                        // Only success reaches the view; errors go solely to the base handler and
                        // a retry request does nothing.
                        view.updatePwdSuccess();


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
