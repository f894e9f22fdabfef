/*
 * Forwards page-load events of a Tencent X5 WebView to an optional listener and logs URLs and
 * errors. It lets links load inside the same WebView and refuses pages whose certificate fails
 * checking. It reports finished pages and load errors through OnReceivedErrorListener, which can
 * be passed to the constructor or replaced later with setReceivedErrorListener.
 */
package sdk.webview.fmc.com.fmcsdk.h5;

import android.content.Context;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import sdk.webview.fmc.com.fmcsdk.util.XLog;

public class H5WebViewClient extends WebViewClient {

    private WebView         webView;
    private OnReceivedErrorListener errorListener;
    private Context context;

    /**
     * The listener may be null; both callbacks check it before use.
     */
    public H5WebViewClient(WebView webView, OnReceivedErrorListener listener, Context context) {
        this.webView = webView;
        this.context = context;
        this.errorListener = listener;
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        // 证书校验失败时拒绝加载
        sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        XLog.i("shouldOverrideUrlLoading==" + url);

        // Returning false leaves every navigation to the WebView itself, so each URL opens in
        // place; the method only logs it.
        return false;
    }




    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (errorListener != null) {
            errorListener.onreceivedSuccess(url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (errorListener != null) {
            errorListener.onReceivedError(view, errorCode, description, failingUrl);
        }
        XLog.i(errorCode + "==" + description + "==" + failingUrl);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);

    }

    /**
     * Replaces any earlier listener; passing null silences both callbacks.
     */
    public void setReceivedErrorListener(OnReceivedErrorListener listener) {
        errorListener = listener;
    }

    public interface OnReceivedErrorListener {

        void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
        /**
         * Called from onPageFinished with no check whether an error was reported for that load.
         */
        void onreceivedSuccess(String url);

    }

}
