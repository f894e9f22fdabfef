/*
 * Opens a login page in a WebView and hands an access token back to the caller. init configures
 * the WebView, exposes JsInterface to page scripts as "android", and installs a WebViewClient. It
 * then loads base_address_url from sharedPrefs plus /uc/login, with the device IMEI, brand and OS
 * version as query parameters. Each time a page finishes, the client looks for "accessToken=" in
 * its URL. When the marker is found it sets result 9784 with a "token" extra and finishes the
 * activity.
 */
package sdk.webview.fmc.com.fmcsdk.activity;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sdk.webview.fmc.com.fmcsdk.R;
import sdk.webview.fmc.com.fmcsdk.base.BaseActivity;
import sdk.webview.fmc.com.fmcsdk.base.BasePresenter;
import sdk.webview.fmc.com.fmcsdk.h5.JsInterface;
import sdk.webview.fmc.com.fmcsdk.util.Utility;
import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class LinkWebActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_link_web;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAppCachePath(this.getCacheDir().getAbsolutePath());
        settings.setAppCacheEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(true);
        settings.setSavePassword(false);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);

        // Page JavaScript reaches JsInterface as window.android. The interface is built with this
        // activity and a null second argument.
        webView.addJavascriptInterface(new JsInterface(LinkWebActivity.this, null), "android");
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Cancelling the handler stops any load whose certificate check fails, so such
                // pages never display.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link opens inside this same WebView, and returning true keeps the system
                // from handing it to a browser. On API 24 and later WebView calls the
                // WebResourceRequest overload below instead, which returns false so the WebView
                // loads the URL itself.
                if (webView != null) {
                    webView.loadUrl(url);
                    XLog.i(url);
                    return true;
                } else {
                    return false;
                }
            }

            //多端加载H5页面截取accessToken
            @Override
            public void onPageFinished(WebView view, String url) {
                if (url.contains("accessToken=")){
                    // Example: "h/cb?accessToken=abc123#/home" splits into "h/cb?" and
                    // "abc123#/home", and cutting the second part at "#" gives "abc123". The -1
                    // limit keeps trailing empty parts, so a URL ending in "accessToken=" yields
                    // an empty token instead of an index error.
                    String[] split = url.split("accessToken=", -1);
                    String[] lastSplit = split[1].split("#");
                    String token = lastSplit[0];
                    Intent intent = new Intent();
                    intent.putExtra("token",token);
                    // The caller has to match result code 9784 in its onActivityResult to read the
                    // "token" extra.
                    setResult(9784, intent);
                    finish();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {

                return false;
            }
        });
        // With no stored base address the start URL is only the relative "/uc/login?..." path. The
        // version parameter is fixed at "1.0".
        String h5_url = sharedPrefs.getString("base_address_url","");
        webView.loadUrl(h5_url+ "/uc/login?authType=2&clientType=1&imei="+Utility.getIMEI(LinkWebActivity.this)+"&brand=" + Build.BRAND +"&os=android&osversion="+ Build.VERSION.RELEASE+"&version=" + "1.0");
        XLog.i(webView.getUrl()+"~~~~~~~~~~~~");
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }


}
