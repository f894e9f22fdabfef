/*
 * Checks the privacy page from three entry points, the language switch in the settings, and a
 * forced change of the initial password on the H5 home, all against the StubServer. The server,
 * the preferences and the helpers open, next and tapRow are inherited from LoginTestBase. Each
 * screen after the first is built from the intent next returns for its class. Waiting for the
 * server's answers goes through TestSupport.waitUntil.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvator.client.app.TestSupport;
import com.telvator.client.app.activity.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.bean.DDTypeBean;
import sdk.webview.fmc.com.fmcsdk.bean.User;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.UserHelper;
import sdk.webview.fmc.com.fmcsdk.view.ChangePasswordDialog;

/** Password change from the H5 home, language in the settings, privacy page from the consent dialog, the login and the settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends LoginTestBase {

    private void assertPrivacyPageOpened() {
        // Builds the page from the intent next gives for CommonWebActivity, then checks the URL
        // its WebView last loaded and the title text.
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, next(CommonWebActivity.class)).setup().get();
        assertEquals("http://127.0.0.1:8090/privacy.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(app.getString(R.string.user_privacy_agreement_title), ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void privacyPageFromConsentLoginAndSettings() throws Exception {
        // Consent is not yet given, so FirstActivity shows the consent dialog.
        prefs.edit().putBoolean("firstOpenAgree", false).apply();
        Robolectric.buildActivity(FirstActivity.class).setup();
        // The privacy link is a ClickableSpan inside the message text, so its onClick is called
        // directly. Index 0 throws if the text holds no span.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class)[0].onClick(message);
        assertPrivacyPageOpened();

        // The second route is the tv_xieyi link on the screen that open returns.
        open().findViewById(R.id.tv_xieyi).performClick();
        assertPrivacyPageOpened();

        // The third route, through SettingActivity, runs with a saved login.
        TestSupport.loginAs(app, server, "tom", "10001");
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.rl_yinsi_xiyi).performClick();
        assertPrivacyPageOpened();
    }

    @Test
    public void settingsLanguageDialogChangesUserLanguage() throws Exception {
        TestSupport.loginAs(app, server, "tom", "10001");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The language dialog is opened only after a DDTypeBean has been stored.
        TestSupport.waitUntil(() -> PreferencesHelper.getData(DDTypeBean.class) != null);
        settings.findViewById(R.id.setting_switch_language_ll).performClick();
        tapRow(ShadowDialog.getLatestDialog(), "English");
        // lang 1 follows the English choice. The server, the lang_code preference and the app's
        // resources then all report the English setting.
        TestSupport.waitUntil(() -> prefs.getInt("lang", 0) == 1);
        assertEquals("EN-US", server.languageOf("tom"));
        assertEquals("EN-US", prefs.getString("lang_code", ""));
        assertEquals("Settings", app.getString(R.string.system_setting));
        // The language change ends with an H5Activity started.
        next(H5Activity.class);
    }

    private static Dialog changePasswordDialog() {
        // Searches every dialog shown so far and returns null until a ChangePasswordDialog is
        // showing, which is what waitUntil polls for.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ChangePasswordDialog && d.isShowing()) {
                return d;
            }
        }
        return null;
    }

    /** The H5 home asks /pa/common/staff/pwdEnforced when the login did not get the system settings. */
    @Test
    public void homeForcesChangeOfInitialPassword() throws Exception {
        TestSupport.loginAs(app, server, "mike", "10004");
        User user = PreferencesHelper.getData(User.class);
        user.getRecord().setPassword("123456"); // the login keeps the password the user typed
        // Saved back, so the home finds the typed password to prefill the dialog.
        PreferencesHelper.saveData(user);
        Intent home = new Intent(app, H5Activity.class).putExtra("h5_url", server.url() + "/h5/mytask/?accessToken=" + UserHelper.getToken());
        Robolectric.buildActivity(H5Activity.class, home).setup();
        TestSupport.waitUntil(() -> changePasswordDialog() != null);
        Dialog dialog = changePasswordDialog();
        // The initial password field is filled from the saved record.
        assertEquals("123456", ((EditText) dialog.findViewById(R.id.et_initial_password)).getText().toString());
        ((EditText) dialog.findViewById(R.id.et_new_password)).setText("Mike2024x");
        ((EditText) dialog.findViewById(R.id.et_again_new_password)).setText("Mike2024x");
        // Both new-password fields match. Once the dialog closes, the server holds the new
        // password.
        dialog.findViewById(R.id.confirm).performClick();
        TestSupport.waitUntil(() -> !dialog.isShowing());
        assertEquals("Mike2024x", server.passwordOf("mike"));
    }
}
