/*
 * Callbacks a password-recovery screen receives for SMS sending, SMS checking and password-update
 * results.
 */
package sdk.webview.fmc.com.fmcsdk.interfaces;

import sdk.webview.fmc.com.fmcsdk.base.BaseView;

public interface ForgetPwdView extends BaseView {
    void sendSmsSuccess(String message);

    void sendSmsFail();

    void updatePwdSuccess();

    void checkForpwdSmsSuccess();
}
