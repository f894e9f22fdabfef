/*
 * Callbacks a login screen implements to receive the outcomes of SMS sending, login, agreement
 * fetching, system settings, username and password checks, the SSO setting and tips requests.
 * Pairs such as sysSettingsInfoSuccess and sysSettingsInfoSucess are separate methods with
 * different signatures, so implementers must provide each one.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;
import sdk.webview.fmc.com.fmcsdk.bean.AgreementBean;
import sdk.webview.fmc.com.fmcsdk.bean.SysSettingsInfoBean;

public interface LoginView extends BaseView {
    void sendSmsSuccess();

    void sendSmsFail();

    void loginSuccess();

    void connentError(Throwable message);

    void agreementContent(AgreementBean record, boolean is);

    void AgreementDiffer();

    void sysSettingsInfoSuccess(SysSettingsInfoBean record);

    void sysSettingsInfoFail();

    void checkBuUnamepwdSuccess(String msg);

    void updatePwdSuccess();

    void checkBuUnamepwdFailure(String mobile, String yanz);

    void getXiYouSSOSettingSuccess(boolean isXiYouSSO);

    void getTipsSuccess(String tips);

    void loginSuccessSuccess(String record);

    void sysSettingsInfoSucess();

    void sysSettingsInfoFaiture();
}
