/*
 * Drives LoginActivity under Robolectric against the stub server from LoginTestBase, through
 * password, SMS, forced password change, language, agreement and SSO logins. Each test opens the
 * screen with open(), acts on views by id, then checks the shared preferences, the saved User and
 * the next started activity, with assertLoggedIn as the common end check. Results that arrive
 * after a server reply are polled with TestSupport.waitUntil, while timer-driven UI such as the
 * SMS countdown is moved on by idling the main looper for simulated time. Server-side effects are
 * read back through StubServer queries such as requests, passwordOf and languageOf.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.DesUtil;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.view.EditPwdDialog;

/** Password login, SMS login, password change asked at login, login language, agreement at login, SSO. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends LoginTestBase {

    /** The user saved with the server's token, fmc_islogin, firstOpen and the H5 home intent. */
    private void assertLoggedIn(String userId) throws Exception {
        // The login finishes asynchronously, so fmc_islogin is polled first; only then are the
        // saved user and the other preferences read.
        TestSupport.waitUntil(() -> prefs.getBoolean("fmc_islogin", false));
        User user = PreferencesHelper.getData(User.class);
        assertEquals(userId, user.getRecord().getUserId());
        // The saved access token is stored encoded, so it is decoded with DesUtil before it is
        // compared with the token placed in the H5 URL.
        String token = DesUtil.decode(user.getRecord().getAccessToken());
        assertEquals("noFirstOpen", prefs.getString("firstOpen", ""));
        // The expected URL is the server base, then /h5/mytask/?accessToken= and the decoded
        // token; next() also asserts that H5Activity is the next started activity, and it consumes
        // that intent.
        assertEquals(server.url() + "/h5/mytask/?accessToken=" + token, next(H5Activity.class).getStringExtra("h5_url"));
    }

    @Test
    public void passwordLoginSavesUserAndOpensH5Home() throws Exception {
        login(open(), "tom", "Abc12345");
        assertLoggedIn("10001");
        // psd_level is awaited on its own rather than assumed to be set once assertLoggedIn
        // returns.
        TestSupport.waitUntil(() -> "3".equals(prefs.getString("psd_level", "")));
    }

    @Test
    public void fieldChecksAndWrongPasswordSaveNothing() throws Exception {
        LoginActivity a = open();
        ((EditText) a.findViewById(R.id.login_password)).setText("Abc12345");
        // Only the password is filled in here, so the tap must stop at the empty-username toast;
        // toast() idles the looper so the posted toast is visible.
        a.findViewById(R.id.login_btn).performClick();
        assertEquals(app.getString(R.string.msg_login_usernameisnull), toast());
        ((EditText) a.findViewById(R.id.login_username)).setText("tom");
        a.findViewById(R.id.login_btn).performClick();
        // With a username but the agreement box unticked, the tap stops at the read-agreement
        // toast.
        assertEquals(app.getString(R.string.read_agreement), toast());
        // Neither local check may reach the server, so the password-check endpoint has no requests
        // yet.
        assertEquals(0, server.requests("/pa/common/staff/checkByUnamePwd"));

        // login() ticks the agreement box, so this attempt does reach the password check, and the
        // server refuses it.
        login(a, "tom", "wrong123");
        TestSupport.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(PreferencesHelper.getData(User.class));
        assertFalse(prefs.getBoolean("fmc_islogin", false));
        // No /uc/login request proves that the flow stopped after the failed password check and
        // never went on to fetch a token.
        assertEquals(0, server.requests("/uc/login"));
    }

    @Test
    public void smsLoginWithCountdown() throws Exception {
        LoginActivity a = open();
        // Switches the screen from password login to SMS login, which reveals the phone and code
        // fields.
        a.findViewById(R.id.ll_login_way).performClick();
        ((EditText) a.findViewById(R.id.login_phone)).setText("13800000001");
        TextView send = a.findViewById(R.id.tv_send_sms);
        send.performClick();
        // The button is disabled only after the send request is answered, hence the wait.
        TestSupport.waitUntil(() -> !send.isEnabled());
        // After 10 simulated seconds the button shows the countdown label, which begins with
        // again_get.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(send.getText().toString().startsWith(app.getString(R.string.again_get)));
        // Another 51 seconds, 61 in all, is past the end of the countdown, so the button is
        // enabled again and shows get_sms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
        assertTrue(send.isEnabled());
        assertEquals(app.getString(R.string.get_sms), send.getText().toString());

        ((EditText) a.findViewById(R.id.login_sms_code)).setText(server.lastSmsCode("13800000001"));
        // SMS mode does not use login(), so the agreement box is ticked here; performClick toggles
        // it, and it starts unticked on a freshly opened screen.
        a.findViewById(R.id.hook_checkbox_xie).performClick();
        a.findViewById(R.id.login_btn).performClick();
        assertLoggedIn("10001");
    }

    /**
     * Puts the same value in both new-password fields and confirms, so a rejection can only come
     * from the dialog's own rules, not from a mismatch.
     */
    private static void newPassword(Dialog dialog, String password) {
        ((EditText) dialog.findViewById(R.id.ev_new_pwd)).setText(password);
        ((EditText) dialog.findViewById(R.id.ev_again_new_pwd)).setText(password);
        dialog.findViewById(R.id.confirm).performClick();
    }

    /** mike still has the initial password: the server asks for a change, with the rules of /sys/keyDesc/list/api. */
    @Test
    public void initialPasswordMustBeChangedBeforeLogin() throws Exception {
        LoginActivity a = open();
        login(a, "mike", "123456");
        // The change dialog appears only after the server answers the login, so the test waits for
        // an EditPwdDialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof EditPwdDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView reason = dialog.findViewById(R.id.tv_zhuyi_content);
        TextView rules = dialog.findViewById(R.id.tv_pwd_guize);
        // The reason text and the rules text are filled in asynchronously, so the test waits until
        // both hold their expected values.
        TestSupport.waitUntil(() -> "您正在使用初始密码，请修改密码".equals(reason.getText().toString())
                && rules.getText().toString().contains("2.密码必须同时包含字母和数字"));
        TextView error = dialog.findViewById(R.id.tv_error_tip);
        newPassword(dialog, "Mk24");
        // Mk24 has 4 characters, below the allowed range, so the error is mimabixushi, then
        // "8,20", then zhijian.
        assertEquals(app.getString(R.string.mimabixushi) + "8,20" + app.getString(R.string.zhijian), error.getText().toString());
        newPassword(dialog, "mikemikemike");
        // A password made only of letters passes the length check but fails the rule that needs
        // both letters and digits.
        assertEquals("密码必须同时包含字母和数字", error.getText().toString());
        // Neither rejected attempt may change the password on the server.
        assertEquals("123456", server.passwordOf("mike"));
        newPassword(dialog, "Mike2024x");
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("Mike2024x", server.passwordOf("mike"));
        // A successful change does not log the user in; the test then logs in again with the new
        // password.
        assertFalse(prefs.getBoolean("fmc_islogin", false));

        login(a, "mike", "Mike2024x");
        assertLoggedIn("10004");
    }

    /** The language row is shown for the "link", "eam" and "fms" builds, hidden in this one. */
    @Test
    public void languageButtonRestartsLoginAndIsSavedForTheUser() throws Exception {
        LoginActivity a = open();
        // The row is hidden in this build, but performClick still runs its listener, so the
        // language can be switched anyway.
        assertEquals(View.GONE, a.findViewById(R.id.ll_login_lang).getVisibility());
        a.findViewById(R.id.tv_zh_cht).performClick();
        // The traditional-Chinese choice is saved as lang 2, and LoginActivity is started again.
        assertEquals(2, prefs.getInt("lang", 0));
        // The restarted screen is opened from that intent; the send button's text shows that the
        // new language's resources are used.
        LoginActivity again = open(next(LoginActivity.class));
        assertEquals("獲取驗證碼", ((TextView) again.findViewById(R.id.tv_send_sms)).getText().toString());
        login(again, "tom", "Abc12345");
        assertLoggedIn("10001");
        // After a login in the new language, the server holds zh-CHT as tom's language.
        assertEquals("zh-CHT", server.languageOf("tom"));

        login(open(), "lily", "Abc12345"); // lily's language on the server is English
        // The language stored on the server replaces the local choice after login: lang becomes 1
        // and lang_code becomes EN-US.
        TestSupport.waitUntil(() -> prefs.getInt("lang", 0) == 1);
        assertEquals("EN-US", prefs.getString("lang_code", ""));
    }

    @Test
    public void newAgreementVersionIsAcceptedBeforeLogin() throws Exception {
        // A named agreement at version 2 on the server makes the login stop at AgreementActivity
        // before it finishes.
        server.setPrivacy("PRIVACY_NAME", "用户服务协议");
        server.setPrivacy("PRIVACY_VERSION", "2");
        LoginActivity login = open();
        login(login, "tom", "Abc12345");
        // The agreement screen starts only after a server reply, so the test waits until some
        // activity has been started.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent request = next(AgreementActivity.class);
        AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class, request).setup().get();
        assertEquals("用户服务协议", ((TextView) agreement.findViewById(R.id.tv_title)).getText().toString());
        agreement.findViewById(R.id.bt_agree).performClick();
        // Robolectric does not pass results between activities, so the agreement's result code and
        // intent are handed to the login screen by hand.
        shadowOf(login).receiveResult(request, shadowOf(agreement).getResultCode(), shadowOf(agreement).getResultIntent());
        // Accepting the agreement does not complete the login by itself; the next login tap does.
        assertFalse(prefs.getBoolean("fmc_islogin", false));

        login.findViewById(R.id.login_btn).performClick();
        assertLoggedIn("10001");
        // Exactly one staff operation-log request is sent during this whole flow.
        assertEquals(1, server.requests("/pa/staff/addStaffOperationLog"));
    }

    /** The user's part in the SSO web page: posts the form, returns where the server redirects. */
    private String submitSsoForm(String pageUrl, String form) throws Exception {
        // Redirects are not followed, so the Location header of the redirect response can be read
        // directly.
        HttpURLConnection c = (HttpURLConnection) new URL(pageUrl).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // The Location value is a path and is prefixed with the server base; if the response has
        // no Location header, the returned string ends in "null".
        return server.url() + c.getHeaderField("Location");
    }

    /** The SSO button is shown for the "link" and "eam" builds, hidden in this one. */
    @Test
    public void ssoPageReturnsTokenAndLoginCompletes() throws Exception {
        LoginActivity login = open();
        // The button is hidden in this build, but it is clicked anyway so the SSO flow can still
        // be tested.
        assertEquals(View.GONE, login.findViewById(R.id.login_btn_sso).getVisibility());
        login.findViewById(R.id.login_btn_sso).performClick();
        Intent request = next(LinkWebActivity.class);
        LinkWebActivity sso = Robolectric.buildActivity(LinkWebActivity.class, request).setup().get();
        WebView web = sso.findViewById(R.id.webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // The imei value depends on the device, so only the prefix of the page URL is checked.
        assertTrue(page, page.startsWith(server.url() + "/uc/login?authType=2&clientType=1&imei="));
        // Tells the page's WebViewClient that the redirect target has finished loading, as a real
        // WebView would after following the redirect; the client reads the result from that URL.
        shadowOf(web).getWebViewClient().onPageFinished(web, submitSsoForm(page, "username=jerry&password=Abc12345"));
        // The SSO screen finishes with result code 9784, the same code this test and the next one
        // hand back to the login screen.
        assertEquals(9784, shadowOf(sso).getResultCode());
        assertTrue(sso.isFinishing());

        shadowOf(login).receiveResult(request, 9784, shadowOf(sso).getResultIntent());
        assertLoggedIn("10002");
        // The token returned by the SSO page is the one the login stores after decoding, so the
        // session is built from that token.
        assertEquals(shadowOf(sso).getResultIntent().getStringExtra("token"), DesUtil.decode(PreferencesHelper.getData(User.class).getRecord().getAccessToken()));
    }

    /** The first SSO token is refused by the server; a second pass through the SSO page logs in. */
    @Test
    public void ssoCanBeRetriedAfterABadToken() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.login_btn_sso).performClick();
        // A token the server does not know is handed back, as if the SSO page had returned it.
        shadowOf(login).receiveResult(next(LinkWebActivity.class), 9784, new Intent().putExtra("token", "expired-token"));
        // Exactly one user-info request is made for the refused token; after it, neither a user
        // nor the login flag is saved.
        TestSupport.waitUntil(() -> server.requests("/uc/user/getUserInfo") == 1);
        assertNull(PreferencesHelper.getData(User.class));
        assertFalse(prefs.getBoolean("fmc_islogin", false));

        login.findViewById(R.id.login_btn_sso).performClick();
        // server.tokenFor supplies a token the server accepts for jerry, so this second pass logs
        // in.
        shadowOf(login).receiveResult(next(LinkWebActivity.class), 9784, new Intent().putExtra("token", server.tokenFor("jerry")));
        assertLoggedIn("10002");
    }
}
