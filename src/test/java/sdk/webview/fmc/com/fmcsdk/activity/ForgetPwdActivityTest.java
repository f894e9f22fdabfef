/*
 * Walks the password reset that starts at the login link: send an SMS code, reject a wrong code,
 * accept the right one in the edit-password dialog, then log in with the new password. The stub
 * server supplies the code and stores the new password. The waits poll because the requests answer
 * asynchronously. A second test checks that a destroyed screen ignores an error event sent on
 * RxBus.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.ErrorEvnet;
import sdk.webview.fmc.com.fmcsdk.util.retrofit2.subscriber.RxBus;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;

/** Forgotten password, from the login screen's link, by an SMS code to the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest extends LoginTestBase {

    /**
     * Types the code and presses next, which sends it for checking.
     */
    private void code(ForgetPwdActivity a, String code) {
        ((EditText) a.findViewById(R.id.login_sms_code)).setText(code);
        a.findViewById(R.id.next).performClick();
    }

    @Test
    public void smsCodeResetsPasswordForTheNextLogin() throws Exception {
        open().findViewById(R.id.tv_forget_pwd).performClick();
        ForgetPwdActivity a = Robolectric.buildActivity(ForgetPwdActivity.class, next(ForgetPwdActivity.class)).setup().get();
        ((EditText) a.findViewById(R.id.login_username)).setText("tom");
        a.findViewById(R.id.tv_send_sms).performClick();
        TextView tip = a.findViewById(R.id.tv_haoma_tip);
        TestSupport.waitUntil(() -> tip.isShown());
        // The tip shows the masked phone number the server holds for this user.
        assertEquals(app.getString(R.string.sms_has_send_to) + "138****0001", tip.getText().toString());
        String code = server.lastSmsCode("tom");

        // Picks a code guaranteed to differ from the real one: 111111 if the server's code is
        // 000000, otherwise 000000, so the wrong-code path always runs.
        code(a, "000000".equals(code) ? "111111" : "000000");
        TestSupport.waitUntil(() -> app.getString(R.string.sms_cuowu_guoqi).equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong code, no password-edit dialog may appear.
        assertFalse(ShadowDialog.getLatestDialog() instanceof EditPwdDialog);

        code(a, code);
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EditPwdDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ev_new_pwd)).setText("Tom2024new");
        ((EditText) dialog.findViewById(R.id.ev_again_new_pwd)).setText("Tom2024new");
        dialog.findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(a::isFinishing);
        assertEquals("Tom2024new", server.passwordOf("tom"));

        LoginActivity login = open();
        login(login, "tom", "Abc12345");
        // The old password must now fail with the failed-login toast, and only the new one sets
        // fmc_islogin.
        TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        login(login, "tom", "Tom2024new");
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
    }

    @Test
    public void closedScreenNoLongerAnswersAServerError() throws Exception {
        open().findViewById(R.id.tv_forget_pwd).performClick();
        ActivityController<ForgetPwdActivity> screen = Robolectric.buildActivity(ForgetPwdActivity.class, next(ForgetPwdActivity.class)).setup();
        TextView send = screen.get().findViewById(R.id.tv_send_sms);
        // The button is disabled by hand, so a screen still answering the error would show up as a
        // change to it.
        send.setEnabled(false);
        screen.pause().stop().destroy();
        RxBus.getDefault().send(new ErrorEvnet());
        assertFalse(send.isEnabled());
    }
}
