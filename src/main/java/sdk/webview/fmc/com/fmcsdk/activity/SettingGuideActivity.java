/*
 * Shows the page named by the "url" extra in an X5 WebView with JavaScript on and app cache,
 * database and HTTP caching off, while DOM storage stays on. mClient loads each link it is handed
 * back into the same view. The title comes from a string resource, not the page, and the screen
 * has no presenter.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.util.TitleBar;

public class SettingGuideActivity extends BaseActivity {

    private TitleBar titlebar;
    private WebView webView;
    /**
     * Loads the requested URL in this same view and returns true, so the default handling of the
     * navigation does not run.
     */
    private WebViewClient mClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            webView.loadUrl(s);
            return true;
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);

        }
    };

    private WebChromeClient mChromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView webView, int i) {
            super.onProgressChanged(webView, i);

        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_guide;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        // SettingActivity starts this screen only with a non-empty APP_VOICE_SIZE value as "url".
        String url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setSupportMultipleWindows(true);
        //不缓存任何内容
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setDatabaseEnabled(false);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        //设置焦点
        webView.requestFocus();
        // Both clients are set before loadUrl so the first page load already goes through them.
        webView.setWebViewClient(mClient);
        webView.setWebChromeClient(mChromeClient);
        titlebar.setTitle(getString(R.string.setting_xiangdao));
        webView.loadUrl(url);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }
}
