/*
 * init loads the saved AgreementBean through PreferencesHelper, builds the title from it and the
 * "lang" pref, shows its content as HTML or as plain text, then shows or hides the answer buttons
 * by the flag extra. The buttons get their listener only in confirm mode, so onClick and answer
 * run only there; answer sets the result and finishes the screen.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.bean.AgreementBean;
import sdk.webview.fmc.com.fmcsdk.util.PreferencesHelper;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;

/**
 * Shows the privacy agreement the login screen saved (AgreementBean from
 * /sys/settings/privacyContent), with its title in the user's language.
 * <p>
 * Extra in: "agreement_flag" — 0 to read it only, 1 when the server's version differs from the one
 * the user accepted: the screen then offers agree / disagree and answers RESULT_OK with
 * "Agreement_result" 0 (agreed) or 1 (disagreed). Leaving with back returns no data.
 */
public class AgreementActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_FLAG = "agreement_flag";
    public static final String RESULT_AGREEMENT = "Agreement_result";
    public static final int FLAG_READ = 0;
    public static final int FLAG_CONFIRM = 1;
    public static final int RESULT_AGREED = 0;
    public static final int RESULT_DISAGREED = 1;

    TitleBar titlebar;
    TextView tvContent;
    View llButtons;
    TextView btAgree;
    TextView btDisagree;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        tvContent = findViewById(R.id.tv_agreement_content);
        llButtons = findViewById(R.id.ll_agreement_buttons);
        btAgree = findViewById(R.id.bt_agree);
        btDisagree = findViewById(R.id.bt_disagree);

        // A null bean, when nothing was saved, leaves the layout's own text in place and gives the
        // generic title.
        AgreementBean agreement = PreferencesHelper.getData(AgreementBean.class);
        titlebar.setTitle(titleOf(agreement));
        String content = agreement == null ? null : agreement.getContent();
        if (!TextUtils.isEmpty(content)) {
            // Plain text is set as it is, because Html.fromHtml would fold its line breaks and
            // runs of spaces.
            tvContent.setText(looksLikeHtml(content) ? fromHtml(content) : content);
        }

        // A missing extra counts as read-only, and any value other than FLAG_CONFIRM hides the
        // buttons.
        int flag = getIntent().getIntExtra(EXTRA_FLAG, FLAG_READ);
        if (flag == FLAG_CONFIRM) {
            llButtons.setVisibility(View.VISIBLE);
            btAgree.setOnClickListener(this);
            btDisagree.setOnClickListener(this);
        } else {
            llButtons.setVisibility(View.GONE);
        }
    }

    /**
     * The title in the chosen language (pref "lang": 0 simplified Chinese, 1 English, 2
     * traditional Chinese), else the generic agreement title.
     */
    private String titleOf(AgreementBean agreement) {
        String title = null;
        if (agreement != null) {
            // A missing pref reads as 0, and any value other than 1 or 2 also picks the simplified
            // Chinese title.
            int lang = sharedPrefs.getInt("lang", 0);
            if (lang == 2) {
                title = agreement.getTitle_ch();
            } else if (lang == 1) {
                title = agreement.getTitle_en();
            } else {
                title = agreement.getTitle();
            }
        }
        return TextUtils.isEmpty(title) ? getString(R.string.user_privacy_agreement_title) : title;
    }

    private static boolean looksLikeHtml(String text) {
        // Needs a '<' with a '>' somewhere after it: "a<b>c" gives open 1 and '>' at 3, so true;
        // "x > 1 < 2" has no '>' after its '<' at 6, so false.
        int open = text.indexOf('<');
        return open >= 0 && text.indexOf('>', open) > open;
    }

    @SuppressWarnings("deprecation")
    private static CharSequence fromHtml(String html) {
        // From API 24 the overload with flags is used; FROM_HTML_MODE_LEGACY gives the same result
        // as the older one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_agree) {
            answer(RESULT_AGREED);
        } else if (v.getId() == R.id.bt_disagree) {
            answer(RESULT_DISAGREED);
        }
    }

    private void answer(int result) {
        Intent data = new Intent();
        data.putExtra(RESULT_AGREEMENT, result);
        // Both answers end with RESULT_OK, so a caller tells agree from disagree only by the
        // extra.
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
